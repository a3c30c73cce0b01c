/*
 * Shows a modal dialog for picking one entry from a list of XML element descriptions; each entry
 * is listed by name, and the chosen combo index maps back to the list.
 */
package com.ralvano.importer2;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.XmlElementInfo;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.SizedDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.List;

import javax.swing.JComboBox;

final class ChooseRootDialog extends SizedDialog {
	private List<XmlElementInfo> rootElements;
	private JComboBox<String> rootSelector;

	public ChooseRootDialog(Point point, List<XmlElementInfo> rootElements) {
		super(Slurp.getInstance(), "Choose Root Element", true);
		this.setLayout(new GridBagLayout());
		this.rootElements = rootElements;
		this.add(this.rootSelector = this.createRootBox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		this.add(new DialogCloseButton(this, "Select", null),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		// The window's close control does nothing, which leaves the Select button.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.pack();
		this.setLocation(point);
		this.setResizable(false);
		this.setVisible(true);
	}

	private JComboBox<String> createRootBox() {
		JComboBox<String> comboBox = new JComboBox<String>();
		for (XmlElementInfo rootElement : this.rootElements) {
			comboBox.addItem(rootElement.getName());
		}
		return comboBox;
	}

	public final XmlElementInfo getSelectedRoot() {
		// Items were added in list order, so the index maps straight back to the list; the first
		// item is selected by default, and an empty list gives index -1, which makes get throw
		// IndexOutOfBoundsException.
		return this.rootElements.get(this.rootSelector.getSelectedIndex());
	}
}
