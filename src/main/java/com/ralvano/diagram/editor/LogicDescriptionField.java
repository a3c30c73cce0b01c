/*
 * Editable description area for a LogicPanel that stays disabled until the pointer enters it;
 * edits reach the model through LogicDescriptionKeyAdapter, which reads the panel field kept here.
 */
package com.ralvano.diagram.editor;

import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.support.Colors;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.border.LineBorder;

final class LogicDescriptionField extends UndoTextArea implements MouseListener {
	
	LogicPanel panel;

	public LogicDescriptionField(LogicPanel panel, String text) {
		super(text);
		this.panel = panel;
		this.configureReadOnly(Colors.softCyan);
		this.addKeyListener(new LogicDescriptionKeyAdapter(this));
		this.addMouseListener(this);
	}
	
	/**
	 * Preferred size equals minimum size so the layout weights, not the text length, decide the
	 * area's size.
	 */
	@Override
	public Dimension getPreferredSize() { return this.getMinimumSize(); }

	public void mouseClicked(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseReleased(MouseEvent e) { }
	
	@Override
	public void mouseEntered(MouseEvent e) { this.setEnabled(true); this.setBorder(new LineBorder(Colors.infoBlue)); this.grabFocus(); }
	
	/**
	 * The exit border matches the soft cyan background, so the highlight outline disappears once
	 * the pointer leaves.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		this.setEnabled(false); this.setSelectionEnd(this.getSelectionStart());
		this.setBorder(new LineBorder(Colors.softCyan));
	}

}
