/*
 * Copies every direct field of a container to the system clipboard as a list of clones made with
 * clone(false). When any of those fields has the any type, the user is asked once for a concrete
 * type, and that type is set on the any-type clones. The clones go onto the clipboard wrapped in a
 * FieldListTransferable.
 */
package com.ralvano.editor.field;

import com.ralvano.flow.editor.TypeChooserDialog;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public final class CopyContainerFieldsAction extends AbstractAction
{
   private SlpFieldContainer container;
   private Point location;
   
   public CopyContainerFieldsAction(SlpFieldContainer container, Point location)
   {
      super("Container Fields - copy");
      this.container = container;
      this.location = location;
   }
   
   @Override
   public final void actionPerformed(ActionEvent ae)
   {
      FieldType targetType = null;
      
      // The labelled break ends the scan at the first any-type field, so the type dialog opens at
      // most once. Cancelling it returns before anything reaches the clipboard.
      find_any:
      for( SlpField slpField : container.getFields() )
      {
         if( slpField.isAnyType() )
         {
            TypeChooserDialog dialog = new TypeChooserDialog(location);
            if( (targetType = dialog.getSelectedType()) == null )
               return;
            break find_any;
         }
      }

      // targetType stays null when no field is any-type, but it is then never applied, since
      // setType runs only for any-type clones.
      List<SlpField> newList=  new ArrayList<SlpField>();
      for( SlpField slpField : container.getFields() )
      {
         SlpField newField = slpField.clone(false);
         if( newField.isAnyType())
            newField.setType(targetType);
         newList.add(newField);
      }

      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new FieldListTransferable(newList), null );
   }
}
