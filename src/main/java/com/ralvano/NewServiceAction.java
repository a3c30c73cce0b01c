/*
 * Creates a service through NewServiceDialog and appends it to the configuration's service list.
 * It then re-sorts the list, reloads the workspace, shows the new service and re-checks integrity.
 * The action is disabled while a run is active.
 */
package com.ralvano;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.ui.service.NewServiceDialog;
import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public final class NewServiceAction extends AbstractAction 
{
	/**
	 * The default package offered by the dialog. If it is null when the action fires, it is filled
	 * from the selected service and kept for later firings.
	 */
	private String packageName = null;
	
	/**
	 * Constructor
	 * 
	 * @param label String
	 * @param packageName String
	 */
	public NewServiceAction(String label, String packageName) 
	{
		super(label);
		this.packageName = packageName;
		setEnabled(!RunDialog.isRunActive());
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		// If nothing is selected, packageName stays null and the dialog receives null.
		if (packageName == null && Slurp.instance.getSelectedService() != null)
		{
			packageName = Slurp.instance.getSelectedService().getPackage();
		}
		NewServiceDialog serviceDialog = new NewServiceDialog(Slurp.instance, packageName);
		SlpService newService = serviceDialog.buildService();
		// A null service means the dialog produced nothing, and only the palette selection is
		// restored.
		if (newService != null)
		{
			@SuppressWarnings("unchecked") List<SlpService> services = Slurp.instance.getConfig().getServices();
			services.add(newService);
			SlpService.sortServices(Slurp.instance.getConfig().getServices());
			Slurp.instance.getWorkspace().reloadAll(false, false);
			Slurp.instance.showService(newService, true);
			Slurp.instance.getConfig().checkIntegrity(Boolean.FALSE, null, false);
		}
		else
		{
			Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
		}
	}
	
}
