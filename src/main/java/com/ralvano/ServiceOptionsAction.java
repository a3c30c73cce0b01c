/*
 * Opens the properties dialog for a service and, unless the dialog is cancelled, refreshes
 * according to what changed. A name or package change reloads the workspace and retitles the
 * window. A name change also reloads the tabs of dependent services, and a background change
 * re-checks the configuration and refreshes all tabs.
 */
package com.ralvano;

import com.ralvano.schema.component.SlpService;
import com.ralvano.ui.rename.ServicePropertiesDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public final class ServiceOptionsAction extends AbstractAction 
{
	/**
	 * The service to edit; when null, the selected service is used and showService is not called.
	 */
	private SlpService service = null;
	
	/**
	 * Constructor
	 * 
	 * @param label String
	 * @param service SlpService
	 */
	public ServiceOptionsAction(String label, SlpService service) 
	{
		super(label);
		this.service = service;
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		SlpService selectedService = null;
		if (service != null)
		{
			selectedService = service;
			Slurp.instance.showService(selectedService, true);
		}
		else
		{
			selectedService = Slurp.instance.getSelectedService();
		}
		ServicePropertiesDialog servicePropertiesDialog = new ServicePropertiesDialog(Slurp.instance, Slurp.instance.getConfig(), selectedService);
		if (!servicePropertiesDialog.isCancelled())
		{
			if (servicePropertiesDialog.isNameChanged() || servicePropertiesDialog.isPackageChanged())
			{
				Slurp.instance.getWorkspace().reloadAll(false, false);
				// The title uses the qualified name, so it is updated after a package change as
				// well as after a rename.
				Slurp.instance.setTitle(selectedService.getQualifiedName());
			}
			if (servicePropertiesDialog.isNameChanged())
			{
				// Services returned as dependents of the renamed service's id have their open tabs
				// reloaded, so they show the new name.
				@SuppressWarnings("unchecked") List<SlpService> changedServices = Slurp.instance.getConfig().getDependentServices(selectedService.getId(), Boolean.TRUE);
				Slurp.instance.getWorkspace().reloadTabs(changedServices, true);
			}
			if (servicePropertiesDialog.isBackgroundChanged())
			{
				Slurp.instance.getConfig().checkService();
				// refresh whole panel
				Slurp.instance.getWorkspace().refreshAllTabs();
			}
		}
	}
	
}
