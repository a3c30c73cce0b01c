/*
 * Saves the pane's divider location as the application's sidebar width, then asks the design
 * canvas of every open tab to refresh its components.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;

final class DividerUpdater implements Runnable {

    private DividerListener listener;
    private final Slurp app;

    DividerUpdater(DividerListener listener, Slurp app) {
        this.listener = listener;
        this.app = app;
    }

    @Override
    public final void run() {
        this.app.setSidebarWidth(this.listener.owner.getDividerLocation());

        DesignCanvas canvas;
        // Every tab component is cast to ServiceDesktop, so each tab must hold one to avoid a
        // ClassCastException.
        for (int n = 0; n < this.listener.owner.tabs.getTabCount(); n++) {
            ServiceDesktop desktop = (ServiceDesktop) this.listener.owner.tabs.getComponentAt(n);
            canvas = desktop.editor;
            canvas.refreshComponents();
        }
    }
}
