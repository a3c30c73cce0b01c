/*
 * An output dialog button that passes the displayed text to SlurpUtils' save dialog, suggesting
 * output.xml or output.json from the owner action's xml flag.
 */
package com.ralvano.support;

import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

/** Save the XML or JSON text to a file */
final class SaveOutputAction extends ActionButton
{private OutputViewDialog dialog;

 SaveOutputAction(OutputViewDialog dialog, String buttonLabel, String helpGuidePage)
 {super(buttonLabel, null);
  this.dialog = dialog;
 }

 protected final void onAction(ActionEvent e)
 {SlurpUtils.saveTextWithDialog(dialog.textArea.getText(), dialog.owner.xml ? "output.xml" : "output.json");
 }
}
