/*
 * Modal dialog that asks whether to export all metadata or only the metadata referenced by the
 * chosen services, with Export and Cancel buttons. The constructor builds the layout, packs,
 * centres and shows the dialog, so it blocks until the dialog is closed. ExportConfirmButton reads
 * app, services and allMetadataRadio from it when Export is pressed, which is why those fields are
 * package-private.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class ExportServicesDialog
	extends JDialog
{
	/**
	 * Assigned in the constructor body, after the field initializers have already passed this to
	 * ExportConfirmButton; the button reads these fields only when pressed, by which time they are
	 * set.
	 */
	Slurp app;
	List<SlpService> services;
	/**
	 * Selected by default; ExportConfirmButton reads its state to decide whether to export all
	 * metadata.
	 */
	JRadioButton allMetadataRadio = new JRadioButton("Export all the metadata");
	private JRadioButton referencedMetadataRadio = new JRadioButton("Export only the metadata referenced by the selected services");
	private DialogCloseButton exportButton = new ExportConfirmButton(this, this, "Export", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

	public ExportServicesDialog(Slurp appArg, List<SlpService> servicesArg)
	{
		super(appArg, "Export Services", true);
		setLayout(new GridBagLayout());

		app = appArg;
		services = servicesArg;

		//
		// Export options
		//
		JPanel exportOptionsPanel = new JPanel(new GridBagLayout());

		//
		// Add radio buttons
		//
		ButtonGroup metadataOptionRadios = new ButtonGroup();

		exportOptionsPanel.add(
			allMetadataRadio,
			new GridBagConstraints(
				0, 0,
				1, 1,
				0.001, 0.001,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(),
				0,
				0
				)
			);
		// The ButtonGroup makes the two options mutually exclusive, so allMetadataRadio being
		// unselected means the referenced-only option is chosen.
		metadataOptionRadios.add(allMetadataRadio);
		allMetadataRadio.setSelected(true);

		exportOptionsPanel.add(
			referencedMetadataRadio,
			new GridBagConstraints(
				0, 1,
				1, 1,
				0.001, 0.001,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(),
				0,
				0
				)
			);
		metadataOptionRadios.add(referencedMetadataRadio);

		//
		// Add the options panel to the center of the dialog
		//
		add(
			exportOptionsPanel,
			new GridBagConstraints(
				0, 0,
				1, 1,
				1, 0.001,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0,
				0
				)
			);

		//
		// Build south panel
		//
		JPanel southPanel = new JPanel();
		southPanel.add(exportButton);
		southPanel.add(cancelButton);

		add(
			southPanel, 
			new GridBagConstraints(
				0, 1,
				1, 1,
				1, 0.001,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0,
				0
				)
			);

		// pack runs before centring so the dialog's size is known; setVisible(true) on this modal
		// dialog blocks until it is closed.
		pack();
		appArg.centerDialog(this);
		setVisible(true);
	}
}
