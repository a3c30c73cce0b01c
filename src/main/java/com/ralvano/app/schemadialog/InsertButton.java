/*
 * A button that inserts the constant selected in the text generation dialog's field list into its
 * format area, as expression text.
 */
package com.ralvano.app.schemadialog;

import java.awt.event.ActionEvent;

import com.ralvano.a.l.button.ActionButton;
import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;

final class InsertButton extends ActionButton
{
	private TextGenerationDialog owner;

	InsertButton(TextGenerationDialog p_owner, String p_text, String p_helpFile)
	{
		super(p_text, null);
		owner = p_owner;
	}

	@Override
	public final void onAction(ActionEvent p_evt)
	{
		ParamOperand opnd = owner.fieldList.getSelectedConstant();
		// Clicking with nothing selected does nothing.
		if (opnd != null)
		{
			SlurpUtils.insertText(owner.formatArea, opnd.toExpressionText());
		}
	}
}
