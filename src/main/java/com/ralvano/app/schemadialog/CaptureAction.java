/*
 * Inserts a field placeholder, $f{name} or $f{name:width}, into the pattern area of the owning
 * TextParseDialog when the capture button is pressed. It checks the dialog's name and width fields
 * and clears both once they pass. Any selected pattern text is replaced by the placeholder.
 * TextParseDialog.applyConfiguration later reads these placeholders back as output field names.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Capture button that inserts a field placeholder into the pattern
 * 
 *
 */
final class CaptureAction extends ActionButton {
	private TextParseDialog dialog;

	CaptureAction(TextParseDialog dialog, String capt, String tt) {
		super(capt, null);
		this.dialog = dialog;
	}

	@Override
	public final void onAction(ActionEvent e) {
		// If the name is empty or fails SlurpUtils.isIdentifier, a message is shown, focus goes
		// back to the name field, and the pattern is left untouched.
		String fieldName = dialog.captureNameField.getText();
		if (fieldName.length() == 0) {
			SlurpUtils.showWrappedMessage("Please specify the capture field name");
			dialog.captureNameField.grabFocus();
			return;
		}
		if (!SlurpUtils.isIdentifier(fieldName)) {
			SlurpUtils.showWrappedMessage(
					"Invalid field name (it must start with a letter or underscore and can be followed by letters, digits, hyphens, underscores and periods)");
			dialog.captureNameField.grabFocus();
			return;
		}
		
		// When parseWidth returns null it has already shown its own message. A blank width comes
		// back as 0.
		Integer width = dialog.parseWidth();
		if (width == null) {
			return;
		}
		
		try {
			dialog.captureNameField.setText("");
			dialog.widthField.setText("");
			// A width of 0 adds no suffix. The name "id" with width 5 gives $f{id:5}, and with a
			// blank width it gives $f{id}.
			if (width.intValue() !=0) {
				fieldName +=":" +Integer.toString(width.intValue());
			}
			Document doc=dialog.patternArea.getDocument();
			// The selection is removed first so that selected text is replaced rather than kept
			// beside the placeholder.
			doc.remove(dialog.patternArea.getSelectionStart(), (dialog.patternArea.getSelectionEnd() - dialog.patternArea.getSelectionStart()));
			doc.insertString(dialog.patternArea.getCaretPosition(),"$f{".concat(fieldName).concat("}"), null);
			dialog.patternArea.requestFocusInWindow();
		} catch (BadLocationException exc) {
			Log.log(LogLevel.WARNING, "Exception inserting into document...", exc);
		}
	}
}
