/*
 * Runs a modal two-step wizard over a parsed API specification: the first panel lists the entries
 * of its /paths object, and the second lists the methods the chosen path defines plus a server
 * URL. NextButton and PreviousButton switch panels through switchPanel, rebuilding the incoming
 * panel each time, while the package fields share the current boxes and the chosen path. The
 * constructor shows the dialog and, being modal, returns only once it is hidden; after that,
 * getResult and the two getters read the choice.
 */
package com.ralvano.importer.wizard;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralvano.Slurp;
import com.ralvano.app.schemadialog.RestfulCallPanel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.schemagen.operations.RsOperation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class PathMethodDialog extends JDialog {
	JsonNode spec;
	private String defaultPath;
	private String defaultMethod;
	String defaultServer;
	JComboBox<NamedNode> pathBox;
	JPanel pathPanel;
	/**
	 * Set by NextButton from pathBox and null until Next succeeds; createMethodBox and
	 * buildMethodPanel read it.
	 */
	NamedNode selectedPath;
	/**
	 * methodBox and serverBox stay null until buildMethodPanel runs, so the getters below work
	 * only after the method panel has been shown.
	 */
	JComboBox<NamedNode> methodBox;
	JComboBox<NamedNode> serverBox;
	JPanel methodPanel;
	/**
	 * The buttons are made once and re-added to each rebuilt panel; adding a Swing component to a
	 * new parent removes it from the old one, so cancelButton can sit on both panels in turn.
	 */
	private DialogCloseButton nextButton = new NextButton(this, this, "Next>", null);
	DialogCloseButton previousButton = new PreviousButton(this, this, "<Previous", null);
	DialogCloseButton okButton = new DialogCloseButton(this, "Ok", null);
	DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

	public PathMethodDialog(JsonNode spec, RsOperation rsOperation, String defaultPath, String defaultMethod,
			String defaultServer) {
		super(Slurp.getInstance(), "Select Path, Method and Server", true);
		this.setLayout(new GridBagLayout());
		this.spec = spec;
		this.defaultPath = defaultPath;
		this.defaultMethod = defaultMethod;
		this.defaultServer = defaultServer;
		this.add(this.buildPathPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));
		this.pack();
		this.setLocation(SlurpUtils.offsetPoint(rsOperation.getLocationAbsolute(this)));
		this.setResizable(false);
		this.setVisible(true);
	}

	final JPanel buildPathPanel() {
		JPanel pathPanel;
		(pathPanel = new JPanel(new GridBagLayout())).add(new RequiredLabel("Path:"), new GridBagConstraints(0, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		pathPanel.add(this.pathBox = this.createPathBox(),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel southPanel;
		(southPanel = new JPanel()).add(this.nextButton);
		southPanel.add(this.cancelButton);
		pathPanel.add(southPanel, new GridBagConstraints(0, 1, 2, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		this.pathPanel = pathPanel;
		return pathPanel;
	}

	private JComboBox<NamedNode> createPathBox() {
		// When a previous pathBox exists, its index carries over, and because the spec is
		// unchanged that index still names the same path: coming back with the third path chosen
		// reselects the third path instead of the default.
		int selectedIndex = -1;
		if (this.pathBox != null) {
			selectedIndex = this.pathBox.getSelectedIndex();
		}
		JComboBox<NamedNode> pathBox = new JComboBox<NamedNode>();
		JsonNode at;
		// A missing or non-object /paths leaves an empty box with no selection, and NextButton
		// then reports that a path is required.
		if ((at = this.spec.at("/paths")) != null && at.getNodeType() == JsonNodeType.OBJECT) {
			pathBox = new JComboBox<NamedNode>(
					NamedNode.getChildren((ObjectNode) at).toArray(new NamedNode[0]));
		}
		if (selectedIndex >= 0) {
			pathBox.setSelectedIndex(selectedIndex);
		} else {
			// A box built from an array starts on its first item, so that item stays selected when
			// defaultPath matches nothing.
			selectByValue(pathBox, this.defaultPath);
		}
		return pathBox;
	}

	final JComboBox<NamedNode> createMethodBox() {
		JComboBox<NamedNode> comboBox = new JComboBox<NamedNode>();
		String[] httpMethods;
		int length = (httpMethods = RestfulCallPanel.httpMethods).length;
		for (int index = 0; index < length; index++) {
			String methodText;
			JsonNode at;
			// Each name is looked up in lower case, so an entry GET reads the key get, but the
			// item keeps the name as written for the defaultMethod match.
			if ((at = this.selectedPath.node.path((methodText = httpMethods[index]).toLowerCase())) != null
					&& at.getNodeType() == JsonNodeType.OBJECT) {
				comboBox.addItem(new NamedNode(methodText, (ObjectNode) at));
			}
		}
		// addItem selects the first method added, so it stays chosen when defaultMethod does not
		// match, and a path with no methods leaves the box empty.
		selectByValue(comboBox, this.defaultMethod);
		return comboBox;
	}

	private static void populateUrls(JComboBox<NamedNode> comboBox, JsonNode jsonNode) {
		// Anything but an array adds nothing; within the array, entries that are not objects or
		// lack a string url are skipped, and the url text becomes the item key.
		if (jsonNode == null || jsonNode.getNodeType() != JsonNodeType.ARRAY) {
			return;
		}
		for (JsonNode jsonNode2 : (ArrayNode) jsonNode) {
			JsonNode jsonNode3;
			JsonNode path;
			if ((jsonNode3 = jsonNode2).getNodeType() == JsonNodeType.OBJECT
					&& (path = jsonNode3.path("url")) != null
					&& path.getNodeType() == JsonNodeType.STRING) {
				comboBox.addItem(new NamedNode(path.asText(), (ObjectNode) jsonNode3));
			}
		}
	}

	private static void selectByValue(JComboBox<NamedNode> comboBox, String s) {
		for (int i = 0; i < comboBox.getItemCount(); ++i) {
			NamedNode namedNode;
			// Exact, case-sensitive match where the first equal key wins; a null or unmatched
			// value leaves the current selection.
			if ((namedNode = comboBox.getItemAt(i)).key.equals(s)) {
				comboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	public final NamedNode getResult() {
		// Null unless okButton reports closed and selectedPath is set; these checks short-circuit
		// before methodBox and serverBox are read.
		if (!this.okButton.isClosed() || this.selectedPath == null) {
			return null;
		}
		// The server box always holds a selected item after buildMethodPanel, so in practice this
		// rejects an empty method box.
		if (this.methodBox.getSelectedIndex() < 0 || this.serverBox.getSelectedIndex() < 0) {
			return null;
		}
		return this.selectedPath;
	}

	public final NamedNode getSelectedMethod() {
		return (NamedNode) this.methodBox.getSelectedItem();
	}

	public final NamedNode getSelectedServer() {
		return (NamedNode) this.serverBox.getSelectedItem();
	}

	final JPanel buildMethodPanel() {
		JPanel methodPanel;
		(methodPanel = new JPanel(new GridBagLayout())).add(new RequiredLabel("Method:"),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		methodPanel.add(this.methodBox = this.createMethodBox(),
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		methodPanel.add(new RequiredLabel("Server:"), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		// servers of the selected path first, then the global ones, else an empty entry
		JComboBox<NamedNode> serverBox;
		populateUrls(serverBox = new JComboBox<NamedNode>(), this.selectedPath.node.path("servers"));
		if (serverBox.getItemCount() == 0) {
			populateUrls(serverBox, this.spec.at("/servers"));
		}
		if (serverBox.getItemCount() == 0) {
			// The placeholder has an empty key and a null node, so a spec without servers still
			// yields a selectable entry.
			serverBox.addItem(new NamedNode("", null));
		}
		selectByValue(serverBox, this.defaultServer);
		this.serverBox = serverBox;
		methodPanel.add(serverBox,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel southPanel;
		(southPanel = new JPanel()).add(this.previousButton);
		southPanel.add(this.okButton);
		southPanel.add(this.cancelButton);
		methodPanel.add(southPanel, new GridBagConstraints(0, 2, 2, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		this.methodPanel = methodPanel;
		return methodPanel;
	}

	final void switchPanel(JPanel oldPanel, JPanel newPanel) {
		// The new panel takes the old one's grid cell, and pack resizes the dialog to the new
		// panel's preferred size.
		oldPanel.setVisible(false);
		this.remove(oldPanel);
		this.add(newPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		this.revalidate();
		this.pack();
		this.repaint();
	}
}
