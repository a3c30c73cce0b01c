/*
 * Adds input validation to the new-service dialog's Ok button. shouldClose runs the checks in a
 * fixed order: name, package, timeout, schedule, then cache time. The first failure shows a
 * message and keeps the dialog open, and true lets the DialogCloseButton close it.
 */
package com.ralvano.ui.service;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

import org.quartz.CronExpression;

/**
 * Ok button of the new service dialog; validates the input before closing.
 */
final class OkButton extends DialogCloseButton {

    private NewServiceDialog owner;

    /**
     * owner gives access to the dialog's input fields. The hotkey argument is not passed on,
     * because the superclass always receives null.
     */
    OkButton(NewServiceDialog owner, JDialog dialog, String label, String hotkey) {
        super(dialog, label, null);
        this.owner = owner;
    }

    @Override
    protected final boolean shouldClose() {
        // An empty name is caught first, so the user sees "Name is required" rather than the
        // format message.
        String txt = owner.nameField.getText();
        if (txt.length() == 0) {
            SlurpUtils.showWrappedMessage("Name is required");
            return false;
        }
        if (!SlurpUtils.isKey(txt)) {
            SlurpUtils.showWrappedMessage("Invalid service name (it can only contain letters, digits, hyphens and underscores)");
            return false;
        }

        String packageName = owner.packageField.getPackageName();
        // A null package name skips the check. Any non-null name must pass isDottedPath.
        if (packageName != null && !SlurpUtils.isDottedPath(packageName)) {
            SlurpUtils.showWrappedMessage("Invalid package naming (it may contain one or more package names separated by periods, where each package name can only contain letters, digits, hyphens, underscores)");
            return false;
        }

        // Text that parses to a negative value, such as -5, is rejected. The same test is used for
        // the cache time below.
        if (SlurpUtils.parseLongOrNegative(owner.timeoutField.getText()) < 0) {
            SlurpUtils.showWrappedMessage("Timeout is number of milliseconds");
            return false;
        }
        String schedule = owner.scheduleField.getText();
        // The cron check uses Quartz's CronExpression and only runs when the field is not empty.
        if (schedule.length() > 0 && !CronExpression.isValidExpression(schedule)) {
            SlurpUtils.showWrappedMessage("Invalid schedule (Cron) expression");
            return false;
        }
        if (SlurpUtils.parseLongOrNegative(owner.cacheTimeField.getText()) < 0) {
            SlurpUtils.showWrappedMessage("Output cache time is number of milliseconds");
            return false;
        }
        // Reached only when all five checks pass. buildService depends on this when it parses the
        // same fields again.
        return true;
    }
}
