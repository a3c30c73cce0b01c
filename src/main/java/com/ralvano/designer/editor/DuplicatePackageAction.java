/*
 * Popup menu action that opens the duplicate dialog for one package path and then reselects the
 * application's current service in the tree; it is disabled while a run is active.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;
import com.ralvano.ui.rename.DuplicatePackageDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DuplicatePackageAction extends AbstractAction
{
	private ServiceBrowserPanel	panel;
	private String packageName;

    public DuplicatePackageAction(ServiceBrowserPanel panelArg, String pPackageName)
    {
        super("Duplicate Package");

        panel = panelArg;
        packageName = pPackageName;

    	setEnabled(!RunDialog.isRunActive());
    }

	public final void actionPerformed(ActionEvent e)
	{
		new DuplicatePackageDialog(packageName);
		panel.selectService(panel.app.getSelectedService());
	}
}
