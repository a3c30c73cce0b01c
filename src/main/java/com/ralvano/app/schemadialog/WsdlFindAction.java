/*
 * Loads a WSDL from the file or URL typed in the wizard and moves the wizard on to its operations.
 * The text is fetched with ContentLoader, then parsed by a new SchemaGenerator that becomes the
 * wizard's namespaceProvider. The fetched content goes to WsdlCallPanel.setWizardContent, the
 * button hides itself, and the wizard is refreshed. Any exception resets the cursor and shows its
 * message; an empty field does nothing.
 */
package com.ralvano.app.schemadialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import com.ralvano.importer2.SchemaGenerator;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.support.ContentLoader;
import com.ralvano.support.SlurpUtils;

final class WsdlFindAction extends RunButton {

	private WsdlPanel panel;
	
	WsdlFindAction(WsdlPanel panel,DialogPanel parent,String label,String sqlStatementHint) {
		super(parent,label,null);
		this.panel = panel;
	}
	
	@Override
	public final void onAction(ActionEvent evt) {
		String text;
		ContentLoader loader;
	
		text = panel.wizard.wsdlUrlField.getText();
		if (text.length() > 0) {

			try {
				// Fetched before the wait cursor is set, so an unreachable source fails while the
				// normal cursor still shows.
				loader = ContentLoader.load(text);
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				panel.wizard.namespaceProvider = new SchemaGenerator();
				panel.wizard.namespaceProvider.loadWsdl(text);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				WsdlCallPanel.setWizardContent(panel.wizard, loader.getContent());
				setVisible(false);
				WsdlCallPanel.refreshAfterLoad(panel.wizard);
			} catch (Exception ex) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				SlurpUtils.showWrappedMessage(ex.getMessage());
			}
		
		}

	}

}
