/*
 * Dialog that lets the user choose an AndOrLogic value for a logic component. A radio panel starts
 * at the component's current value. The dialog itself is the action listener. Any action that does
 * not come from the cancel button applies the radio selection and places the component in the
 * design canvas again, and every action closes the dialog.
 */
package com.ralvano.editor.field;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schemagen.component.AndOrLogic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class LogicSelectDialog extends DialogPanel
implements ActionListener
{
   private SlpLogic logic;
   private DesignCanvas editor;
   private boolean refreshOnClose;
   
   private EnumRadioPanel<AndOrLogic> logicChooser;
   private RunButton cancelButton = new RunButton(this,"Cancel", null);

   public LogicSelectDialog(SlpLogic logic, DesignCanvas editor, boolean refreshOnClose)
   {
      this.logic = logic;
      this.editor = editor;
      this.refreshOnClose = refreshOnClose;
      setLayout(new GridBagLayout());
      
      // The panel receives this dialog and lays its options out in a grid of three rows and one
      // column.
      logicChooser = new EnumRadioPanel<AndOrLogic>(this, AndOrLogic.class, logic.getLogic(), new GridLayout(3,1));
      this.add(logicChooser, new GridBagConstraints(0,0, 1,1, 1.0,1.0, 
                                     GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                                     SlurpUtils.defaultInsets(), 0,0) );
      
      this.add(cancelButton, new GridBagConstraints(0,1, 1,1, 1.0,1.0, 
                        GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                        SlurpUtils.defaultInsets(), 0,0) );
      
      Slurp.placeComponentFor(this, logic);
   }
   
   @Override
   public final String getTitle()
   {
      return "Select logic";
   }

   @Override
   public final void actionPerformed(ActionEvent ae)
   {
      if( ae.getSource() != cancelButton )
      {
         // Apply the chosen logic and update the editor.
         
         logic.setLogic(logicChooser.getSelection());
         // refreshOnClose is fixed at construction and is passed through to the canvas unchanged.
         editor.placeComponent(logic, refreshOnClose);
      }
      close();
   }
}
