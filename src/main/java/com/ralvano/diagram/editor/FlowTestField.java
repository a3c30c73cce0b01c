/*
 * Shows one conditional flow's test description as a read-only text row in the owning
 * ConditionalFlowsPanel, and while hovered highlights the border of the host's flowsPanel, which
 * holds every flow row, rather than its own.
 */
package com.ralvano.diagram.editor;

import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.support.Colors;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

final class FlowTestField extends JTextField implements MouseListener {
	
	private ConditionalFlowsPanel host;

	/**
	 * @param panel the owning panel
	 * @param cf the flow test being described
	 * @param row of flow test in panel
	 */
	public FlowTestField(ConditionalFlowsPanel panel, ConditionalFlow cf, int row) {
		super(cf.getTest().getDescription());
		host = panel;
		this.setName("desc_"+String.valueOf(row));
		this.setBorder(new LineBorder(Colors.panelGrey,1));
		this.setEditable(false); this.setEnabled(false);
		// Disabled text is drawn black so the disabled field stays readable on the soft cyan
		// background.
		this.setDisabledTextColor(Color.BLACK); this.setBackground(Colors.softCyan);
		this.addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseReleased(MouseEvent e) { }
	
	@Override
	public void mouseEntered(MouseEvent e) { host.flowsPanel.setBorder(new LineBorder(Colors.infoBlue)); }
	
	/**
	 * Exiting restores panelGrey, the same border color rebuild gives flowsPanel.
	 */
	@Override
	public void mouseExited(MouseEvent e) { host.flowsPanel.setBorder(new LineBorder(Colors.panelGrey)); }
	
}
