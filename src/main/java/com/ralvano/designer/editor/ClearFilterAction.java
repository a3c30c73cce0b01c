/*
 * Button beside the filter field that empties the service filter, rebuilds the tree unfiltered,
 * restores the package expansion saved earlier and reselects the application's current service.
 */
package com.ralvano.designer.editor;

import com.ralvano.support.ServiceTrees;
import com.ralvano.a.l.button.MarginButton;
import com.ralvano.schema.component.SlpService;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class ClearFilterAction
	extends MarginButton
{
	private ServiceBrowserPanel panel;

	ClearFilterAction(ServiceBrowserPanel panelArg, Icon icon, String desc)
	{
		super(icon, desc);

		panel = panelArg;
	}

	@Override
	public final void onAction(ActionEvent e)
	{
		panel.filterField.setText("");

		// Read back after clearing, so lastOne is empty and expandNodes gets
		// panel.expandedPackages rather than null.
		String lastOne = panel.filterField.getText();
		panel.serviceTree.setModel(ServiceTrees.buildFilteredTree(panel.app.getConfig(), lastOne).getModel());
		panel.serviceTree.revalidate();
		ServiceTrees.expandNodes(panel.serviceTree, lastOne.length()==0 ? panel.expandedPackages : null);

		SlpService service = panel.app.getSelectedService();
		panel.selectService(service);
	}
}
