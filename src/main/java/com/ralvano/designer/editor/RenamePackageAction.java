/*
 * Popup menu action that opens the rename dialog for one package path and then reselects the
 * application's current service in the tree; it is disabled while a run is active.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;
import com.ralvano.ui.rename.RenamePackageDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RenamePackageAction extends AbstractAction
{
	private ServiceBrowserPanel panel;
	private String packageName;

    public RenamePackageAction(ServiceBrowserPanel panelArg, String pPackageName)
    {
        super("Rename Package");

        panel = panelArg;
        packageName = pPackageName;

    	setEnabled(!RunDialog.isRunActive());
    }

	public final void actionPerformed(ActionEvent e)
	{
		new RenamePackageDialog(packageName);

		panel.selectService(panel.app.getSelectedService());
	}
}
