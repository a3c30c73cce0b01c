/*
 * One tab of the constants dialog: a table of the configured constants of one field type, a value
 * editor beside it, and New, Rename, Delete, Use and Close buttons. The action classes share the
 * panel's package-private fields. table holds each constant's id in a hidden model column 0,
 * selectedRow and dataNode identify the row being edited, and owner supplies the configuration and
 * the optional target field. Double clicks on a row outside the reference column trigger Use.
 * refreshSelectedRow pushes an edited value back into the constant and its row.
 */
package com.ralvano.tree.constants;

import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ReferenceKind;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class ConstantsPanel extends JPanel implements MouseListener {

	/**
	 * Field type whose constants this panel lists and creates.
	 */
	FieldType type;
	
	JTable table;
	/**
	 * Row index that the actions and refreshSelectedRow pass to the table model.
	 */
	int selectedRow;
	/**
	 * Source of the edited value that refreshSelectedRow copies into the constant.
	 */
	SlpData.DataNode dataNode;
	JScrollPane scrollPane;
	
	final ValueEditorPanel searchPanel;
	
	private DialogCloseButton newButton;
	DialogCloseButton renameButton;
	DialogCloseButton deleteButton;
	DialogCloseButton useButton;
	private DialogCloseButton closeButton;
	
	/**
	 * Dialog whose config and target the panel and its actions read.
	 */
	MaintainConstantsDialog owner;

	public ConstantsPanel(MaintainConstantsDialog owner, FieldType type) {
		super(new GridBagLayout());
		// Set first because createTablePane reads owner.config.
		this.owner = owner;
		this.newButton = new NewConstantAction(this, owner, "New", null);
		this.renameButton = new RenameConstantAction(this, owner, "Rename", null);
		this.deleteButton = new DeleteConstantAction(this, owner, "Delete", null);
		this.useButton = new UseConstantAction(this, owner, "Use", null);
		this.closeButton = new CloseConstantAction(this, owner, "Close", null);
		this.type = type;
		this.add(this.scrollPane = createTablePane(type), new GridBagConstraints(0, 0, 1, 2, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		this.add(this.searchPanel = new ValueEditorPanel(false, false), new GridBagConstraints(1, 0, 1, 1, 0.1d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		// Rename, Delete and Use start disabled, so only New and Close work before a row is
		// chosen.
		this.renameButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		this.useButton.setEnabled(false);
		JPanel panel = new JPanel();
		panel.add(this.newButton, BorderLayout.CENTER);
		panel.add(this.renameButton, BorderLayout.CENTER);
		panel.add(this.deleteButton, BorderLayout.CENTER);
		this.add(panel, new GridBagConstraints(1, 1, 1, 1, 0.1d, 0.1d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		panel = new JPanel();
		// Use is offered only when the dialog was opened for a field to fill.
		if (owner.target != null) {
			panel.add(this.useButton, BorderLayout.CENTER);
		}
		panel.add(this.closeButton, BorderLayout.CENTER);
		this.add(panel, new GridBagConstraints(0, 2, 2, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
	}

	private JScrollPane createTablePane(FieldType type) {
		Vector<String> titles = new Vector<String>();
		titles.add("Id"); // hidden column
		titles.add("Name");
		titles.add("Value");
		titles.add("#Refs (dbl-clk to find)");
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		Vector<Object> row;
		Integer refCount;
		// One row per constant of this type, holding id, name, value summary and reference count,
		// in the order the configuration returns them.
		for (SlpConstant constant : this.owner.config.getConstantsByType(type)) {
			row = new Vector<Object>();
			row.add(constant.getId());
			row.add(constant.getName());
			row.add(constant.getValue().getValuesSummary(constant.isList(), false));
			refCount = this.owner.config.countConstantReferences(constant);
			row.add(refCount);
			rows.add(row);
		}
		table = new ConstantTable(this, rows, titles);
		// Row height is one line of default label text.
		table.setRowHeight(new JLabel("I").getPreferredSize().height);
		// Removes the Id column from the view only; the model keeps it at index 0, which the
		// actions read to find constants.
		table.removeColumn(table.getColumn("Id"));
		table.setPreferredScrollableViewportSize(new Dimension(800, 400));
        table.setFillsViewportHeight(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        // The reference listener serves the #Refs column, while this panel handles double clicks
        // elsewhere.
        table.addMouseListener(new ReferenceColumnListener(this.table, ReferenceKind.Constant));
        table.addMouseListener(this);
		SlurpUtils.fitColumns(table);
		return new JScrollPane(table);
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (e.getClickCount() > 1) {
	        Point point = e.getPoint();
	        // Converted to a model index because the hidden Id column shifts view positions: Name,
	        // Value and #Refs sit at view 0 to 2 but are model columns 1 to 3, making 3 the
	        // references column.
	        int column = this.table.convertColumnIndexToModel(this.table.columnAtPoint(point));
	        // a double click outside the references column uses the constant
	        if (column != 3 && this.useButton.isEnabled()) {
				this.useButton.doClick();
			}
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	public final void refreshSelectedRow() {
		SlpElement element;
		// Nothing happens when the editor holds no element.
		element = this.dataNode.getElement();
		if (element != null) {
			SlpConstant constant = null;
			// The hidden model column 0 holds the constant id.
			long constId = (Long) this.table.getModel().getValueAt(this.selectedRow, 0);
			constant = this.owner.config.findConstantById(constId);
			constant.setValue(element);
			// Model column 2 is Value.
			this.table.getModel().setValueAt(element.getValuesSummary(constant.isList(), false), this.selectedRow, 2);
			if (this.owner.target != null) {
				// Use is enabled only for a list constant or one holding exactly one value, and
				// only if it matches the target field; a non-list constant with two values stays
				// unusable.
				this.useButton.setEnabled((constant.isList() || constant.getValue().getNoOfValues() == 1) && constant.matchesField(this.owner.target));
			}
			this.repaint();
		}
	}

}
