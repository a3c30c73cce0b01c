package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to select and display a service referenced by other services
 * within the current configuration.
 * This action is used in context menus to navigate to referencing services.
 */
public final class ShowReferenceAction extends AbstractAction {

	/** The service to be displayed. */
	private SlpService service;

	/**
	 * Default constructor.
	 *
	 * @param service The service to set as the action's UI label and to display when activated.
	 */
	public ShowReferenceAction(final SlpService service) {
		// The menu label is the referencing service's qualified name.
		super(service.getQualifiedName());
		this.service = service;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		Slurp slurp = Slurp.getInstance();
		// Navigation goes through the Slurp singleton, so the action holds no workspace reference.
		slurp.showService(service, true);
	}
}
