/*
 * Duplicates a service under a name the user enters, appends the copy to the configuration's
 * service list and re-sorts the list. It then reloads the workspace, shows the copy and refreshes
 * references. With no service given at construction it copies whatever is selected, and it is
 * disabled while a run is active.
 */
package com.ralvano;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.outputview.RunDialog;
import com.ralvano.support.NameDialog;
import com.ralvano.ui.references.ReferenceColumnListener;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public final class CopyServiceAction extends AbstractAction 
{
	/**
	 * The service to copy; null means the service selected at the moment the action fires.
	 */
	private SlpService service = null;
	
	/**
	 * Constructor
	 * 
	 * @param label String
	 * @param service SlpService
	 */
	public CopyServiceAction(String label, SlpService service) 
	{
		super(label);
		this.service = service;
		setEnabled(!RunDialog.isRunActive());
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		String selectedName = service == null ? Slurp.instance.getSelectedService().getName() : service.getName();
		// The suggested name is the source name plus _copy; for example, orders becomes
		// orders_copy.
		String defaultName = selectedName + "_copy";
		String newServiceName = new NameDialog(Slurp.instance, "New Service", defaultName, null).getEnteredName();
		
		// A null name means the dialog was cancelled.
		if (newServiceName != null)
		{
			SlpService newService = (service != null ? service : Slurp.instance.getSelectedService()).duplicate();
			newService.setName(newServiceName);
			// The copy is renamed and its execution state reset before it joins the list.
			newService.resetExecution();
			// Okay now add
			@SuppressWarnings("unchecked") List<SlpService> services = Slurp.instance.getConfig().getServices();
			services.add(newService);
			// Re-sorting after the append keeps the list ordered before the workspace reloads from
			// it.
			SlpService.sortServices(Slurp.instance.getConfig().getServices());
			Slurp.instance.getWorkspace().reloadAll(false, false);
			Slurp.instance.showService(newService, true);
			Slurp.instance.getConfig().checkIntegrity(Boolean.FALSE, null, false);
			ReferenceColumnListener.refresh();
		}
		else
		{
			// On cancel, only the palette selection is restored to the selected service.
			Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
		}
	}
	
}
