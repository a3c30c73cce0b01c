/*
 * Builds the dialog that edits a REST operation and, on Ok, rebuilds the operation's whole input
 * and output field layout. The constructor loads the stored spec location, method and binary flags
 * into the controls, then lays out rows for the spec, the method and the flags, with a button row
 * beneath. applyOperation either parses the spec through SpecParser, which yields server, path,
 * parameter, body and response definitions, or builds the plain Url layout from the method box and
 * checkboxes. It then copies values across from the previous input container, fills the defaults
 * and hands the operation to the canvas callback; nameValueList and parameters build the repeated
 * sub-containers.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.importer.wizard.OperationParser;
import com.ralvano.importer.wizard.SpecParser;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * REST call editor. Without an OpenAPI spec the operation takes a plain Url, Method, headers, URL
 * parameters and body; with one, the chosen path and method (PathMethodDialog) give the server,
 * path, parameter containers, body and Response&lt;code&gt; fields that RestOperation reads.
 */
@SuppressWarnings("serial")
public final class RestfulCallPanel extends DialogPanel {

	/** Upper case; PathMethodDialog looks them up lower-cased in an OpenAPI path item. */
	public static final String[] httpMethods = { "GET", "PUT", "POST", "DELETE", "OPTIONS", "HEAD", "PATCH", "TRACE" };

	/**
	 * Edited in place by applyOperation and then passed to callback together with newOperation.
	 */
	private SlpRsOperation operation;
	private DesignCanvas callback;
	private boolean newOperation;
	private JTextField specField;
	private JComboBox<String> methodBox = new JComboBox<>(httpMethods);
	private JCheckBox binaryRequestBox = new JCheckBox("Binary request body");
	private JCheckBox binaryResponseBox = new JCheckBox("Binary response body");

	public RestfulCallPanel(SlpRsOperation operation, DesignCanvas callback, boolean newOperation) {
		super();
		setLayout(new GridBagLayout());
		this.operation = operation;
		this.callback = callback;
		this.newOperation = newOperation;
		// A missing spec location shows as empty text, and applyOperation treats empty (after
		// trimming) as the plain Url layout.
		specField = new JTextField(operation.getOpenApiUrl() == null ? "" : operation.getOpenApiUrl(), 40);
		// The stored method is expected to be non-null. When it is empty the box keeps its first
		// item, GET.
		String method = operation.getInput().getDefaultTextValue("Method");
		if (method.length() > 0) {
			// Stored methods are upper-cased to match httpMethods. On this non-editable box, a
			// value not in the list leaves the selection unchanged.
			methodBox.setSelectedItem(method.toUpperCase());
		}
		// A null flag shows as unchecked, which matches applyOperation storing null rather than
		// FALSE.
		binaryRequestBox.setSelected(Boolean.TRUE.equals(operation.isBinaryRequest()));
		binaryResponseBox.setSelected(Boolean.TRUE.equals(operation.isBinaryResponse()));

		add(new JLabel("OpenAPI spec (file or URL, optional):"), new GridBagConstraints(0, 0, 1, 1, 0.001, 0.001,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(specField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.001, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		// Find always returns false, so choosing a file never counts as a run. It only fills the
		// spec field and remembers the chosen directory for the next chooser.
		add(new RunButton(this, "Find", null) {
			@Override
			protected boolean shouldRun() {
				JFileChooser fc = new JFileChooser(SlurpUtils.getLastDirectory());
				if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					SlurpUtils.setLastDirectory(fc.getCurrentDirectory());
					specField.setText(fc.getSelectedFile().getPath());
				}
				return false;
			}
		}, new GridBagConstraints(2, 0, 1, 1, 0.001, 0.001, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		add(new JLabel("Method (without spec):"), new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(methodBox, new GridBagConstraints(1, 1, 1, 1, 0.001, 0.001, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel flags = new JPanel();
		flags.add(binaryRequestBox);
		flags.add(binaryResponseBox);
		add(flags, new GridBagConstraints(1, 2, 1, 1, 0.001, 0.001, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel buttons = new JPanel();
		// Ok's outcome is applyOperation's: a declined confirmation, a spec that fails to parse,
		// or a cancelled path choice returns false.
		buttons.add(new RunButton(this, "Ok", null) {
			@Override
			protected boolean shouldRun() {
				return applyOperation();
			}
		});
		buttons.add(new RunButton(this, "Cancel", null));
		add(buttons, new GridBagConstraints(0, 3, 3, 1, 0.001, 0.001, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		// Called only after every child has been added to the panel.
		Slurp.placeComponentFor(this, operation);
	}

	@Override
	public final String getTitle() {
		return "Http Request";
	}

	/**
	 * Every early return comes before the first change to the operation, so a declined or failed
	 * Ok leaves it untouched. The new containers are built aside and swapped in at the end.
	 */
	private boolean applyOperation() {
		if (!RunDialog.confirmAbort()) {
			return false;
		}
		// Trimming makes a whitespace-only entry count as no spec.
		String spec = specField.getText().trim();
		// Kept so that values of fields surviving the rebuild can be copied over afterwards.
		SlpFieldContainer previous = operation.getInput();
		SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
		SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
		List<SlpField> in = input.getFields();
		List<SlpField> out = output.getFields();
		OperationParser parser = null;

		if (spec.length() != 0) {
			try {
				parser = new SpecParser(operation, spec).parse();
			} catch (Exception ex) {
				SlurpUtils.showWrappedMessage(ex.getMessage());
				return false;
			}
			// Cancelled in PathMethodDialog.
			if (parser == null) {
				return false;
			}
			// The spec layout splits the plain layout's single Url into Server and Path; both
			// layouts keep Method.
			in.add(SlpField.newInstanceRO("Server", FieldType.TEXT, true, false));
			in.add(SlpField.newInstanceRO("Path", FieldType.TEXT, true, false));
			in.add(SlpField.newInstanceRO("Method", FieldType.TEXT, true, false));
		} else {
			in.add(SlpField.newInstanceRO("Url", FieldType.TEXT, true, false));
			in.add(SlpField.newInstanceRO("Method", FieldType.TEXT, true, false));
		}
		// Both layouts share BasicAuth, whose Password field is created hidden, and an input
		// Headers list.
		SlpFieldContainer basicAuth = SlpFieldContainer.newInstanceRO("BasicAuth", false, false);
		basicAuth.getFields().add(SlpField.newInstanceRO("Username", FieldType.TEXT, true, false));
		basicAuth.getFields().add(SlpField.newInstanceROHidden("Password", FieldType.TEXT, true, false));
		in.add(basicAuth);
		in.add(nameValueList("Headers", false));
		out.add(SlpField.newInstanceRO("HttpCode", FieldType.INTEGER, true, false));
		// The response Headers list is created with required true, the request one with false.
		out.add(nameValueList("Headers", true));

		if (parser != null) {
			// All five parameter containers are always added, each empty when the spec defines
			// none of that kind.
			in.add(parameters("ServerVariables", parser.serverVariables));
			in.add(parameters("PathParameters", parser.pathParams));
			in.add(parameters("QueryParameters", parser.queryParams));
			in.add(parameters("HeaderParameters", parser.headerParams));
			in.add(parameters("CookieParameters", parser.cookieParams));
			// A body container is added only when the spec operation has a request body.
			if (parser.body != null) {
				in.add(parser.body);
			}
			// The Response<code> containers are filled from the response text, so Body is TEXT.
			out.add(SlpField.newInstanceRO("Body", FieldType.TEXT, false, false));
			out.addAll(parser.responses);
			operation.setOpenApiUrl(spec);
			// The binary checkboxes only apply without a spec, so both flags are cleared here.
			operation.setBinaryRequest(null);
			operation.setBinaryResponse(null);
		} else {
			in.add(nameValueList(SlpField.CONTAINER_URL_PARAMS, false));
			// Without a spec, each Body is streamable and its type follows its checkbox: BINARY
			// when ticked, TEXT otherwise.
			in.add(SlpField.newInstanceROstreamable("Body", binaryRequestBox.isSelected() ? FieldType.BINARY : FieldType.TEXT, false, false));
			out.add(SlpField.newInstanceROstreamable("Body", binaryResponseBox.isSelected() ? FieldType.BINARY : FieldType.TEXT, false, false));
			operation.setOpenApiUrl(null);
			// Stored as TRUE or null, never FALSE.
			operation.setBinaryRequest(binaryRequestBox.isSelected() ? Boolean.TRUE : null);
			operation.setBinaryResponse(binaryResponseBox.isSelected() ? Boolean.TRUE : null);
		}

		// Values of fields that keep their name and type carry over from the previous layout.
		if (previous != null) {
			input.copySettingsFrom(previous);
		}
		// Runs after copySettingsFrom so that the server, path and method from the spec override
		// any carried-over values.
		if (parser != null) {
			input.setDefaultTextValue("Server", parser.url);
			input.setDefaultTextValue("Path", parser.title);
			// Upper-cased to the form of httpMethods, which the constructor selects from.
			input.setDefaultTextValue("Method", parser.operationName.toUpperCase());
			// Finds the ServerVariables container added above; each variable gets its spec
			// description as its default text.
			SlpFieldContainer variables = input.findContainerField("ServerVariables", null);
			for (GenericFieldSpec variable : parser.serverVariables) {
				variables.setDefaultTextValue(variable.name, variable.description);
			}
		} else {
			// In plain mode the method always comes from the box, overriding any carried-over
			// value.
			input.setDefaultTextValue("Method", (String)methodBox.getSelectedItem());
		}
		// Both containers are replaced only now, after all the checks have passed.
		operation.setInput(input);
		operation.setOutput(output);
		callback.placeComponent(operation, newOperation);
		return true;
	}

	/**
	 * A list container holding a required TEXT Name and Value field. The required argument is
	 * passed as the container's second flag.
	 */
	private static SlpFieldContainer nameValueList(String name, boolean required) {
		SlpFieldContainer list = SlpFieldContainer.newInstanceRO(name, required, true);
		list.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
		list.getFields().add(SlpField.newInstanceRO("Value", FieldType.TEXT, true, false));
		return list;
	}

	/**
	 * One field per spec entry, taking its name, type and flag. An empty list gives an empty
	 * container.
	 */
	private static SlpFieldContainer parameters(String name, List<GenericFieldSpec> specs) {
		SlpFieldContainer container = SlpFieldContainer.newInstanceRO(name, false, false);
		for (GenericFieldSpec spec : specs) {
			container.getFields().add(SlpField.newInstanceRO(spec.name, spec.type, spec.flag, false));
		}
		return container;
	}
}
