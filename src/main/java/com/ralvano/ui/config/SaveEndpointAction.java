/*
 * Validates the endpoint dialog's input and, only when every check passes, writes it onto the
 * resolved service and returns true. The checks run in a fixed order and stop at the first
 * failure, which is shown as a message. They require that a service is chosen and that the
 * endpoint is well formed, not reserved and unused by others. The rest path must be valid, not
 * reserved and unused, and an enabled service needs an endpoint or a rest path.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.runtime.server.SlurpServlet;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schemagen.component.AuthType;
import com.ralvano.support.SlurpUtils;

import javax.swing.JDialog;

final class SaveEndpointAction extends DialogCloseButton
{
	private EndpointDialog endpointDialog;
	
	SaveEndpointAction(EndpointDialog endpointDialog, JDialog dlg, String label, String resourcePath)
	{
		super(dlg, label, null);
		this.endpointDialog = endpointDialog;
	}
	
	@Override
	public final boolean shouldClose()
	{
		boolean result = false;
		
		if (endpointDialog.service == null && endpointDialog.serviceCombo.getSelectedIndex() < 0)
		{
			SlurpUtils.showWrappedMessage("Service not selected");
		}
		else
		{
			// check endpoint
			String endpoint = endpointDialog.endpointField.getText();
			// An empty endpoint skips the name check, since a rest path alone may publish the
			// service.
			if (endpoint.length() != 0 && !SlurpUtils.isSimpleName(endpoint))
			{
				SlurpUtils.showWrappedMessage("Invalid endpoint name (it must start with a letter or underscore and can be followed by letters, digits, hyphens, underscores and periods)");
			}
			else if (SlurpServlet.isReservedPath(endpoint))
			{
				SlurpUtils.showWrappedMessage(SlurpServlet.RESERVED_PATHS_MESSAGE);
			}
			else
			{
				// Resolved before the duplicate checks so they can compare ids; a match on this
				// same service is allowed, so re-saving an unchanged endpoint passes.
				endpointDialog.resolvedService = (endpointDialog.service != null) ? endpointDialog.service : (SlpService)endpointDialog.serviceCombo.getSelectedItem();
				
				SlpService matchService = endpointDialog.config.findServiceByWebEndPoint(endpoint, true);
				if (matchService != null && matchService.getId() != endpointDialog.resolvedService.getId())
				{
					SlurpUtils.showWrappedMessage("Endpoint already used by service '" + matchService.getQualifiedName() + "'");					
				}
				else
				{
					// check rest path
					String restPath = endpointDialog.restPathField.getText();
					// The rest path is checked against the service's data field names, and a
					// non-null result is the error text shown.
					String pathError = SlurpUtils.validateInputs(restPath, endpointDialog.resolvedService.getDataFieldNames());
					if (pathError != null)
					{
						SlurpUtils.showWrappedMessage(pathError);
					}
					else if (SlurpServlet.isReservedPath(restPath))
					{
						SlurpUtils.showWrappedMessage(SlurpServlet.RESERVED_PATHS_MESSAGE);
					}
					else
					{
						matchService = endpointDialog.config.findServiceByRestPath(restPath, true);
						if (matchService != null && matchService.getId() != endpointDialog.resolvedService.getId())
						{
							SlurpUtils.showWrappedMessage("Restful path already used by service '" + matchService.getQualifiedName() + "'");
						}
						else if (endpointDialog.enabledBox.isSelected() && endpoint.length() == 0 && restPath.length() == 0)
						{
							SlurpUtils.showWrappedMessage("When enabled, a service must have a web endpoint and/or rest path");
						}
						else
						{
							// validations out of the way, let's set the service properties
							endpointDialog.resolvedService.setEndpointsEnabled(endpointDialog.enabledBox.isSelected() ? Boolean.TRUE : null);
							// As with the enabled flag above, which stores null rather than FALSE,
							// None becomes a null auth type, and empty text below becomes null.
							String authValue = (String)endpointDialog.authCombo.getSelectedItem();
							endpointDialog.resolvedService.setAuthType(authValue.equals("None") ? null : AuthType.fromValue(authValue));
							endpointDialog.resolvedService.setWebEndPoint(endpoint.length() > 0 ? endpoint : null);
							endpointDialog.resolvedService.setRestPath(restPath.length() > 0 ? restPath : null);
							
							result = true;
						}
					}
				}	
			}
		}
		
		return result;
	}
}
