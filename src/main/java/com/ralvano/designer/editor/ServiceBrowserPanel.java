/*
 * Side panel with a filter field above a tree of services grouped by package, kept in step with
 * the application's selected service. The tree, the filter field and the saved package expansion
 * are package-private so that the filter listeners, the clear button and the popup actions can
 * rebuild the tree and reselect in it. Each rebuild replaces the tree model, revalidates, restores
 * expansion and then calls selectService to highlight the app's current service. Mouse handling
 * covers the back and forward buttons, double-click selection and the context menu.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.support.ServiceNode;
import com.ralvano.support.ServiceTrees;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.schema.component.SlpService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel showing the tree of services
 */
public final class ServiceBrowserPanel
	extends JPanel
	implements MouseListener
{
	Slurp app;
	JTree serviceTree;
	JTextField filterField;

	/**
	 * Full paths of expanded package nodes, captured only while the filter is empty and replayed
	 * when the tree is rebuilt unfiltered.
	 */
	List<String> expandedPackages = new ArrayList<String>();

	public ServiceBrowserPanel()
	{
		super(new GridBagLayout());

		app = Slurp.getInstance();

		// The tree component is built once here; later rebuilds swap only its model, so this mouse
		// listener and the scroll pane stay attached.
		serviceTree = ServiceTrees.buildFilteredTree(app.getConfig(), "");
		serviceTree.addMouseListener(this);

		add(
			new ClearFilterAction(this, SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Clear"), "Clear filter"),
			new GridBagConstraints(
				0, 0,
				1, 1,
				0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(),
				0,
				0
				));

		filterField = new TextField(12);
		filterField.setToolTipText("Filter service names");
		filterField.addKeyListener(new FilterKeyListener(this));
		filterField.addFocusListener(new FilterFocusListener(this));

		// A weight x of 1 with horizontal fill lets the field take the width left beside the clear
		// button, while the tree below spans both columns.
		add(
			filterField,
			new GridBagConstraints(
				1, 0,
				1, 1,
				1, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				SlurpUtils.zeroInsets(),
				0,
				0
				));

		// Add the Content
		add(
			new JScrollPane(serviceTree),
			new GridBagConstraints(
				0, 1,
				2, 1,
				1, 1,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				SlurpUtils.zeroInsets(),
				0,
				0
				)
			);
	}

	// Refresh the Services Tree
	public final void refresh()
	{
		// This logic maintains the expanded path during a rebuild
		if(filterField.getText().length()==0)
			expandedPackages = ServiceTrees.collectExpandedPaths(serviceTree);

		// Clear the filter
		filterField.setText("");

		// Redo the tree
		serviceTree.setModel(ServiceTrees.buildFilteredTree(app.getConfig(), "").getModel());
		serviceTree.revalidate();

		// This logic maintains the expanded path during a rebuild
		ServiceTrees.expandNodes(serviceTree, expandedPackages);

		SlpService service = app.getSelectedService();
		selectService(service);
	}

	/**
	 * Highlights the selected service in the list
	 * @param service - the service to select
	 */
	public final void selectService(SlpService service)
	{
		// Clearing first means that with no service, or a service the current filter hides,
		// nothing stays selected.
		serviceTree.clearSelection();

		if(service!=null)
		{
			TreePath matchPath = ServiceTrees.findServiceTreePath(serviceTree, service);
			if(matchPath!=null)
			{
				serviceTree.expandPath(matchPath);
				serviceTree.scrollPathToVisible(matchPath);
				serviceTree.setSelectionPath(matchPath);
			}
		}

		serviceTree.repaint();
	}

	public final void mouseClicked(MouseEvent e)
	{
	}

	public final void mousePressed(MouseEvent e)
	{
		//
		// Handle the mouse back/forward buttons
		//
		if(e.getButton()==4)
		{
			// Extra mouse buttons 4 and 5 step through the app's service history and skip all tree
			// handling.
			app.selectPreviousService(false);
			return;
		}
		if(e.getButton()==5)
		{
			app.selectNextService();
			return;
		}

		//
		// Handle all other clicks
		//
		Point mousePoint = new Point(e.getX(), e.getY());
        // Null when the press is not on any row.
        TreePath selectedTreePath = serviceTree.getPathForLocation(mousePoint.x, mousePoint.y);

        //
        // Handle context menu logic
        //
        if(e.isPopupTrigger())
		{
        	// Popup triggers are checked on both press and release because platforms differ on
        	// which event carries the trigger.
        	showPopupMenu(e, selectedTreePath);
			return;
		}

		//
		// If we know what is being selected, do it
		//
		if(selectedTreePath!=null)
		{
			//
			// Tree navigation on left-click
			//
			if(e.getButton()==1)
			{
				// Package nodes carry service id 0, so only a double-click on a service row
				// selects it in the app; single clicks leave it to the tree's own selection.
				DefaultMutableTreeNode cSelectedNode = (DefaultMutableTreeNode)selectedTreePath.getLastPathComponent();
				ServiceNode serviceNode = (ServiceNode)cSelectedNode.getUserObject();
				long serviceId = serviceNode.getServiceId();
				if(e.getClickCount()>1 && serviceId!=0)
					app.selectServiceById(serviceId, true);
			}
		}
		//
		// If we cannot find what is clicked, re-select the last selection
		//
		else
		{
			// A click on empty space re-highlights the app's service so the tree does not drift
			// out of step with the app.
			SlpService service = app.getSelectedService();
			selectService(service);
		}
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public final void mouseExited(MouseEvent e)
	{
	}

	public final void mouseReleased(MouseEvent e)
	{
        // Handle context menu clicks
        Point mousePoint = new Point(e.getX(), e.getY());
        TreePath selectedTreePath = serviceTree.getPathForLocation(mousePoint.x, mousePoint.y);

        // A release that is not a trigger and lands off every row restores the app's selection, as
        // mousePressed does.
        if(e.isPopupTrigger())
        	showPopupMenu(e, selectedTreePath);
        else if(selectedTreePath==null)
		{
			SlpService service = app.getSelectedService();
			selectService(service);
		}
	}

	private void showPopupMenu(MouseEvent e, TreePath selectedTreePath)
	{
		// Right-clicking an unselected row replaces the selection with it, while right-clicking
		// inside an existing multi-selection keeps that selection so the menu acts on every
		// selected node.
		if(selectedTreePath!=null && !serviceTree.isPathSelected(selectedTreePath))
		{
			serviceTree.clearSelection();
			serviceTree.setSelectionPath(selectedTreePath);
		}

		// A new menu is built for each popup, so its items always match the current selection.
		ServiceTreePopupMenu popup = new ServiceTreePopupMenu(this);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
