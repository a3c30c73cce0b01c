/*
 * Builds the modal form for adding or editing one service's web endpoint: a service picker or a
 * fixed label, the enabled flag, the authentication type, the endpoint name, and a rest path with
 * a helper that inserts service parameters. The constructor lays the form out and then shows it,
 * blocking until it is hidden, after which callers read isConfirmed and getService.
 * SaveEndpointAction validates the fields and writes them onto the resolved service, and picking
 * another service reloads the parameter list.
 */
package com.ralvano.ui.config;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public final class EndpointDialog extends JDialog implements ActionListener
{
	SlpConfig config;
	SlpService service;
	JComboBox<SlpService> serviceCombo;
	JCheckBox enabledBox;
	JComboBox<String> authCombo;
	JTextField endpointField;
	JTextField restPathField;
	JComboBox<String> paramCombo;
	/**
	 * The service being edited, either the one passed in or the one selected in the combo; set by
	 * populateParams and set again by SaveEndpointAction when saving.
	 */
	SlpService resolvedService;
	
	/**
	 * Field initializers run before the constructor body, so these buttons already exist when the
	 * form is laid out and when populateParams enables or disables Insert.
	 */
	private DialogCloseButton insertAction = new InsertParameterAction(this, this, "Insert", null);
	private DialogCloseButton okAction = new SaveEndpointAction(this, this, "Ok", null);
	private DialogCloseButton cancelAction = new DialogCloseButton(this, "Cancel", null);
	
	public EndpointDialog(ServerConfigDialog parentDialog, SlpConfig config, SlpService service)
	{
		// A null service means a new endpoint, which gives the Add title and shows a service combo
		// instead of a fixed label.
		super(parentDialog, (service == null ? "Add" : "Update") + " Endpoint", true);
		this.setLayout(new GridBagLayout());
		
		this.config = config;
		this.service = service;
		
		// service
		this.add(new JLabel("Service:"),
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				SlurpUtils.defaultInsets(), 0, 0));
		
		JComponent serviceComp = null;
		if (service == null)
		{
			// Only services returned for a false exposure flag are offered, while the table in
			// EndpointPanel lists those for a true flag; this dialog listens to the combo so that
			// picking another service reloads its parameters.
			serviceComp = serviceCombo = new JComboBox<SlpService>(config.getServicesByWebExposure(false).toArray(new SlpService[0]));
			serviceCombo.addActionListener(this);
		}
		else
		{
			serviceComp = new JLabel(service.getQualifiedName());
		}
		
		this.add(serviceComp, 
			new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				SlurpUtils.defaultInsets(), 0, 0));
		
		// enabled flag
		this.add(new JLabel("Enabled:"),
			new GridBagConstraints(0, 1, 1, 1, .001, .001,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		
		this.add(enabledBox = new JCheckBox("", (service == null || service.isEndpointsEnabled())),
			new GridBagConstraints(1, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		
		// auth
		this.add(new JLabel("Authentication:"),
			new GridBagConstraints(0, 2, 1, 1, .001, .001,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				SlurpUtils.defaultInsets(), 0, 0));

		this.add(authCombo = new JComboBox<>(SlpService.getAuthTypeValues()), 
			new GridBagConstraints(1, 2, 1, 1, 1, 1, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		// A missing auth type shows as None, which SaveEndpointAction maps back to null.
		authCombo.setSelectedItem((service == null || service.getAuthType() == null) ? "None" : service.getAuthType().value());
		
		// path
		this.add(new JLabel("Endpoint:"),
			new GridBagConstraints(0, 3, 1, 1, .001, .001,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		
		this.add(endpointField = new TextField((service == null || service.getWebEndPoint() == null) ? "" : service.getWebEndPoint(), 30),
			new GridBagConstraints(1, 3, 1, 1, 1, 1,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 
				SlurpUtils.defaultInsets(), 0, 0));
		
		// rest stuff
		JPanel restPathPanel = new JPanel(new GridBagLayout());
		restPathPanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "And/Or Restful Path"));
		
		restPathPanel.add(restPathField = new TextField((service == null || service.getRestPath() == null) ? "" : service.getRestPath(), 30),
			new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				SlurpUtils.defaultInsets(), 0, 0));
			
		JPanel paramPanel = new JPanel();
		paramPanel.add(new JLabel("Service Parameter:"));
		paramPanel.add(paramCombo = new JComboBox<String>());
		this.populateParams();
		
		paramPanel.add(insertAction);
		restPathPanel.add(paramPanel,
			new GridBagConstraints(0, 1, 1, 1, .001, .001,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
			
		this.add(restPathPanel,
			new GridBagConstraints(0, 4, 2, 1, 1, 1,
				GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				SlurpUtils.defaultInsets(), 0, 0));
		
		// buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okAction);
		buttonPanel.add(cancelAction);
		
		this.add(buttonPanel, 
			new GridBagConstraints(0, 5, 2, 1, .001, .001,
				GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, 
				SlurpUtils.defaultInsets(), 0, 0));

		pack();
		Slurp.getInstance().centerDialog(this);
		setVisible(true);
	}
	
	public final boolean isConfirmed()
	{
		// Confirmation is read from the Ok button alone; the Cancel button is not consulted.
		return okAction.isClosed();
	}
	
	public final SlpService getService()
	{
		return resolvedService;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		populateParams();
	}
	
	private void populateParams()
	{
		boolean enableAction = false;
		
		// With a fixed service the combo is never read; when adding, the combo's current item is
		// used, and that item is null if the combo has no items.
		resolvedService = (service != null) ? service : (SlpService)serviceCombo.getSelectedItem();
		if (resolvedService != null)
		{
			paramCombo.removeAllItems();
			// The combo is cleared before it is refilled, so switching services does not mix their
			// parameter names.
			for (String param : resolvedService.getDataFieldNames())
			{
				paramCombo.addItem(param);
				enableAction = true;
			}
		}
				
		// Insert is enabled only when the service has at least one data field, so it cannot be
		// pressed while the combo is empty.
		if (enableAction)
		{
			paramCombo.setSelectedIndex(0);
		}
		
		pack();
		insertAction.setEnabled(enableAction);
	}
}
