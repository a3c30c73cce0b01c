/*
 * A text area for an operation's description that is enabled only while the mouse is over it.
 * Entering enables it, draws an info-blue border and takes focus; leaving disables it, clears any
 * selection and restores the pale border. Its key listener writes each edit back to the owning
 * panel's operation.
 */
package com.ralvano.diagram.editor;

import com.ralvano.support.Colors;
import com.ralvano.database.support.ui.UndoTextArea;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.border.LineBorder;

final class DescriptionField extends UndoTextArea implements MouseListener
{
    /**
     * Package-private so the key listener can reach the panel and, through it, the operation.
     */
    OperationPanel owner;

    public DescriptionField(OperationPanel panel, String text) {
        super(text);
        owner = panel;
        configureReadOnly(Colors.paleBlue);
        addKeyListener(new DescriptionFieldKeyListener(this));
        addMouseListener(this);
    }

    @Override
    public final Dimension getPreferredSize() {
        // Returning the minimum size as the preferred size stops long text from asking for more
        // room, so the grid bag weights decide how far the field stretches.
        return getMinimumSize();
    }

    @Override
    public final void mouseClicked(MouseEvent event) {}
    @Override
    public final void mousePressed(MouseEvent event) {}
    @Override
    public final void mouseReleased(MouseEvent event) {}

    @Override
    public final void mouseEntered(MouseEvent event) {
        setEnabled(true);
        setBorder(new LineBorder(Colors.infoBlue));
        grabFocus();
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        setEnabled(false);
        // Collapsing the selection to its start leaves no highlighted text once the field is
        // disabled.
        setSelectionEnd(getSelectionStart());
        setBorder(new LineBorder(Colors.paleBlue));
    }
}
