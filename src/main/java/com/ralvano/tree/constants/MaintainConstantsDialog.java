/*
 * Modal dialog, owned by the application frame, with one ConstantsPanel tab per field type other
 * than CONTAINER and ANY. When opened for a target field, it preselects the tab and row matching
 * that field's type and constant. The Use action later writes the choice back into the same target
 * object. The constructor shows the dialog itself, so it returns to the caller only after the
 * dialog closes.
 */
package com.ralvano.tree.constants;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

public final class MaintainConstantsDialog extends JDialog {

	/**
	 * The application's configuration, shared by every tab.
	 */
	SlpConfig config;

	/**
	 * Field descriptor to fill; null when the dialog is only for maintaining constants.
	 */
	SlpTargetDataField target;
	
	JTabbedPane tabs;
	
	public MaintainConstantsDialog(SlpTargetDataField target) {
		super(Slurp.getInstance(), "Maintain Constants", true);
		// config and target are set before the panels are built, because each panel reads both in
		// its constructor.
		this.config = Slurp.getInstance().getConfig();
		this.target = target;
		this.setLayout(new GridBagLayout());
		this.tabs = new JTabbedPane();
		ConstantsPanel constantsPanel;
		for (FieldType type : FieldType.values()) {
			// Tabs follow FieldType.values() order with the two excluded types skipped, and tab
			// indexes are later matched to type ordinals.
			if (type != FieldType.CONTAINER && type != FieldType.ANY) {
				constantsPanel = new ConstantsPanel(this, type);
				this.tabs.addTab(type.value(), constantsPanel);
			}
		}
		if (target != null) {
			ConstantsPanel panel;
			// For an any-type target the tab comes from its current constant's type; without a
			// constant no tab or row is picked.
			if (this.target.isAnyType()) {
				if (this.target.getConstId() != null) {
					Long constId = this.target.getConstId();
					SlpConstant constant = this.config.findConstantById(constId);
					int tabNo = constant.getType().ordinal();
					this.tabs.setSelectedIndex(tabNo);
					panel = (ConstantsPanel) this.tabs.getComponentAt(tabNo);
					selectRow(panel, constId);
				}
			}
			else {
				int tabNo = this.target.getType().ordinal();
				this.tabs.setSelectedIndex(tabNo);
				if (this.target.getConstId() != null) {
					panel = (ConstantsPanel) this.tabs.getComponentAt(tabNo);
					selectRow(panel, this.target.getConstId());
				}
			}
		}
		this.add(this.tabs, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		this.pack();
		Slurp.getInstance().centerDialog(this);
		this.setVisible(true);
	}

	/**
	 * Selects the row whose hidden id equals constId. Each match replaces the selection, and an id
	 * with no row leaves the selection unchanged.
	 */
	private static void selectRow(ConstantsPanel panel, long constId) {
		TableModel model = panel.table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (constId == ((Long) model.getValueAt(i, 0)).longValue()) {
				panel.table.setRowSelectionInterval(i, i);
			}
		}
	}

}
