/*
 * Renders the return-type and parameter columns of the stored-procedure table by delegating to the
 * RoutineInfo held in each cell.
 */
package com.ralvano.app.schemadialog;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.ralvano.support.RoutineInfo;

final class ProcedureCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public final Component getTableCellRendererComponent(JTable p_jt, Object p_o, boolean p_selected,
		boolean p_focus, int p_row, int p_col)
	{
		// The cast assumes each cell in the columns using this renderer holds a RoutineInfo.
		RoutineInfo sp = (RoutineInfo)p_o;
		// Column 1 shows the return type, and any other column using this renderer shows the
		// parameters.
		if (p_col == 1)
		{
			return sp.renderReturnType(p_jt, p_selected);
		}
		else
		{
			return sp.renderParameters(p_jt, p_selected);
		}
	}
}
