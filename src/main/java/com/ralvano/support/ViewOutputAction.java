package com.ralvano.support;

import com.ralvano.a.l.button.ActionButton;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.event.ActionEvent;

/** Generic action for viewing the contents of a message tree in XML or JSON formats */
public final class ViewOutputAction extends ActionButton
{// Message to be viewed
 /**
  * Read when the dialog opens, so each click shows the current data.
  */
 RunDataSource source;
 SlpFieldContainer container;
 /**
  * Also picks the default file name when saving.
  */
 boolean xml;

 /** @param source to be displayed
  * @param container to be displayed
  * @param xml true for XML, false for JSON */
 public ViewOutputAction(RunDataSource source, SlpFieldContainer container, boolean xml)
 {super("View "+(xml ? "XML" : "JSON"), null);
  this.source = source;
  this.container = container;
  this.xml = xml;
 }

 @Override
 public final void onAction(final ActionEvent e)
 {new OutputViewDialog(this);
 }
}
