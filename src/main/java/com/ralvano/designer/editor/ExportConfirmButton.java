/*
 * Export button of the export dialog: it offers to save unsaved workspace changes, then runs the
 * export, and the dialog closes only when the export returns true.
 */
package com.ralvano.designer.editor;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConfig;

import javax.swing.JDialog;

final class ExportConfirmButton extends DialogCloseButton
{
	private ExportServicesDialog dialog;

	ExportConfirmButton(ExportServicesDialog dialogArg, JDialog owner, String name, String unused)
	{
		super(owner, name, null);

		dialog = dialogArg;
	}

	@Override
	public final boolean shouldClose()
	{
		SlpConfig config = dialog.app.getConfig();

		// Yes saves and No skips saving; any other choice returns false, so the dialog stays open
		// and nothing is exported.
		if(config.isChanged())
			switch(SlurpUtils.confirm(dialog.app, "Save workspace first?", true))
			{
				case Yes:
					config.save(null, "Prior to exporting services");
					break;
				case No:
					break;
				default:
					return false;
			}

		boolean exportAll = dialog.allMetadataRadio.isSelected();
		// Fully qualified because the simple name ExportServicesDialog resolves to this package's
		// dialog class.
		return com.ralvano.importer.ExportServicesDialog.exportServices(dialog.services, exportAll);
	}
}
