/*
 * Pairs a field with the check box that shows whether it is selected. Two static helpers read the
 * fields under the child that findListContainerField("List") returns. containsNamedFields tests
 * whether given names all occur there. buildCheckItems turns those fields, filtered by optional
 * flags, into check items that are pre-checked from a list of selected names.
 */
package com.ralvano.editor.field;

import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

public final class FieldCheckItem
{
   SlpField field;
   JCheckBox checkBox;

   FieldCheckItem(SlpField field, JCheckBox box)
   {
      this.field = field;
      this.checkBox = box;
   }

   public static boolean containsNamedFields(SlpFieldContainer fieldContainer, 
                                             boolean lookIntoLists, List<String> nameList)
   {
      // An empty name list never matches, and when looking into lists only a single name is
      // accepted; two or more names return false at once.
      if( nameList.size() == 0 || (nameList.size() > 1 && lookIntoLists) )
         return false;

      boolean found = true;
      List<String> allNames = new ArrayList<String>();
      
      // Build list of the field names under the "List" container.
      
      SlpFieldContainer list;
      // Without a "List" child, allNames stays empty, so any non-empty name list fails. Example:
      // names [a] against list fields a and b give true; [a, c] give false.
      if( ( list = fieldContainer.findListContainerField("List")) != null )
      {
         for( SlpField slpField : list.getFields() )
         {
            // When looking into lists, only container list fields qualify.

            if( lookIntoLists )
            {
               if( ! slpField.isContainerField() || ! slpField.isList() )
                  continue;
            }
            allNames.add(slpField.getName());
         } 
      }
      
      // locate each provided name in list.
      
      for( String name : nameList )
      {
         if( ! allNames.contains(name) )
         {
            found = false;
            break;
         }
      }
      return found;
   }

   static List<FieldCheckItem> buildCheckItems(SlpFieldContainer fieldContainer, Boolean required,
                                               Boolean isList, Boolean isContainer, List<String> selectedNames)
   {
      List<FieldCheckItem> items = new ArrayList<FieldCheckItem>();
      SlpFieldContainer list;
      // Returns an empty list when the "List" child is missing or is not itself a container field.
      if( ( list = fieldContainer.findListContainerField("List")) != null && list.isContainerField() )
      {
         for( SlpField slpField : list.getFields() )
         {
            // Skip fields not matching the given filters; a null filter matches any field.

            if( required != null && required.booleanValue() != slpField.isRequired() )
               continue;
            if( isList != null && isList.booleanValue() != slpField.isList() )
               continue;
            if( isContainer != null && isContainer.booleanValue() != slpField.isContainerField() )
               continue;
            JCheckBox box = new JCheckBox("", selectedNames.contains(slpField.getName()));
            items.add(new FieldCheckItem(slpField, box));
         }
      }
      return items;
   }
}
