/*
 * Deletes the services under the selected package nodes plus the individually selected service
 * nodes, after a confirmation. It first gathers service ids and refuses the whole deletion when
 * any id is an authentication service referenced by the server config. It then records a history
 * snapshot, removes the services and refreshes the workspace, history, selection, integrity check
 * and reference columns. On refusal or a non-Yes answer it only reselects the application's
 * current service in the tree.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;
import com.ralvano.support.ConfigHistory;
import com.ralvano.support.DialogChoice;
import com.ralvano.support.ServiceNode;
import com.ralvano.support.SlurpUtils;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.server.ClientAuth;
import com.ralvano.schemagen.server.OAuth2Auth;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

final class DeleteServicesAction extends AbstractAction
{
	private List<ServiceNode>	packageItems;
	private List<ServiceNode>	serviceItems;
	private ServiceBrowserPanel	panel;

    public DeleteServicesAction(ServiceBrowserPanel panelArg, List pPackageItems, List pServiceItems)
    {
        super("Delete Service(s)");

        panel = panelArg;
        packageItems = pPackageItems;
        serviceItems = pServiceItems;

        // The enabled state is fixed when the action is built, which happens each time the popup
        // menu is shown.
        setEnabled(
        	!RunDialog.isRunActive()
        	);
    }

	public final void actionPerformed(ActionEvent e)
	{
		SlpConfig config = panel.app.getConfig();

		// Each id is kept once, so a service inside a selected package that is also selected
		// directly is counted once, which keeps the number in the confirmation text right.
		List<Long> serviceIds = new ArrayList<Long>();
		for(ServiceNode packageItem : packageItems)
		{
			String packageName = packageItem.getFullPath();

			for(SlpService service : config.getServices())
			{
				if(service.isInPackage(packageName))
				{
					long serviceId = service.getId();
					if(!serviceIds.contains(serviceId))
						serviceIds.add(serviceId);
				}
			}
		}

		for(ServiceNode serviceItem : serviceItems)
		{
			long serviceId = serviceItem.getServiceId();
			if(!serviceIds.contains(serviceId))
				serviceIds.add(serviceId);
		}

		ClientAuth clientAuth = config.getServerConfig().getClientAuth();
		OAuth2Auth oAuth2Auth = config.getServerConfig().getOAuth2Auth();
		// One authentication service in the set aborts everything before the prompt, so nothing is
		// removed.
		for(Long serviceId : serviceIds)
			if
				(
					(clientAuth!=null && serviceId==clientAuth.getAuthServiceId())
				||
					(oAuth2Auth!=null && serviceId==oAuth2Auth.getOAuth2TokenServiceId())
				)
			{
				SlurpUtils.showWrappedMessage("Authentication service selected. First, remove the reference using menu Maintain>Security.");
				panel.selectService(panel.app.getSelectedService());
				return;
			}

		// For example, one id gives "this service?" and three give "these 3 services?".
		String whom = serviceIds.size()==1 ? "this service?" : "these " + serviceIds.size() + " services?";
		DialogChoice choice = SlurpUtils.confirm(panel.app, "Are you sure you want to delete " + whom, false);

		if(choice==DialogChoice.Yes)
		{
			// Taken before any removal so the history holds the config as it was.
			ConfigHistory.recordSnapshot(config, panel.app.getSelectedService(), "Prior to service deletions");

			for(Long serviceId : serviceIds)
				config.removeService(serviceId);

			panel.app.getWorkspace().reloadAll(true, false);
			panel.app.updateHistory();

			config.fixServiceInvokerBounds();

			// One last service selection refresh
			panel.app.refreshSelection();

			// Re-validate
			config.checkIntegrity(true, null, false);

			// Refresh reference columns
			ReferenceColumnListener.refresh();

			String missing = "";
			// A null message means there is nothing to report; otherwise it is shown through
			// showLater.
			if((missing=config.getMissingServiceMessage(false))!=null)
			{
				SlurpUtils.showLater(missing);
			}			
		}
		else
		{
			// Restores the tree highlight to the current service after the prompt.
			panel.selectService(panel.app.getSelectedService());
		}
	}
}
