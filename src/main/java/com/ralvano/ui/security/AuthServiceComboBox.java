/*
 * Lists the services that can act as the basic authentication service, between a leading none
 * entry and a trailing create entry. Picking the create entry restores the previous selection and
 * asks for a name. It then imports a skeleton service into the dialog's config and, on success,
 * rebuilds the list and selects the new service. lastSelection is what lets the list fall back
 * after the create entry is chosen.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.support.NameDialog;
import com.ralvano.support.ServiceTrees;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.ServiceSignature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

// Combobox that shows available auth services to be used for basic authentication
final class AuthServiceComboBox extends JComboBox<ServiceEntry> implements ActionListener {
	/**
	 * Sentinel entries: id -1 stands for no service and id -2 for the create action; neither is a
	 * real service id.
	 */
	private final ServiceEntry noneItem;
	private final ServiceEntry createItem;
	private ServiceEntry lastSelection;
	private SecurityDialog dialog;
	public AuthServiceComboBox(SecurityDialog dialog) {
		super();
		this.dialog=dialog;
		noneItem=new ServiceEntry(dialog,"--- None ---",-1);
		createItem=new ServiceEntry(dialog,"--- Create new ---",-2);
		populateItems();
		addActionListener(this);
	}
	/**
	 * A null selection or the none entry gives null; any other entry is looked up by its id in the
	 * dialog's config.
	 */
	public final SlpService getSelectedService() {
		ServiceEntry selection=(ServiceEntry)getSelectedItem();
		if ((selection!=null) && (selection!=noneItem))
			return dialog.config.findServiceById(selection.id);
		else
			return null;
	}
	private void populateItems() {
		addItem(noneItem);
		// The configured service is still listed when it fails the login signature check, marked
		// invalid I/O, so an existing setting stays visible.
		long authServiceId=dialog.config.getServerConfig().getClientAuth().getAuthServiceId();
		for (SlpService service : dialog.config.getServices())
			if (ServiceSignature.matchesLogin(service))
				addItem(new ServiceEntry(dialog,service.getName(),service.getId()));
			else if (service.getId()==authServiceId)
				addItem(new ServiceEntry(dialog,service.getName()+" - invalid I/O",service.getId()));
		SlpService service;
		// An id of 0 means none is configured, and the first item added, noneItem, stays selected.
		// A fresh entry is passed here, so a non-editable combo selects it only if it equals an
		// entry already listed.
		if ((authServiceId!=0) && ((service=dialog.config.findServiceById(authServiceId))!=null))
			setSelectedItem(new ServiceEntry(dialog,service.getName(),service.getId()));
		addItem(createItem);
		lastSelection=(ServiceEntry)getSelectedItem();
	}
	public final void actionPerformed(ActionEvent evt) {
		super.actionPerformed(evt);
		if (getSelectedItem().equals(createItem)) {
			// The create entry never stays selected; the prior choice comes back before the name
			// prompt opens.
			hidePopup();
			setSelectedItem(lastSelection);
			// Create a new authentication service
			NameDialog nameDialog=new NameDialog(Slurp.getInstance(),"Create Skeleton Authentication Service","",null);
			String name;
			long id;
			// A null name or an import id of 0 skips the rebuild and leaves the list as it was.
			if (((name=nameDialog.getEnteredName())!=null) && (((id=ServiceTrees.importServiceConfig(dialog.config,name,"/com/ralvano/ui/security/basicAuthService.xml"))!=0))) {
				// Created a new one successfully, re-populate the combo
				removeActionListener(this);
				// The listener was detached just above so that clearing and refilling do not
				// re-enter this handler; it is restored before the new service is selected.
				removeAllItems();
				populateItems();
				addActionListener(this);
				setSelectedItem(lastSelection=new ServiceEntry(dialog,name,id));
			}
		} else
			lastSelection=(ServiceEntry)getSelectedItem();
	}
}
