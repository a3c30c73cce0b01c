/*
 * Builds a modal dialog that shows the owner's run data serialized as XML or JSON, with Close and
 * Save As buttons. The run data is copied and hidden fields are masked on that copy before writing
 * into a byte buffer. If serialization fails, the error is logged and its message becomes part of
 * the text shown. The constructor returns only after the modal dialog is closed.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.ActionButton;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.runtime.service.data.RunData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Pop up a dialog to view the output */
final class OutputViewDialog extends JDialog
{ViewOutputAction owner;
 /**
  * Package-private so SaveOutputAction can read the displayed text when saving.
  */
 JTextArea textArea;
 private ActionButton saveButton = new SaveOutputAction(this, "Save As", null);

 /** @param owner action containing details for output */
 public OutputViewDialog(ViewOutputAction owner)
 {super(Slurp.getInstance(), (owner.xml ? "XML" : "JSON")+" Output", true);
  this.owner = owner;
  setLayout(new GridBagLayout());

  ByteArrayOutputStream sw = new ByteArrayOutputStream();
  try
   {RunData runData = owner.source.getRunData().copyData();
    // Masking is applied to the copy returned by copyData, not to the source's own run data.
    runData.maskHidden(owner.container, true);
    if (owner.xml)
     RunData.writeXml(null, sw, runData, owner.container, true, false, NamespaceRegistry.DEFAULT);
    else
     RunData.writeJson(null, sw, runData, owner.container, true);
   }
  catch (Exception ex)
   {Log.log(LogLevel.SEVERE, "PopupTextView failed", ex);
    // The buffer may already hold partial output, so the error text is appended after whatever was
    // written. The catch is needed only because OutputStream.write declares IOException.
    try {sw.write(("Error: "+ex.getMessage()).getBytes());} catch (IOException e) {}
   }

  textArea = new UndoTextArea(sw.toString());
  textArea.setEditable(false);
  textArea.getCaret().setVisible(true);
  add(new JScrollPane(textArea), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

  JPanel buttonBar = new JPanel();
  buttonBar.add(new DialogCloseButton(this, "Close", null));
  buttonBar.add(saveButton);
  add(buttonBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

  // The preferred size is set before pack so the dialog opens at 1000x700 rather than sized to the
  // text.
  setPreferredSize(new Dimension(1000, 700));
  pack();
  Slurp.getInstance().centerDialog(this);
  setVisible(true);
 }
}
