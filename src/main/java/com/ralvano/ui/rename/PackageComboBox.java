package com.ralvano.ui.rename;

import com.ralvano.Slurp;

import java.util.List;

import javax.swing.JComboBox;

/**
 * Package name combo box
 */
public final class PackageComboBox extends JComboBox<String> {

	/**
	 * Constructor
	 *
	 * @param packageName Initially selected package (null = no package)
	 */
	public PackageComboBox(String packageName) {
		super();

		// Editable so a package that does not exist yet can be typed.
		setEditable(true);

		List<String> packageList = Slurp.getInstance().getConfig().getPackageNames();

		for (String pkg : packageList) {
			addItem(pkg);
		}

		// Null is shown as empty text; getPackageName maps empty text back to null.
		setSelectedItem(packageName == null ? "" : packageName);
	}

	/**
	 * Get the selected package name
	 *
	 * @return Package name (null = no package)
	 */
	public final String getPackageName() {
		String pkg = (String) getSelectedItem();

		// Empty text means no package. This keeps the round trip with the constructor's null
		// handling.
		return pkg.length() == 0 ? null : pkg;
	}
}
