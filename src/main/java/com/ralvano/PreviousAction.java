package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import com.ralvano.a.l.button.MarginButton;

/**
 * Slurp builds this with the disabled icon and swaps icon and enabled state whenever navigation
 * history changes.
 */
final class PreviousAction extends MarginButton {
 PreviousAction(Slurp slurp, Icon defaultIcon, String hint) {
  super(defaultIcon, hint);
 }

 // clicks are handled by the mouse listener that Slurp adds to this button
 @Override
 protected final void onAction(ActionEvent e) {
 }
}
