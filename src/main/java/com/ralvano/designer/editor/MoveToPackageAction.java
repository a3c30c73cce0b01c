/*
 * Popup menu action that opens the set-package dialog for the selected package and service nodes,
 * then reselects the application's current service in the tree. It is disabled while a run is
 * active, and its lists come from ServiceTreePopupMenu, which builds new ones for each popup.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;
import com.ralvano.ui.rename.SetPackageDialog;
import com.ralvano.support.ServiceNode;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class MoveToPackageAction extends AbstractAction
{
	private List<ServiceNode>	packageItems;
	private List<ServiceNode>	serviceItems;
	private ServiceBrowserPanel	panel;

    public MoveToPackageAction(ServiceBrowserPanel panelArg, List<ServiceNode> pPackageItems, List<ServiceNode> pServiceItems)
    {
        super("Move To Package");

        panel = panelArg;
        packageItems = pPackageItems;
        serviceItems = pServiceItems;

    	setEnabled(!RunDialog.isRunActive());
    }

	public final void actionPerformed(ActionEvent e)
	{
		new SetPackageDialog(packageItems, serviceItems);
		panel.selectService(panel.app.getSelectedService());
	}
}
