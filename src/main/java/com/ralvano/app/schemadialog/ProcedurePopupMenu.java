/*
 * A context menu offering select, insert and update statement actions on the given operation
 * panel.
 */
package com.ralvano.app.schemadialog;

import javax.swing.JPopupMenu;

final class ProcedurePopupMenu extends JPopupMenu
{
	public ProcedurePopupMenu(DbOperationPanel owner)
	{
		add(new SelectStatementAction(owner));
		add(new InsertStatementAction(owner));
		add(new UpdateStatementAction(owner));
	}
}
