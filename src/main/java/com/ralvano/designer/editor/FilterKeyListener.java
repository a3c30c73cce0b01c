/*
 * Refilters the service tree on every key release in the filter field. It rebuilds the tree model
 * from the config using the current text and restores the saved package expansion only when the
 * text is empty. It then reselects the application's current service.
 */
package com.ralvano.designer.editor;

import com.ralvano.support.ServiceTrees;
import com.ralvano.schema.component.SlpService;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener
	extends KeyAdapter
{
	private ServiceBrowserPanel panel;

	FilterKeyListener(ServiceBrowserPanel panelArg)
	{
		panel = panelArg;
	}
	@Override
	public final void keyReleased(KeyEvent e)
	{
		{
			String lastOne = panel.filterField.getText();
			panel.serviceTree.setModel(ServiceTrees.buildFilteredTree(panel.app.getConfig(), lastOne).getModel());
			panel.serviceTree.revalidate();
			ServiceTrees.expandNodes(panel.serviceTree, lastOne.length()==0 ? panel.expandedPackages : null);

			SlpService service = panel.app.getSelectedService();
			panel.selectService(service);
		}
	}
}
