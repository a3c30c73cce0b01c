/*
 * Builds the sorted list of services to export from the popup selection and opens the export
 * dialog for it. Services come from each selected package node, by matching every config service
 * against the package's full path, and from each selected service node by id, with duplicates
 * skipped.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;
import com.ralvano.support.ServiceNode;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

final class ExportServicesAction extends AbstractAction
{
	private List<ServiceNode>	packageItems;
	private List<ServiceNode>	serviceItems;
	private ServiceBrowserPanel	panel;

    public ExportServicesAction(ServiceBrowserPanel panelArg, List pPackageItems, List pServiceItems)
    {
        super("Export Service(s)");

        panel = panelArg;
        packageItems = pPackageItems;
        serviceItems = pServiceItems;

        setEnabled(
        	!RunDialog.isRunActive()
        	);
    }

	public final void actionPerformed(ActionEvent e)
	{
		SlpConfig config = panel.app.getConfig();

		// contains relies on SlpService equality, so a service that is both inside a selected
		// package and selected directly is added once.
		List<SlpService> services = new ArrayList<SlpService>();
		for(ServiceNode packageItem : packageItems)
		{
			String packageName = packageItem.getFullPath();

			for(SlpService service : config.getServices())
				if(service.isInPackage(packageName) && !services.contains(service))
					services.add(service);
		}

		for(ServiceNode serviceItem : serviceItems)
		{
			long serviceId = serviceItem.getServiceId();
			SlpService service = config.findServiceById(serviceId);

			if(!services.contains(service))
				services.add(service);
		}

		// Sort the services
		SlpService.sortServices(services);

		// The dialog is modal and shows itself in its constructor, so this returns only after it
		// closes; the tree selection is then restored.
		new ExportServicesDialog(panel.app, services);
		panel.selectService(panel.app.getSelectedService());
	}
}
