package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu that lists all services referencing the given service in their component configurations,
 * allowing for quick navigation to those services.
 */
public final class WhereReferencedMenu extends JMenu {

	public WhereReferencedMenu(final SlpService service) {
		super("Where Referenced"); //$NON-NLS-1$

		SlpConfig config = Slurp.getInstance().getConfig();
		List<SlpService> list;

		// Lists services that invoke this one, looked up by id. With none, the submenu is still
		// added but empty.
		list = config.getServicesInvokingService(service.getId());
		for (SlpService refer : list) {
			this.add(new JMenuItem(new ShowReferenceAction(refer)));
		}
	}
}
