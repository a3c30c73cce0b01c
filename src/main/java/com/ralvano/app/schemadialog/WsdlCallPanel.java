/*
 * Runs a two-page dialog that binds a web service operation to one operation of a WSDL. The
 * constructor shows WsdlPanel with a URL field whose text enables or disables loadButton. After a
 * load, setWizardContent reads the service name and address from the WSDL text, and
 * refreshAfterLoad swaps the first page for a list of namespaceProvider's operations. Ok on that
 * page calls applyOperation, which copies the chosen pair's request and response fields, the URL,
 * name, action and namespaces into the operation and hands it to the canvas. refreshAfterLoad and
 * applyOperation read namespaceProvider, so it must be set before them, and setWizardContent's
 * values take effect only if it runs first.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.importer2.FieldContainerPair;
import com.ralvano.importer2.SchemaGenerator;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.StringReader;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Web service call wizard. The first page takes the WSDL (WsdlPanel); once it is loaded, the second
 * page lists its operations, and Ok sets the Request and Response fields, the SOAP action, the
 * default Url and the namespaces of the operation.
 */
@SuppressWarnings("serial")
public final class WsdlCallPanel extends DialogPanel {

	private SlpWsOperation operation;
	private DesignCanvas callback;
	private boolean newOperation;
	private WsdlPanel wsdlPanel;
	/** soap:address location and service name read from the loaded WSDL, or null. */
	private String serviceUrl;
	private String serviceName;
	/**
	 * Package-visible so that WsdlPanel and the static helpers can reach it.
	 */
	JTextField wsdlUrlField;
	RunButton loadButton;
	SchemaGenerator namespaceProvider;

	public WsdlCallPanel(SlpWsOperation operation, DesignCanvas callback, boolean newOperation) {
		super();
		setLayout(new GridBagLayout());
		this.operation = operation;
		this.callback = callback;
		this.newOperation = newOperation;
		// Created before WsdlPanel, which reads it and creates loadButton.
		wsdlUrlField = new JTextField(operation.getWsdlUrl() == null ? "" : operation.getWsdlUrl(), 40);
		wsdlPanel = new WsdlPanel(this);
		// All three document callbacks share one check: Load is enabled only while the field holds
		// text. loadButton must already exist when the text first changes.
		wsdlUrlField.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
			@Override public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
			@Override public void changedUpdate(DocumentEvent e) {
				loadButton.setEnabled(wsdlUrlField.getText().length() > 0);
			}
		});
		add(wsdlPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		Slurp.placeComponentFor(this, operation);
	}

	@Override
	public final String getTitle() {
		// The service name appears in the title once setWizardContent has found one.
		return "Web Service Call" + (serviceName == null ? "" : ": " + serviceName);
	}

	/**
	 * Reads the service name and the soap:address location (SOAP 1.1 or 1.2) of the WSDL. A WSDL
	 * that cannot be read leaves both unset.
	 */
	static void setWizardContent(WsdlCallPanel panel, String wsdlText) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for the wildcard-namespace lookups below. The features
			// that follow stop the parser from fetching external entities or DTDs and from
			// expanding entity references.
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(wsdlText)));
			// The "*" namespace matches service elements under any prefix; only the first service
			// is read.
			NodeList services = doc.getElementsByTagNameNS("*", "service");
			// A readable WSDL with no service, or no non-empty location, leaves the earlier name
			// and URL as they were.
			if (services.getLength() > 0) {
				panel.serviceName = ((Element) services.item(0)).getAttribute("name");
				// Matching any namespace covers both soap:address and soap12:address; the first
				// non-empty location wins.
				NodeList addresses = ((Element) services.item(0)).getElementsByTagNameNS("*", "address");
				for (int i = 0; i < addresses.getLength(); i++) {
					String location = ((Element) addresses.item(i)).getAttribute("location");
					if (location.length() > 0) {
						panel.serviceUrl = location;
						break;
					}
				}
			}
		} catch (Exception ex) {
			panel.serviceName = null;
			panel.serviceUrl = null;
		}
	}

	/**
	 * Replaces the WSDL page with the list of the operations found.
	 */
	static void refreshAfterLoad(WsdlCallPanel panel) {
		// The loop reselects the pair whose name equals the operation's stored name, so reopening
		// shows the previous choice. If several pairs share that name, the last one stays
		// selected.
		final JList<FieldContainerPair> operations = new JList<>(panel.namespaceProvider.getOperations());
		operations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		for (FieldContainerPair pair : panel.namespaceProvider.getOperations()) {
			if (pair.getName().equals(panel.operation.getOperationName())) {
				operations.setSelectedValue(pair, true);
			}
		}
		// With no match, the first operation is preselected. An empty list has no selection and Ok
		// stays disabled.
		if (operations.getSelectedIndex() < 0 && operations.getModel().getSize() > 0) {
			operations.setSelectedIndex(0);
		}
		final WsdlCallPanel wizard = panel;
		RunButton okButton = new RunButton(panel, "Ok", null) {
			@Override
			protected boolean shouldRun() {
				FieldContainerPair pair = operations.getSelectedValue();
				// A null pair is checked first, so an empty selection never prompts for
				// confirmation.
				if (pair == null || !RunDialog.confirmAbort()) {
					return false;
				}
				wizard.applyOperation(pair);
				return true;
			}
		};
		okButton.setEnabled(operations.getModel().getSize() > 0);

		// The operation page takes the same grid cell the WSDL page held.
		panel.remove(panel.wsdlPanel);
		JPanel page = new JPanel(new GridBagLayout());
		page.add(new JLabel("Operation:"), new GridBagConstraints(0, 0, 1, 1, 0.001, 0.001, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		page.add(new JScrollPane(operations), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(new RunButton(panel, "Cancel", null));
		page.add(buttons, new GridBagConstraints(0, 1, 2, 1, 0.001, 0.001, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		panel.add(page, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		// Retitles only when a service name is known, since the title without one is unchanged.
		if (panel.serviceName != null) {
			panel.setFrameTitle(panel.getTitle());
		}
		// Packing the enclosing internal frame resizes it to the new page. Outside an internal
		// frame this step is skipped.
		JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, panel);
		if (frame != null) {
			frame.pack();
		}
		// Needed because children were removed and added after the panel was shown.
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * The operation must already have Request and Response containers, because the results of
	 * findContainerField are used without a null check. Their field lists are replaced outright.
	 */
	private void applyOperation(FieldContainerPair pair) {
		SlpFieldContainer request = operation.getInputContainer().findContainerField("Request", null);
		request.getFields().clear();
		request.getFields().addAll(pair.getInput().getFields());
		request.setAdjustAllFields(Boolean.TRUE);
		SlpFieldContainer response = operation.getOutputContainer().findContainerField("Response", null);
		response.getFields().clear();
		response.getFields().addAll(pair.getOutput().getFields());
		response.setAdjustAllFields(Boolean.TRUE);
		// Without an address from the WSDL, the operation's current Url default is kept.
		if (serviceUrl != null) {
			operation.getInputContainer().setDefaultTextValue("Url", serviceUrl);
		}
		operation.setWsdlUrl(wsdlUrlField.getText());
		operation.setOperationName(pair.getName());
		// The stored operation action is the pair's namespace value.
		operation.setOperationAction(pair.getNamespace());
		// The namespace list is cleared and refilled from the provider rather than merged.
		operation.getNamespaces().clear();
		operation.getNamespaces().addAll(namespaceProvider.getNamespaces().getValues());
		callback.placeComponent(operation, newOperation);
	}
}
