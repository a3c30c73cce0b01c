/*
 * Shows a modal form for creating or updating one access token: a required name field and one
 * checkbox per permission in the owner's config. When existingToken is null the title says Create
 * and every box starts unchecked. Otherwise the name is prefilled, and each box is checked if the
 * token's permission list holds that permission's id. The Ok button is a TokenOkAction that
 * validates the form and writes the token into config, so callers read isConfirmed and getToken
 * once the constructor returns.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public final class AccessTokenDialog extends JDialog {
	/**
	 * The owner's working config: new tokens are added to it, and its permission list sets the
	 * checkbox order.
	 */
	SlpConfig config;
	AccessToken token;
	TextField nameField;
	/**
	 * Kept in the same order as config.getPermissions(), so index i here is the box for permission
	 * i when the Ok action reads the selections back.
	 */
	List<JCheckBox> permissionBoxes=new ArrayList<JCheckBox>();
	private DialogCloseButton okButton=new TokenOkAction(this,this,"Ok",null);
	private DialogCloseButton cancelButton=new DialogCloseButton(this,"Cancel",null);
	public AccessTokenDialog(SecurityDialog owner,AccessToken existingToken) {
		super(owner,((existingToken==null) ? "Create" : "Update")+" Token",true);
		setLayout(new GridBagLayout());
		config=owner.getConfig();
		token=existingToken;
		add(new RequiredLabel("Name:"),new GridBagConstraints(0,0,1,1,.001,.001,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		add(nameField=new TextField((token==null) ? "" : token.getName(),30),new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,SlurpUtils.defaultInsets(),0,0));
		JPanel permissionsPanel;
		(permissionsPanel=new JPanel(new GridBagLayout())).setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),"Having Permissions"));
		int col=0;
		for (SlpPermission hostPerm : config.getPermissions()) {
			JCheckBox box=new JCheckBox(hostPerm.getName(),((token!=null) && token.getPermissions().contains(hostPerm.getId())));
			permissionsPanel.add(box,new GridBagConstraints(col++,0,1,1,.001,.001,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
			permissionBoxes.add(box);
		}
		// Glue in the column after the last box takes the spare width, keeping the boxes packed to
		// the left.
		permissionsPanel.add(Box.createHorizontalGlue(),new GridBagConstraints(col,0,1,1,1.0,1.0,GridBagConstraints.PAGE_END,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
		add(permissionsPanel,new GridBagConstraints(0,1,2,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,SlurpUtils.defaultInsets(),0,0));
		JPanel buttonsPanel;
		(buttonsPanel=new JPanel()).add(okButton);
		buttonsPanel.add(cancelButton);
		add(buttonsPanel,new GridBagConstraints(0,2,2,1,.001,.001,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		pack();
		Slurp.getInstance().centerDialog(this);
		// The dialog is modal, so this call blocks until it closes and the constructor returns
		// only after the user is done.
		setVisible(true);
	}
	public final boolean isConfirmed() {
		// Delegates to the Ok button's isClosed state rather than keeping a flag here.
		return okButton.isClosed();
	}
	public final AccessToken getToken() {
		// After a confirmed create this is the token the Ok action built and added to config; for
		// an update it is the object passed in; it stays null when a create is cancelled.
		return token;
	}
}
