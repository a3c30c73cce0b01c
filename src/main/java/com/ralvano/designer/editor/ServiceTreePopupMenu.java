/*
 * Context menu for the service tree whose items depend on the current tree selection. The
 * constructor splits the selected nodes into package and service nodes, then adds groups of
 * actions. Single-service items appear for one service, a package-less New Service when nothing is
 * selected, package items for exactly one package, and move, delete and export for any non-empty
 * selection. The two lists it builds are handed to those actions, which read them when invoked.
 */
package com.ralvano.designer.editor;

import com.ralvano.CopyInvokerAction;
import com.ralvano.CopyServiceAction;
import com.ralvano.NewServiceAction;
import com.ralvano.RunServiceAction;
import com.ralvano.ServiceOptionsAction;
import com.ralvano.ShowServiceAction;
import com.ralvano.support.ServiceNode;
import com.ralvano.schema.component.SlpService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Popup menu for the tree
 */
final class ServiceTreePopupMenu
	extends JPopupMenu
{
	private ServiceBrowserPanel panel;

	public ServiceTreePopupMenu(ServiceBrowserPanel panelArg)
	{
		super();

		panel = panelArg;

        List<ServiceNode> packageItems = new ArrayList<ServiceNode>();
        List<ServiceNode> serviceItems = new ArrayList<ServiceNode>();

        collectSelection(packageItems, serviceItems);

        SlpService selectedService = null;
        // Only exactly one service node with no package nodes counts as a single service; for
        // example, one package plus one service matches neither this block nor the single-package
        // one, only the group for non-empty selections.
        if(packageItems.size()==0 && serviceItems.size()==1)
        {
    		ServiceNode selectedItem = serviceItems.get(0);
    		long serviceId = selectedItem.getServiceId();
    		selectedService = panel.app.getConfig().findServiceById(serviceId);
        }

        String packageName = null;
        if(packageItems.size()==1 && serviceItems.size()==0)
        {
    		ServiceNode selectedItem = packageItems.get(0);
    		packageName = selectedItem.getFullPath();
        }

    	//
    	// A single service is selected
    	//
    	if(selectedService!=null)
		{
			add(new ServiceOptionsAction("Properties", selectedService));
			add(new ShowServiceAction("Inputs/Outputs", selectedService));
    		add(new RunServiceAction("Run", selectedService));
			add(new CopyInvokerAction("Copy Invoker", selectedService));
    		add(new NewServiceAction("New", selectedService.getPackage()));
    		add(new CopyServiceAction("Duplicate", selectedService));
    		add(new WhereReferencedMenu(selectedService));
		}    		

    	//
		// Nothing is selected: new service without a package
    	//
    	if(packageItems.size()+serviceItems.size()==0)
    		add(new NewServiceAction("New Service", null));

		//
		// One package is selected
		//
		if(packageName!=null)
		{
    		// This New Service is created inside the selected package path.
    		add(new NewServiceAction("New Service", packageName));

    		add(new DuplicatePackageAction(panel, packageName));
    		add(new RenamePackageAction(panel, packageName));
		}    		

		//
		// One or more package/service is selected
		//
		if(packageItems.size()+serviceItems.size()>0)
		{
    		add(new MoveToPackageAction(panel, packageItems, serviceItems));
           	add(new DeleteServicesAction(panel, packageItems, serviceItems));
            add(new ExportServicesAction(panel, packageItems, serviceItems));
        }
	}

    private void collectSelection(List<ServiceNode> packageItems, List<ServiceNode> serviceItems)
    {
        // getSelectionPaths returns null rather than an empty array when nothing is selected, so
        // both lists then stay empty.
        TreePath[] selectedTreePaths = panel.serviceTree.getSelectionPaths();
        if(selectedTreePaths!=null)
	        for(TreePath pathItem : selectedTreePaths)
	        {
	        	DefaultMutableTreeNode cSelectedNode = (DefaultMutableTreeNode)pathItem.getLastPathComponent();
	        	ServiceNode serviceNode = (ServiceNode)cSelectedNode.getUserObject();
	            long serviceId = serviceNode.getServiceId();

	            // A service id of 0 marks a package node; any other value is a service node.
	            if(serviceId!=0)
	            	serviceItems.add(serviceNode);
	            else
	        		packageItems.add(serviceNode);
	        }
    }
}
