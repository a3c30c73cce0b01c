package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class TokenOkAction extends DialogCloseButton {
	private AccessTokenDialog tokenDialog;
	TokenOkAction(AccessTokenDialog dialog,JDialog owningDialog,String label,String icon) {
		super(owningDialog,label,null);
		tokenDialog=dialog;
	}
	@Override
	public final boolean shouldClose() {
		String name;
		if ((name=tokenDialog.nameField.getText()).length()==0) {
			SlurpUtils.showWrappedMessage("Name is required");
			return false;
		}
		if (!SlurpUtils.isWord(name)) {
			SlurpUtils.showWrappedMessage("Invalid name/id (it can only contain letters, digits, hyphens and underscores)");
			return false;
		}
		// The name must match exactly, including case.
		AccessToken matchingToken=null;
		for (AccessToken token : tokenDialog.config.getAccessTokens())
			if (token.getName().equals(name)) {
				matchingToken=token;
				break;
			}
		/*
		 * If there is a token with this name there are the following possibilities:
		 * 
		 *   1) We are creating a new token so this is a problem
		 *   
		 *   2) We are updating an existing token and the tokens doesn't match (by id) the one being
		 *   updated (ie. something else is already using this name)
		 */
		if ((matchingToken != null) && ((tokenDialog.token == null) || ((tokenDialog.token != null) && (tokenDialog.token.getId()!=matchingToken.getId())))) {
			SlurpUtils.showWrappedMessage("A token with this name already exists");
			return false;
		}
		// A new token gets a time-based id and is appended to the config list. An existing token
		// has its permissions cleared so the loop below rebuilds them from the boxes.
		if (tokenDialog.token==null) {
			tokenDialog.token=new AccessToken();
			tokenDialog.token.setId(SlurpUtils.uniqueTimeMillis());
			tokenDialog.token.setName(name);
			tokenDialog.config.getAccessTokens().add(tokenDialog.token);
		} else {
			tokenDialog.token.setName(name);
			tokenDialog.token.getPermissions().clear();
		}
		// Index col pairs a box with the permission at the same position. This assumes the
		// permission list is unchanged since the dialog was built.
		for (int col=0; col<tokenDialog.config.getPermissions().size(); col++)
			if (tokenDialog.permissionBoxes.get(col).isSelected())
				tokenDialog.token.getPermissions().add(Long.valueOf(tokenDialog.config.getPermissions().get(col).getId()));
		return true;
	}
}
