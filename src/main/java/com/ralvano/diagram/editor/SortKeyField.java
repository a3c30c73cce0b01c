/*
 * Shows one sort key of a list operation as a read-only row, and while hovered highlights the
 * border of the owning panel's keyPanel, which holds all key rows.
 */
package com.ralvano.diagram.editor;

import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.operations.SortKeyDirection;
import com.ralvano.support.Colors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

final class SortKeyField extends JTextField implements MouseListener {
	
	private ListOperationPanel panel;

	/**
	 * The text joins the path, ASC for ascending or DESC for any other direction, and CS or CI
	 * when case sensitivity is set; a path name sorted descending, case-insensitive, gives name
	 * DESC CI, and with no case setting just name DESC.
	 */
	public SortKeyField(ListOperationPanel listOpPanel, SlpSortKey sortKey, int row) {
		// a null path gets a blank description
		super((sortKey.getPath() != null) ? sortKey.getPath() + 
		((sortKey.getDirection() == SortKeyDirection.ASCENDING) ? " ASC" : " DESC") + 
		((sortKey.isCaseSensitive() == null) ? "" : (sortKey.isCaseSensitive().booleanValue() ? " CS" : " CI"))
		:	" ");
		this.panel = listOpPanel;
		this.setName("desc_"+String.valueOf(row));
		this.setBorder(new LineBorder(Colors.panelGrey,1));
		this.setEditable(false); this.setEnabled(false);
		this.setDisabledTextColor(this.getForeground()); this.setBackground(Colors.paleBlue);
		this.addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseReleased(MouseEvent e) { }
	
	@Override
	public void mouseEntered(MouseEvent e) { panel.keyPanel.setBorder(new LineBorder(Colors.infoBlue)); }
	
	@Override
	public void mouseExited(MouseEvent e) { panel.keyPanel.setBorder(new LineBorder(Colors.panelGrey)); }
	
}
