/*
 * On Ok, this validates the typed name and deep-copies every service whose package is the chosen
 * one or lies below it, giving each copy a new id and a package under the new name. A second pass
 * points the service-invoker components inside the copies at the matching copies. The copies then
 * join the configuration, which is sorted, reloaded into the workspace and integrity-checked, and
 * the reference columns are refreshed.
 */
package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

final class DuplicatePackageOkAction extends DialogCloseButton {
    private DuplicatePackageDialog owner;

    DuplicatePackageOkAction(DuplicatePackageDialog owner, JDialog dialog, String name, String toolTip) {
        super(dialog, name, null);

        this.owner = owner;
    }

    @Override
    protected boolean shouldClose() {
        String newPackage = this.owner.packageField.getText();

        // An empty name or one that is not a dotted path shows a message and returns false before
        // anything is changed.
        if (newPackage.length() == 0 || !SlurpUtils.isDottedPath(newPackage)) {
            SlurpUtils.showWrappedMessage("Invalid package naming (it may contain one or more package names separated by periods, where each package name can only contain letters, digits, hyphens, underscores)");

            return false;
        }

        int pos = this.owner.packageName.lastIndexOf('.');

        // The typed text replaces only the last segment: for "com.acme.orders" and "orders_copy"
        // the target is "com.acme.orders_copy"; for a top-level package the text is taken as is.
        if (pos >= 0) {
            newPackage = this.owner.packageName.substring(0, pos + 1) + newPackage;
        }

        // Copies are collected here rather than added to the configuration straight away, so the
        // list being iterated is not changed, and copying into a sub-package of the source never
        // copies the copies again.
        List<SlpService> newServices = new ArrayList<>();

        // Maps each original service id to its copy's id, for the invoker remapping pass.
        Map<Long, Long> newIds = new HashMap<>();

        Slurp ses = Slurp.getInstance();
        SlpConfig cf = ses.getConfig();

        for (SlpService svc : cf.getServices()) {
            String pkg = svc.getPackage();

            // The package itself and its sub-packages only
            if (pkg != null && (pkg.equals(this.owner.packageName)
                    || pkg.startsWith(this.owner.packageName + "."))) {
                SlpService newSvc = SlurpUtils.deepCopy(svc);

                long id = SlurpUtils.uniqueTimeMillis();

                newIds.put(svc.getId(), id);

                newSvc.setId(id);
                // The part below the old package is kept, so "com.acme.orders.billing" becomes
                // "com.acme.orders_copy.billing".
                newSvc.setPackage(newPackage + pkg.substring(this.owner.packageName.length()));

                newServices.add(newSvc);
            }
        }

        // Service invokers inside the copies point to the copied services
        for (SlpService newSvc : newServices) {
            for (SlpComponent cmp : newSvc.getComponents()) {
                if (cmp.getComponentInfo() == ComponentInfo.SERVICE_INVOKER) {
                    // Any component that reports SERVICE_INVOKER must be an
                    // SlpServiceInvokerOperation, or this cast fails.
                    SlpServiceInvokerOperation siOp = (SlpServiceInvokerOperation) cmp;

                    // Remapping runs only once every new id is known, because an invoker may
                    // target a service that is copied later in the loop. Invokers whose target
                    // lies outside the copied package find no entry and keep their original
                    // target.
                    Long newId = newIds.get(siOp.getServiceId());

                    if (newId != null) {
                        siOp.setServiceId(newId);
                    }
                }
            }
        }

        cf.getServices().addAll(newServices);

        SlpService.sortServices(cf.getServices());

        ses.getWorkspace().reloadAll(false, false);

        ses.getConfig().checkIntegrity(Boolean.FALSE, null, false);

        ReferenceColumnListener.refresh();

        return true;
    }
}
