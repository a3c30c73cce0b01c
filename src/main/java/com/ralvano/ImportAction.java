/*
 * Import menu action that lets the user pick a configuration file, loads it and opens the import
 * dialog on the result.
 */
package com.ralvano;

import com.ralvano.importer.ConfigMerger;
import com.ralvano.importer.ImportDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

final class ImportAction extends AbstractAction {
	public ImportAction() {
		super("Import");
	}
					
	public final void actionPerformed(final ActionEvent e) {
		new ConfigMerger();
		// The chooser starts in the last remembered directory and proposes slurp.xml. The
		// directory is stored again only when the user approves a file.
		JFileChooser fc=new JFileChooser(SlurpUtils.getLastDirectory());
		fc.setSelectedFile(new File("slurp.xml"));
		if (fc.showOpenDialog(Slurp.getInstance()) == JFileChooser.APPROVE_OPTION) {
			SlurpUtils.setLastDirectory(fc.getCurrentDirectory());
			SlpConfig config=SlpConfig.loadFromFile(fc.getSelectedFile());
			// A null result from loading ends the import without opening any dialog.
			if (config!=null) new ImportDialog(config);
		}
	}
}
