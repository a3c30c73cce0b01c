/*
 * Ok handler for ServicePropertiesDialog. It validates the fields in order and stops at the first
 * failure with a message and a false return, so no property is changed. When everything passes, it
 * records whether the name, the package and the background flag changed. It then writes every
 * control's value into the service, re-sorts the owning configuration's services and updates its
 * service names.
 */
package com.ralvano.ui.rename;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schemagen.component.DbTransaction;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

import org.quartz.CronExpression;

final class ServicePropertiesOkAction extends DialogCloseButton {
    private ServicePropertiesDialog owner;

    ServicePropertiesOkAction(ServicePropertiesDialog owner, JDialog dialog, String name, String toolTip) {
        super(dialog, name, null);

        this.owner = owner;
    }

    @Override
    protected boolean shouldClose() {
        String name = this.owner.nameField.getText();

        // The name must be non-empty and pass SlurpUtils.isKey; the empty case gets its own
        // message.
        if (name.length() == 0) {
            SlurpUtils.showWrappedMessage("Name is required");

            return false;
        }

        if (!SlurpUtils.isKey(name)) {
            SlurpUtils.showWrappedMessage("Invalid service name (it can only contain letters, digits, hyphens and underscores)");

            return false;
        }

        String packageName = this.owner.packageCombo.getPackageName();

        // An empty package entry comes back as null and means no package, so only non-empty text
        // is checked.
        if (packageName != null && !SlurpUtils.isDottedPath(packageName)) {
            SlurpUtils.showWrappedMessage("Invalid package naming (it may contain one or more package names separated by periods, where each package name can only contain letters, digits, hyphens, underscores)");

            return false;
        }

        // Any text that parseLongOrNegative turns into a negative value is rejected; 0 is
        // accepted.
        if (SlurpUtils.parseLongOrNegative(this.owner.timeoutField.getText()) < 0L) {
            SlurpUtils.showWrappedMessage("Timeout is number of milliseconds");

            return false;
        }

        String scheduleExpression = this.owner.scheduleField.getText();

        // Cron syntax is checked with Quartz's CronExpression, and only when a schedule has been
        // entered.
        if (scheduleExpression.length() > 0 && !CronExpression.isValidExpression(scheduleExpression)) {
            SlurpUtils.showWrappedMessage("Invalid schedule (Cron) expression");

            return false;
        }

        if (SlurpUtils.parseLongOrNegative(this.owner.outputCacheField.getText()) < 0L) {
            SlurpUtils.showWrappedMessage("Output cache time is number of milliseconds");

            return false;
        }

        // The change flags are computed before the setters below, because they compare the new
        // values with the service's old ones.
        this.owner.nameChanged = !name.equals(this.owner.service.getName());
        this.owner.packageChanged = !SlurpUtils.objectsEqual(packageName, this.owner.service.getPackage());
        // XOR is true only when the old and new background states differ: an unset flag with the
        // box now ticked gives true.
        this.owner.backgroundChanged = (this.owner.service.isBackground() ^ this.owner.backgroundCheckBox.isSelected());

        this.owner.service.setName(name);
        this.owner.service.setPackage(packageName);
        this.owner.service.setDescription(this.owner.descriptionArea.getText());
        this.owner.service.setTimeout(SlurpUtils.parseLongOrNegative(this.owner.timeoutField.getText()));

        // The dialog's working copy, possibly edited through PermissionsDialog, replaces the
        // service's permission ids.
        this.owner.service.replacePermissionIds(this.owner.permissionIds);

        this.owner.service.setSchedule(scheduleExpression.length() > 0 ? scheduleExpression : null);

        // Unticked autorun boxes are stored as null, not false; the background flag below follows
        // the same rule.
        this.owner.service.setRunAtStartup(this.owner.startupCheckBox.isSelected() ? Boolean.TRUE : null);
        this.owner.service.setRunAtShutdown(this.owner.shutdownCheckBox.isSelected() ? Boolean.TRUE : null);

        this.owner.service.setDbTransaction(DbTransaction.fromValue((String) this.owner.dbTransactionCombo.getSelectedItem()));

        // A cache time of 0 is stored as null, while text such as "500" is stored as 500.
        this.owner.service.setOutputCacheTime(SlurpUtils.parseLongOrNegative(this.owner.outputCacheField.getText()) != 0 ?
            Long.valueOf(SlurpUtils.parseLongOrNegative(this.owner.outputCacheField.getText())) : null);

        this.owner.service.setBackground(this.owner.backgroundCheckBox.isSelected() ? Boolean.TRUE : null);

        // Sorting and the name update run on the configuration given to the dialog, after the name
        // or package may have changed.
        SlpService.sortServices(this.owner.config.getServices());
        this.owner.config.updateServiceNames();

        return true;
    }
}
