/*
 * A description text area that is configured read-only in the note colour. While the mouse is over
 * it, it is enabled with a blue border, and on exit it reverts. DescriptionKeyListener saves the
 * typed text.
 */
package com.ralvano.diagram.editor;

import com.ralvano.support.Colors;
import com.ralvano.database.support.ui.UndoTextArea;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.border.LineBorder;

final class DescriptionTextArea extends UndoTextArea implements MouseListener {

	ServiceDescriptionPanel owner;

	public DescriptionTextArea(ServiceDescriptionPanel owner, String text) {
		super(text);
		this.owner = owner;

		configureReadOnly(Colors.noteYellow);		
		addKeyListener(new DescriptionKeyListener(this));
		addMouseListener(this);
	}

	@Override
	public final Dimension getPreferredSize() {
		return super.getMinimumSize();
	}

	@Override
	public final void mouseClicked(MouseEvent e) {}

	@Override
	public final void mousePressed(MouseEvent e) {}

	@Override	
	public final void mouseReleased(MouseEvent e) {	}

	@Override	
	public final void mouseEntered(MouseEvent e) {
		setEnabled(true);
		setBorder(new LineBorder(Colors.infoBlue));
		// Focus is grabbed on entry, so keys typed while hovering go to the area and reach
		// DescriptionKeyListener.
		grabFocus();
	}

	@Override	
	public final void mouseExited(MouseEvent arg0) {
		setEnabled(false);
		setSelectionEnd(getSelectionStart()); // Remove the selection
		setBorder(new LineBorder(Colors.noteYellow));
	}
}
