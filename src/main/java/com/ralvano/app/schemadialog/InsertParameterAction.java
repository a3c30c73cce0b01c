/*
 * Button next to the parameter picker that writes the selected parameter's expression text into
 * the owner's query editor, replacing any selected text.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.ParamOperand;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

final class InsertParameterAction extends ActionButton {

	private QueryEditorPanel panel;

	private final ConstantComboBox picker;

	InsertParameterAction(QueryEditorPanel paramJDBCQueryPanel, String paramString1,
			String paramString2, ConstantComboBox paramConstantComboBox) {
		super(paramString1, null);
		this.panel = paramJDBCQueryPanel;
		this.picker = paramConstantComboBox;
	} //<init>()

	@Override
	public final void onAction(ActionEvent paramActionEvent) {
		// Nothing happens when the picker has no selection.
		ParamOperand anInput = this.picker.getSelectedConstant();
		if (anInput != null)
			try {
				Document aDocument = this.panel.owner.queryText.getDocument();
				// Example: a selection from 10 to 14 removes four characters; with no selection
				// the length is 0 and nothing is removed. The insert then goes at the caret, which
				// after the removal sits at the old selection start.
				aDocument.remove(this.panel.owner.queryText.getSelectionStart(),
						this.panel.owner.queryText.getSelectionEnd() -
						this.panel.owner.queryText.getSelectionStart());
				aDocument.insertString(this.panel.owner.queryText.getCaretPosition(),
						anInput.toExpressionText(), (AttributeSet)null);
				// Focus goes back to the editor so typing can continue after the inserted text.
				this.panel.owner.queryText.requestFocusInWindow();
			} catch (BadLocationException aBadLocationException) {
				Log.log(LogLevel.WARNING, "Exception inserting into document: " +
						aBadLocationException.getMessage(), aBadLocationException);
			}
	} //onAction()

} //InsertParameterAction
