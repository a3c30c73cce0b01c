package com.ralvano.flow.editor;

import com.ralvano.Slurp;
import com.ralvano.function.DataType;
import com.ralvano.function.SlpFunction;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for choosing a function or translator.
 */
public final class FunctionSelectDialog extends JDialog {
	final JTabbedPane tabs = new JTabbedPane();
	/**
	 * selectedFunction follows the table selection. chosenFunction is set only on Select or a
	 * double-click, so null means the dialog was cancelled.
	 */
	SlpFunction selectedFunction;
	SlpFunction chosenFunction;
	DialogCloseButton selectButton = new SelectFunctionButton(this, this, "Select", null);

	/**
	 * Builds and shows the modal dialog.
	 * @param at Initial position (Could be moved if off screen)
	 */
	public FunctionSelectDialog(final Point at) {
		// Modal, so setVisible(true) blocks until the dialog closes. getChosenFunction is ready
		// once the constructor returns.
		super((Dialog) null, "Select Function/Translator", true);
		layoutDialog(at);
	}

	/**
	 * Lays out the tabs and buttons, then shows the dialog.
	 * @param at Where?
	 */
	private void layoutDialog(final Point at) {
		setLayout(new GridBagLayout());
		// One tab per DataType in values() order. The listeners rely on tab index equal to
		// ordinal.
		for (DataType t : DataType.values()) {
			tabs.add(t.getLabel(), new FunctionTablePane(this, t));
		}
		if (selectedFunction != null) {
			tabs.setSelectedIndex(selectedFunction.getCategory().ordinal());
		}
		add(tabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			SlurpUtils.defaultInsets(), 0, 0));
		JPanel p = new JPanel();
		// Select stays disabled until a row is chosen.
		selectButton.setEnabled(selectedFunction != null);
		p.add(selectButton, BorderLayout.CENTER);
		p.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.CENTER);
		add(p, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			SlurpUtils.defaultInsets(), 0, 0));
		setPreferredSize(new Dimension(1100, 500));
		pack();
		setLocation(at);
		// The dialog is placed at the requested point first, then its bounds are clamped to the
		// screen.
		Rectangle r = getBounds();
		Slurp.getInstance().clampToScreen(r);
		setBounds(r);
		setVisible(true);
	}

	/**
	 * Function chosen with [Select] or a double-click.
	 * @return Selected function, or null
	 */
	public SlpFunction getChosenFunction() {
		return chosenFunction;
	}
}
