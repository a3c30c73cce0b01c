/*
 * The header component for a service tab. It shows a close button, a "*" when the editor is in
 * config, and the service name, in red when the service has pending flows or invalid components. A
 * "!" follows when the editor has open editors. The package-visible fields are read by
 * CloseServiceAction to close the right service.
 */
package com.ralvano.designer.editor;

import com.ralvano.schema.component.SlpService;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.MarginButton;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class ServiceTab extends JPanel {

    private MarginButton closeButton;
    ServiceTabPane mainWindow;
    DesignCanvas editor;
    SlpService service;

    public ServiceTab(ServiceTabPane owner, DesignCanvas editor) {
        // Centred flow layout with 2-pixel gaps between the button and labels.
        super(new FlowLayout(FlowLayout.CENTER, 2, 2));
        this.closeButton = new CloseServiceAction(this, SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Clear"), "Close service");
        this.mainWindow = owner;
        this.editor = editor;

        this.service = editor.getService();
        this.add(closeButton);

        if (editor.isInConfig()) {
            this.add(new JLabel("*"));
        }

        JLabel lbl = new JLabel(editor.getService().getName());
        if (this.service.getHasPendingFlows() || this.service.getHasInvalidComponents()) {
            lbl.setForeground(Color.RED);
        }

        this.add(lbl);

        if (editor.hasOpenEditors()) {
            this.add(new JLabel("!"));
        }

        // Non-opaque so the tab's own background shows behind the header.
        this.setOpaque(false);
    }
}
