/*
 * Mouse handling for the value-form tree that opens the tree node popup menu on the platform's
 * popup gesture and clears the selection when the left button is pressed over empty space.
 */
package com.ralvano.datastores.gui;

import com.ralvano.editor.field.TreeNodePopupMenu;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class TreePopupMouseListener extends MouseAdapter
{
    private FieldTreePanel fieldPanel;
    
    private TreePopupMouseListener(final FieldTreePanel s)
    {
        super();
        
        fieldPanel = s;
    }
    
    @Override
    public final void mousePressed(final MouseEvent e)
    {
        // The popup trigger is checked on both press and release because platforms differ in which
        // of the two reports it.
        if (e.isPopupTrigger())
        {
            final Point selLoc;
            Point loc;
            // loc is in screen coordinates for the menu, while show takes coordinates relative to
            // the clicked component.
            SwingUtilities.convertPointToScreen(loc = new Point(e.getX(), e.getY()),
                    e.getComponent());
            
            // treePath is null when the click is not on a node, and the menu is shown anyway.
            final TreePath treePath =
                    fieldPanel.tree.getPathForLocation((selLoc = new Point(e.getX(), e.getY())).x, selLoc.y);
            
            (new TreeNodePopupMenu(fieldPanel, null, loc, true, treePath))
                .show(e.getComponent(), e.getX(), e.getY());
        }
        else if (SwingUtilities.isLeftMouseButton(e))
        {
            // Clicking outside any node clears the selection
            final Point pressLoc;
            final TreePath node;
            if ((node = fieldPanel.tree.getPathForLocation((pressLoc = e.getPoint()).x,
                    pressLoc.y)) == null)
                fieldPanel.tree.clearSelection();
        }
    }
    
    @Override
    public final void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            final Point selLoc;
            Point loc;
            SwingUtilities.convertPointToScreen(loc = new Point(e.getX(), e.getY()),
                    e.getComponent());
            
            final TreePath treePath =
                    fieldPanel.tree.getPathForLocation((selLoc = new Point(e.getX(), e.getY())).x, selLoc.y);
            new TreeNodePopupMenu(fieldPanel, null, loc, true, treePath).
                    show(e.getComponent(), e.getX(), e.getY());
        }
    }
    
    /**
     * The package-visible constructor used by FieldTreePanel delegates to the private one.
     */
    TreePopupMouseListener(FieldTreePanel panel, byte marker)
    {
        this(panel);
    }
}
