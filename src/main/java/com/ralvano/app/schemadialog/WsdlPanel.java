/*
 * First page of the WSDL wizard: a required WSDL file-or-URL row with a browse button, and below
 * it the Find Operations and Cancel buttons. The text field and the load button belong to the
 * WsdlCallPanel, which this panel lays out and which both actions reach through the wizard field.
 */
package com.ralvano.app.schemadialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.support.SlurpUtils;

final class WsdlPanel extends JPanel {

	private RunButton findAction;
	WsdlCallPanel wizard;
	
	public WsdlPanel(WsdlCallPanel wizard) {
		super(new GridBagLayout());
		
		this.wizard = wizard;
		this.findAction = new WsdlBrowseAction(this,wizard,"Find",null);
		
		this.add(new RequiredLabel("WSDL (file or URL):"),new GridBagConstraints(0,0,1,1,0.001,0.001,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(wizard.wsdlUrlField,new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,SlurpUtils.defaultInsets(),0,0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the browse button ends the row.
		this.add(findAction,new GridBagConstraints(2,0,0,1,0.001,0.001,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		wizard.loadButton = new WsdlFindAction(this,wizard,"Find Operations",null);
		// The load button starts enabled only when the wizard's field already holds text; the
		// browse action updates it afterwards.
		wizard.loadButton.setEnabled(wizard.wsdlUrlField.getText().length() > 0);
		
		JPanel p;
		
		this.add(p = new JPanel(),new GridBagConstraints(0,1,3,1,0.001,0.001,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		p.add(wizard.loadButton);
		p.add(new RunButton(wizard,"Cancel",null));
		
	}

}
