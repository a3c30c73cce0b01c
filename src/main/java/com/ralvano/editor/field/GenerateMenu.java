/*
 * Submenu offering the XSD and the JSON schema generation actions, both built on the same selected
 * tree paths.
 */
package com.ralvano.editor.field;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

final class GenerateMenu extends JMenu
{
   public GenerateMenu(TreeNodePopupMenu menu, TreePath[] paths)
   {
      super("Generate");
      add(new JMenuItem(new XsdSchemaAction(menu, paths)));
      add(new JMenuItem(new JsonSchemaAction(menu, paths)));
   }
}
