/*
 * Provides the single free-text description row for list operations that have no sort keys or
 * filters; it is read-only until hovered, and a key listener copies each edit into the operation's
 * description.
 */
package com.ralvano.diagram.editor;

import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.support.Colors;
import com.ralvano.database.support.ui.UndoTextArea;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.border.LineBorder;

final class ListOperationField extends UndoTextArea implements MouseListener {
	
	ListOperationPanel panel;

	public ListOperationField(ListOperationPanel listOpPanel, SlpListOperation listOp) {
		super(listOp.getDescription());
		this.panel = listOpPanel;
		this.setName("desc_0");
		this.configureReadOnly(Colors.paleBlue);
		this.addKeyListener(new ListDescriptionKeyAdapter(this,listOp));
		this.addMouseListener(this);
	}
	
	/**
	 * Reporting the minimum size as preferred keeps the text length from driving the layout; the
	 * grid weights give the area its extra room.
	 */
	@Override
	public Dimension getPreferredSize() { return this.getMinimumSize(); }

	public void mouseClicked(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseReleased(MouseEvent e) { }
	
	/**
	 * Enabling and taking focus on entry lets typed keys reach the area and its key listener.
	 */
	@Override
	public void mouseEntered(MouseEvent e) { this.setEnabled(true); this.setBorder(new LineBorder(Colors.infoBlue)); this.grabFocus(); }
	
	@Override
	public void mouseExited(MouseEvent e) {
		this.setEnabled(false); this.setSelectionEnd(this.getSelectionStart());
		this.setBorder(new LineBorder(Colors.paleBlue));
	}

}
