package com.ralvano.outputview;

import com.ralvano.a.l.button.ActionButton;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.support.SlurpUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Sets the input tree from a JSON or XML text, read the way the server reads a request body.
 */
final class ImportTestDataAction extends ActionButton {
	private RunDialog owner;
	
	ImportTestDataAction(RunDialog owner, String label) {
		super(label, null);
		this.owner = owner;
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
		JTextArea area;
		JScrollPane sp;
		String text;
		
		area = new JTextArea(15, 50);
		sp = new JScrollPane(area);
		sp.setPreferredSize(new Dimension(500, 300));
		
		if (JOptionPane.showConfirmDialog(
				owner, 
				sp, 
				"Set test data from JSON/XML", 
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
				|| (text = area.getText().trim()).length() == 0) {
			return;
		}
		
		try {
			RunData d;
			
			// A leading '<' means XML, anything else is read as JSON.
			d = (text.startsWith("<") 
					? RunData.parseXml(null, owner.inputContainer, text) 
					: RunData.parseJson(null, owner.inputContainer, text));
			owner.setTreeModel(d.toSchemaData().buildTree(owner.inputContainer).getModel());
		} catch (Exception x) {
			SlurpUtils.showWrappedMessage("Unable to set test data: " + x.getMessage());
		}
	}
}
