/*
 * Mouse handler for DataTreeDialog's tree that opens the edit popup or, on an ordinary click,
 * shows the clicked node.
 */
package com.ralvano.outputview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseAdapter extends MouseAdapter {

    private DataTreeDialog theDialog;
    private final boolean allowModify;

    PopupMouseAdapter(DataTreeDialog theDialog, boolean m) {
        this.theDialog = theDialog;
        allowModify = m;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // Popups are checked on both press and release because platforms differ on which event
        // triggers them; either way, editing must be allowed and the view limit must hide no
        // containers.
        if (e.isPopupTrigger() && allowModify && !theDialog.hasMissingContainers)
            theDialog.showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (allowModify && !theDialog.hasMissingContainers) {
                theDialog.showPopupMenu(e);
            }
        } else {
            theDialog.showSelectedNode(e);
        }
    }


}
