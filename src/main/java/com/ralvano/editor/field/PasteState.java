/*
 * Captures, when a tree popup is built, what the removal and paste menu items need. It holds the
 * clicked anchor path, the selected paths, whether the anchor field is a prompt, and the field
 * list on the system clipboard. The paste checks pick the container a paste would go into: the
 * anchor's parent for before and after, or the anchor itself for inside. acceptsPaste then decides
 * whether that container takes the clipboard fields.
 */
package com.ralvano.editor.field;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class PasteState
{
   private TreePath anchorPath, selectedPaths[];
   /**
    * Null when the clipboard has no field list, holds an empty one, or cannot be read; every paste
    * check then answers false.
    */
   private List<SlpField> clipboardFields;
   private boolean isPrompt;
   
   public PasteState(TreePath anchorPath, TreePath[] selectedPaths)
   {
      this.anchorPath = anchorPath;
      this.selectedPaths = selectedPaths;
      // isPrompt stays false without an anchor. A prompt anchor blocks pasting after it, but not
      // before or inside it.
      if( this.anchorPath != null ) 
      {
         SlpField field = (SlpField)((DefaultMutableTreeNode)anchorPath.getLastPathComponent()).getUserObject();
         isPrompt =  field.isEntryPrompt() || field.isDataEntryPrompt();
      }
      if( Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(FieldListTransferable.fieldFlavor ))
      {
         try
         {
            clipboardFields = (List)Toolkit.getDefaultToolkit().getSystemClipboard().
                        getData(FieldListTransferable.fieldFlavor);
            if( clipboardFields != null && clipboardFields.size() == 0 )
               clipboardFields = null;
         }
         catch( Exception exc )
         {
         }
      }
   }

   public final boolean hasSelection()
   {
      return selectedPaths.length > 0;
   }
   
   /**
    * True as soon as one selected field is editable, so a mixed selection still offers removal.
    */
   public final boolean hasRemovableSelection()
   {
      if( selectedPaths.length > 0  )
      {
         boolean found = false;
         for( TreePath candidate : selectedPaths )
         {
            SlpField candidateField = (SlpField)((DefaultMutableTreeNode)candidate.getLastPathComponent()).getUserObject();
            if( ServerTools.isEditableField(candidateField) )
            {
               found = true;
               break;
            }
         }
         if( ! found )
            return false;
         return true;
      }
      return false;
   }
   
   public final boolean canPasteBefore()
   {
      if( clipboardFields == null)
         return false;
      if( anchorPath == null )
         return false;
      // Top-level anchors are refused before their parent node is read as a field container.
      if( ServerTools.isTopLevel(anchorPath))
         return false;
      SlpFieldContainer target = (SlpFieldContainer)((DefaultMutableTreeNode)anchorPath.getParentPath().
                                            getLastPathComponent()).getUserObject();
      return acceptsPaste(target);
   }
   
   public final boolean canPasteInside()
   {
      if( clipboardFields == null)
         return false;
      if( anchorPath == null )
         return false;
      SlpField target = (SlpField)((DefaultMutableTreeNode)anchorPath.getLastPathComponent()).getUserObject();
      if( ! target.isContainerField() )
         return false;
      return acceptsPaste((SlpFieldContainer)target);
   }

   public final boolean canPasteAfter()
   {
      if( clipboardFields == null)
         return false;
      if( anchorPath == null )
         return false;
      if( isPrompt )
         return false;
      if( ServerTools.isTopLevel(anchorPath))
         return false;
      SlpFieldContainer target = (SlpFieldContainer)((DefaultMutableTreeNode)anchorPath.getParentPath().
                                            getLastPathComponent()).getUserObject();
      return acceptsPaste(target);
   }
   
   /**
    * Writable containers take anything. A read-only one needs isAdjustAllFields, or
    * isAdjustDataFields with any data field on the clipboard, or a data field of its adjust field
    * type. Example: read-only, neither adjust flag set, adjust type TEXT, clipboard holding one
    * TEXT data field gives accepted; a clipboard holding only container fields gives refused.
    */
   private boolean acceptsPaste(SlpFieldContainer target)
   {
      if( target.isReadOnly())
      {
         if( ! target.isAdjustAllFields() )
         {
            boolean isAny = (target.isAdjustDataFields() && clipboardHasType(FieldType.ANY));
            if( ! isAny && 
                (target.getAdjustFieldType() == null || ! clipboardHasType(target.getAdjustFieldType()) ))
               return false;
         }
      }
      return true;
   }
   
   /**
    * FieldType.ANY acts as a wildcard here, and only data fields count. clipboardFields must be
    * non-null, which every caller checks first.
    */
   private boolean clipboardHasType(FieldType type)
   {
      for( SlpField field : clipboardFields )
      {
         if( field.isDataField() && (type == FieldType.ANY || type == field.getType()))
            return true;
      }
      return false;
   }
}
