package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.ServiceNode;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JDialog;

/**
 * Moves the chosen packages (owner.services) and services (owner.otherServices) into the package
 * typed in the dialog (none = top level). A moved package takes its sub-packages along.
 */
final class ApplyPackageRenameAction extends DialogCloseButton {
	private SetPackageDialog owner;

	ApplyPackageRenameAction(SetPackageDialog owner, JDialog dialog, String name, String toolTip) {
		super(dialog, name, toolTip);

		this.owner = owner;
	}

	@Override
	protected boolean shouldClose() {
		String newPackage = owner.packageField.getPackageName();

		// No package is allowed here.
		if (newPackage != null && !SlurpUtils.isDottedPath(newPackage)) {
			SlurpUtils.showWrappedMessage("Invalid package naming (it may contain one or more package names separated by periods, where each package name can only contain letters, digits, hyphens, underscores)");

			return false;
		}

		Slurp ses = Slurp.getInstance();
		SlpConfig cf = ses.getConfig();

		// Every move is worked out against the old packages before any is applied.
		Map<SlpService, String> moves = new LinkedHashMap<SlpService, String>();

		for (ServiceNode node : owner.services) {
			String path = node.getFullPath();

			// The package keeps its last name under the new one: "a.orders" moved to "x" gives
			// "x.orders", and moved to no package gives "orders".
			String moved = path.substring(path.lastIndexOf('.') + 1);

			if (newPackage != null) {
				moved = newPackage + "." + moved;
			}

			for (SlpService svc : cf.getServices()) {
				String pkg = svc.getPackage();

				if (pkg != null && (pkg.equals(path) || pkg.startsWith(path + "."))) {
					moves.put(svc, moved + pkg.substring(path.length()));
				}
			}
		}

		for (ServiceNode node : owner.otherServices) {
			moves.put(cf.findServiceById(node.getServiceId()), newPackage);
		}

		for (Map.Entry<SlpService, String> move : moves.entrySet()) {
			move.getKey().setPackage(move.getValue());
		}

		// Resorted because package values changed, and service names are updated after the new
		// order is in place.
		SlpService.sortServices(cf.getServices());
		cf.updateServiceNames();

		ses.getWorkspace().reloadAll(false, false);

		ReferenceColumnListener.refresh();

		return true;
	}
}
