/*
 * Shows one filter condition of a list operation as a read-only text row inside the owning panel's
 * keyPanel, and lights that whole panel's border while the pointer is over the row.
 */
package com.ralvano.diagram.editor;

import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.support.Colors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

final class FilterTestField extends JTextField implements MouseListener {
	
	private ListOperationPanel host;

	/**
	 * @param panel the owning panel
	 * @param ct the condition test being described
	 * @param row of condition test in panel
	 */
	public FilterTestField(ListOperationPanel panel, SlpConditionTest ct, int row) {
		super(ct.getDescription());
		host = panel;
		// The row index makes each name distinct within the list, for example row 2 gives desc_2.
		this.setName("desc_"+String.valueOf(row));
		this.setBorder(new LineBorder(Colors.panelGrey,1));
		this.setEditable(false); this.setEnabled(false);
		// Keeping the disabled text color equal to the foreground stops the disabled field from
		// greying out its text.
		this.setDisabledTextColor(this.getForeground()); this.setBackground(Colors.paleBlue);
		this.addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseReleased(MouseEvent e) { }
	
	@Override
	public void mouseEntered(MouseEvent e) { host.keyPanel.setBorder(new LineBorder(Colors.infoBlue)); }
	
	@Override
	public void mouseExited(MouseEvent e) { host.keyPanel.setBorder(new LineBorder(Colors.panelGrey)); }
	
}
