/*
 * Menu action labelled Help that asks SlurpUtils to open the PDF bundled at a fixed classpath
 * resource path each time it fires.
 */
package com.ralvano;

import com.ralvano.support.SlurpUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HelpAction extends javax.swing.AbstractAction {
	public HelpAction() {
		super("Help");
	}
		
	public final void actionPerformed(final ActionEvent e) {
		SlurpUtils.openPdf("/com/ralvano/Slurp.pdf");
	}
}
