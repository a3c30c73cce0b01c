/*
 * Recalculates editor layout when a property of the service tab pane changes. Instead of acting
 * inside the event, it queues a DividerUpdater on the AWT event thread.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DividerListener implements PropertyChangeListener {

    ServiceTabPane owner;
    private final Slurp app;

    DividerListener(ServiceTabPane owner, Slurp app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Running later lets the pane settle before the divider location is read.
        EventQueue.invokeLater(new DividerUpdater(this, this.app));
    }
}
