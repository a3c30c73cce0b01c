/*
 * Modal editor for one service's name, package, description, timeout, required permissions, cron
 * schedule, autorun flags, transaction mode, output cache time and background flag. The
 * constructor fills each control from the service, lays the controls out as label and editor rows
 * in a grid, centres the dialog and blocks in setVisible until it closes. Nothing is written to
 * the service here. ServicePropertiesOkAction validates the package-private controls, copies their
 * values into the service and sets the change flags, which callers read along with isCancelled
 * once the constructor returns.
 */
package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.Colors;
import com.ralvano.support.JdbcHelper;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.a.l.button.MarginButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Define the properties of a specific service
 */
public final class ServicePropertiesDialog extends JDialog {
	SlpConfig config;
	SlpService service;

	/**
	 * These remain false unless Ok passes validation; after that, each is true only when its
	 * property differs from its previous value.
	 */
	boolean nameChanged;
	boolean packageChanged;
	boolean backgroundChanged;

	JTextField nameField;
	PackageComboBox packageCombo;
	JTextArea descriptionArea;
	JTextField timeoutField;

	/**
	 * Working copy of the service's permission ids. PermissionsDialog edits this list, and it
	 * replaces the service's ids only on Ok.
	 */
	List<Long> permissionIds;

	/**
	 * Shows the names of the chosen permissions; PermissionsOkAction rewrites its text.
	 */
	JLabel permissionsLabel;

	JTextField scheduleField;

	JCheckBox startupCheckBox;
	JCheckBox shutdownCheckBox;

	JComboBox<String> dbTransactionCombo;

	JCheckBox backgroundCheckBox;

	JTextField outputCacheField;

	/**
	 * Both buttons are built in field initialisers, before the constructor body assigns config and
	 * service, so the Ok action can only store this dialog.
	 */
	private DialogCloseButton okButton = new ServicePropertiesOkAction(this, this, "Ok", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

	/**
	 * True when the Cancel button reports itself closed. Read this after the constructor returns,
	 * because the modal setVisible blocks until then.
	 */
	public final boolean isCancelled() {
		return cancelButton.isClosed();
	}

	public final boolean isNameChanged() {
		return nameChanged;
	}

	public final boolean isPackageChanged() {
		return packageChanged;
	}

	public final boolean isBackgroundChanged() {
		return backgroundChanged;
	}

	/**
	 * Constructor
	 *
	 * @param ses Slurp
	 * @param config Configuration where the target service is located
	 * @param service Service whose properties are to be defined
	 */
	public ServicePropertiesDialog(Slurp ses, SlpConfig config, SlpService service) {
		// The dialog is modal, so the setVisible call at the end holds the caller until the dialog
		// closes.
		super(ses, "Service Properties", true);

		setLayout(new GridBagLayout());

		this.config = config;
		this.service = service;

		add(new RequiredLabel("Name:"),
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(nameField = new JTextField(service.getName()),
			new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SlurpUtils.defaultInsets(), 0, 0));

		add(new JLabel("Package:"),
			new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		// PackageComboBox offers the configuration's package names and is editable; a null package
		// shows as an empty entry, which getPackageName turns back into null.
		add(packageCombo = new PackageComboBox(service.getPackage()),
			new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(new JLabel("Description:"),
			new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		descriptionArea = new JTextArea(service.getDescription());

		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);

		JScrollPane sp = new JScrollPane(descriptionArea);
		// The description scrolls inside a 500 by 100 box; with weights of 1 and BOTH fill, this
		// is the row that grows when the dialog is resized.
		sp.setPreferredSize(new Dimension(500, 100));

		add(sp,
			new GridBagConstraints(1, 2, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));

		// The timeout is required, and per the label 0 means no limit; the infinity mark comes
		// from Colors.infinitySymbol.
		add(new RequiredLabel("Timeout (ms, 0=" + Colors.infinitySymbol + "):"),
			new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(timeoutField = new TextField(Long.toString(service.getTimeout()), 8),
			new GridBagConstraints(1, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(new JLabel("Required Permissions:"),
			new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		// This is a deep copy, so permission edits leave the service untouched until Ok, and a
		// Cancel keeps the service's list as it was.
		permissionIds = SlurpUtils.deepCopy(service.getPermissionIds());

		JPanel permissionsPanel = new JPanel();
		permissionsPanel.add(permissionsLabel = new JLabel(service.getPermissionNames()));

		MarginButton permissionsButton = new SelectPermissionsAction(this, "...", null);

		// Only the tooltip text reflects whether any permissions exist; the button is added the
		// same way in both cases.
		permissionsButton.setToolTipText(ses.getConfig().getPermissions().size() == 0 ?
			"No permissions to choose from" : "Select permissions");

		permissionsPanel.add(permissionsButton);

		add(permissionsPanel,
			new GridBagConstraints(1, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(), 0, 0));

		add(new JLabel("Schedule Expression (cron):"),
			new GridBagConstraints(0, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		JPanel schedulePanel = new JPanel();

		// An empty schedule means no schedule; on Ok it is stored as null, and any other text is
		// checked as a Quartz cron expression.
		schedulePanel.add(scheduleField = new TextField(service.getSchedule(), 8));
		schedulePanel.add(new JLabel(" (while web serving)"));

		add(schedulePanel,
			new GridBagConstraints(1, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(new JLabel("Autorun:"),
			new GridBagConstraints(0, 6, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		JPanel autorunPanel = new JPanel(new GridBagLayout());

		// Each checkbox starts from the service's flag; on Ok an unticked box is saved as null
		// rather than false.
		autorunPanel.add(startupCheckBox = new JCheckBox("At web startup", service.isRunAtStartup()),
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		autorunPanel.add(shutdownCheckBox = new JCheckBox("At web shutdown", service.isRunAtShutdown()),
			new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		// Glue in column 2 takes the spare width, which keeps both checkboxes left-aligned.
		autorunPanel.add(Box.createHorizontalGlue(),
			new GridBagConstraints(2, 0, 1, 1, 1, 1,
				GridBagConstraints.PAGE_END, GridBagConstraints.BOTH,
				SlurpUtils.zeroInsets(), 0, 0));

		add(autorunPanel,
			new GridBagConstraints(1, 6, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SlurpUtils.zeroInsets(), 0, 0));

		add(new JLabel("DB Transactions:"),
			new GridBagConstraints(0, 7, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		// Items are the names from JdbcHelper.transactionNames(). The service's current mode is
		// selected by its string value, which DbTransaction.fromValue maps back on Ok.
		dbTransactionCombo = new JComboBox<>(JdbcHelper.transactionNames());
		dbTransactionCombo.setSelectedItem(service.getDbTransaction().value());

		add(dbTransactionCombo,
			new GridBagConstraints(1, 7, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(new RequiredLabel("Output Cache Time (ms, 0=no cache):"),
			new GridBagConstraints(0, 8, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		// On Ok, a cache time of zero is saved as null.
		add(outputCacheField = new TextField(Long.toString(service.getOutputCacheTime()), 8),
			new GridBagConstraints(1, 8, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(new JLabel("Execute in Background:"),
			new GridBagConstraints(0, 9, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		backgroundCheckBox = new JCheckBox();

		add(backgroundCheckBox,
			new GridBagConstraints(1, 9, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		// The box starts from the service's current flag; Ok compares against that flag to set
		// backgroundChanged.
		backgroundCheckBox.setSelected(service.isBackground());

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton, BorderLayout.WEST);
		buttonPanel.add(cancelButton, BorderLayout.EAST);

		// The buttons take row 10 and span both columns, below the ten property rows 0 to 9.
		add(buttonPanel,
			new GridBagConstraints(0, 10, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		pack();

		ses.centerDialog(this);

		setVisible(true);
	}
}
