/*
 * Lets the user pick the OAuth2 token service from the configured services or create a new one.
 * populateItems lists a None entry, then every service whose signature matches a token service,
 * plus the currently configured service even if it does not match. It ends with a Create new entry
 * and preselects the configured service. Choosing Create new restores the previous choice, asks
 * for a name, imports a service from a bundled XML template, and then rebuilds the list with the
 * new service selected. Entries compare by id, so newly built ServiceEntry objects can select
 * items already in the list.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.ServiceSignature;
import com.ralvano.support.NameDialog;
import com.ralvano.support.ServiceTrees;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ServiceComboBox
    extends JComboBox<ServiceEntry>
    implements ActionListener
{
    private final ServiceEntry noneItem;
    private final ServiceEntry createItem;
    private ServiceEntry previousSelection;
    private SecurityDialog parent;

    public ServiceComboBox(SecurityDialog parent) {
        super();
        this.parent = parent;

        // The ids -1 and -2 mark the two special entries. Because equals compares only ids, no
        // real service may use these values.
        this.noneItem = new ServiceEntry(parent, "--- None ---", -1);
        this.createItem = new ServiceEntry(parent, "--- Create new ---", -2);

        this.populateItems();

        addActionListener(this);
    }

    /**
     * Returns null for None or for an empty selection; otherwise the entry's id is looked up in
     * the config.
     */
    public final SlpService getSelectedService() {
        ServiceEntry selection = (ServiceEntry)getSelectedItem();
        if (selection == null || selection.equals(this.noneItem))
            return null;
        return this.parent.config.findServiceById(selection.id);
    }

    private void populateItems() {
        addItem(this.noneItem);

        // A value of 0 is treated below as meaning no token service is configured.
        long selectedId = this.parent.config.getServerConfig().getOAuth2Auth().getOAuth2TokenServiceId();

        // list services with a matching token signature; keep the configured one even if it doesn't match
        for (SlpService service : this.parent.config.getServices()) {
            if (ServiceSignature.matchesToken(service)) {
                addItem(new ServiceEntry(this.parent, service.getName(), service.getId()));
            } else if (service.getId() == selectedId) {
                addItem(new ServiceEntry(this.parent, service.getName()+" - invalid I/O", service.getId()));
            }
        }

        // automatically set current configuration
        if (selectedId != 0) {
            SlpService selectedService = this.parent.config.findServiceById(selectedId);
            if (selectedService != null)
                setSelectedItem(new ServiceEntry(this.parent, selectedService.getName(), selectedService.getId()));
        }

        addItem(this.createItem);

        // Remembered so that choosing Create new can fall back to it.
        this.previousSelection = (ServiceEntry)getSelectedItem();
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);

        if (getSelectedItem().equals(this.createItem)) {
            hidePopup();
            // Create new is never left selected. The earlier choice is restored before the name
            // dialog opens, so a cancel or a failed import keeps it.
            setSelectedItem(this.previousSelection);

            NameDialog nameDialog = new NameDialog(
                Slurp.getInstance(),
                "Create Datastore-based Token Service",
                "",
                "<html>[Note: will also create a token datastore and associated<br/>housekeeping service if they don't already exist]</html>"
            );

            String name = nameDialog.getEnteredName();
            // A null name means the name dialog was cancelled.
            if (name != null) {
                long serviceId = ServiceTrees.importServiceConfig(this.parent.config, name, "/com/ralvano/ui/security/oauth2TokenService.xml");
                // An id of 0 means nothing was imported, and the list stays as it is.
                if (serviceId != 0) {
                    // The listener is detached during the rebuild, so removeAllItems and
                    // populateItems, which change the selection, do not re-enter this handler.
                    removeActionListener(this);
                    removeAllItems();
                    populateItems();
                    addActionListener(this);
                    // Updates previousSelection and selects the new service in one step. The
                    // listener is attached again, so this event takes the else branch.
                    setSelectedItem(this.previousSelection = new ServiceEntry(this.parent, name, serviceId));
                }
            }
        } else {
            this.previousSelection = (ServiceEntry)getSelectedItem();
        }
    }
}
