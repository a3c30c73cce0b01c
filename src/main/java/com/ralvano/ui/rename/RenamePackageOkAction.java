/*
 * On Ok, this validates the typed name and builds the full new package by keeping the old parent
 * prefix. It then rewrites, in place, the package of every service in the old package or below it.
 * Finally the service list is sorted, service names are updated, the workspace is reloaded and the
 * reference columns are refreshed.
 */
package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

import javax.swing.JDialog;

final class RenamePackageOkAction extends DialogCloseButton {
	private RenamePackageDialog owner;

	RenamePackageOkAction(RenamePackageDialog owner, JDialog dialog, String name, String toolTip) {
		super(dialog, name, null);

		this.owner = owner;
	}

	@Override
	protected boolean shouldClose() {
		String newPackage = owner.packageField.getText();

		// Invalid input shows a message and returns false before any service is touched.
		if (newPackage.length() == 0 || !SlurpUtils.isDottedPath(newPackage)) {
			SlurpUtils.showWrappedMessage("Invalid package naming (it may contain one or more package names separated by periods, where each package name can only contain letters, digits, hyphens, underscores)");

			return false;
		}

		int pos = owner.packageName.lastIndexOf('.');

		if (pos >= 0) {
			newPackage = owner.packageName.substring(0, pos + 1) + newPackage;
		}

		Slurp ses = Slurp.getInstance();
		SlpConfig cf = ses.getConfig();

		for (SlpService svc : cf.getServices()) {
			String pkg = svc.getPackage();

			if (pkg != null) {
				if (pkg.equals(owner.packageName)) {
					svc.setPackage(newPackage);
				} else if (pkg.startsWith(owner.packageName + ".")) {
					// Renaming "com.acme.orders" to "sales" turns "com.acme.orders.billing" into
					// "com.acme.sales.billing"; the "." in the prefix test leaves
					// "com.acme.ordersX" alone.
					svc.setPackage(newPackage + pkg.substring(owner.packageName.length()));
				}
			}
		}

		SlpService.sortServices(cf.getServices());
		cf.updateServiceNames();

		ses.getWorkspace().reloadAll(false, false);

		ReferenceColumnListener.refresh();

		return true;
	}
}
