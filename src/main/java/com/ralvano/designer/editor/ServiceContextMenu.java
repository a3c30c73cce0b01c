/*
 * The popup menu for the service tab pane. It adds a service submenu only when the configuration
 * has services, always adds a new-service item, and adds a clear-execution-path item only when no
 * run dialog exists and the configuration is modified.
 */
package com.ralvano.designer.editor;

import com.ralvano.ClearExecutionPathAction;
import com.ralvano.outputview.RunDialog;
import com.ralvano.support.ServiceTrees;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class ServiceContextMenu extends JPopupMenu {

    public ServiceContextMenu(ServiceTabPane owner) {
        super();

        if (owner.slurp.getConfig().getServices().size() > 0) {
            this.add(ServiceTrees.buildServiceMenu());
        }
        this.add(new JMenuItem(new NewServiceAction()));

        if (RunDialog.getInstance() == null && owner.slurp.getConfig().isModified()) {
            this.add(new ClearExecutionPathAction());
        }
    }
}
