/*
 * Snapshots which packages are expanded in the service tree when the filter field gains focus, but
 * only while the filter is empty, so the saved list describes the unfiltered tree that clearing
 * the filter later restores.
 */
package com.ralvano.designer.editor;

import com.ralvano.support.ServiceTrees;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class FilterFocusListener
	extends FocusAdapter
{
	private ServiceBrowserPanel panel;

	FilterFocusListener(ServiceBrowserPanel panelArg)
	{
		panel = panelArg;
	}
	@Override
	public final void focusGained(FocusEvent e)
	{
		// Save the expanded path for restoration later
		JTextField txtField = (JTextField)e.getSource();
		if(txtField.getText().length()==0)
			panel.expandedPackages = ServiceTrees.collectExpandedPaths(panel.serviceTree);
	}
}
