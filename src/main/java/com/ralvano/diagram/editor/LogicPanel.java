/*
 * Draws a logic component as one row: a flow-control input connector, an editable description area
 * and a single true-flow output connector, with a resize handle on the row below. The constructor
 * casts the component and builds the grid through rebuild, which clears and recreates every child,
 * so the description area is refreshed from the model's current description each time.
 */
package com.ralvano.diagram.editor;

import com.ralvano.component.meta.FlowDataKind;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.database.support.ui.ResizeHandle;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextArea;

public final class LogicPanel extends ComponentPanel {

	// data model - the logic component being displayed
	SlpLogic logic;
	
	// editable description of the logic component
	private JTextArea descriptionField;
	
	/**
	 * Create new panel to display node
	 * @param canvas the design canvas
	 * @param comPgt the subject component serving as data model
	 */
	public LogicPanel(DesignCanvas canvas, SlpComponent comPgt) {
		super(canvas,comPgt);
		// logic is package-visible because the description key adapter reads and writes its
		// description through this panel.
		this.logic = (SlpLogic)comPgt;
		this.setLayout(new GridBagLayout());
		rebuild();
		applyBounds();
	}

	@Override
	public void rebuild() {
		this.removeAll();
		this.revalidate();
		
		// INPUT
		FlowDataKind input = FlowDataKind.FLOWCONTROL_IN;
		JLabel conn = new JLabel(input.getIcon()); conn.setToolTipText(input.getLabel());
		addAnchorListeners(conn,Anchor.ofTarget(),this);
		this.add(conn,new GridBagConstraints(0,0,1,1,.001,.001,
				GridBagConstraints.WEST,GridBagConstraints.VERTICAL,
				SlurpUtils.zeroInsets(),0,0));

		// DESCRIPTION
		descriptionField = new LogicDescriptionField(this,logic.getDescription());
		this.add(descriptionField, 
				new GridBagConstraints(1,0,1,1,1,1,
						GridBagConstraints.CENTER,GridBagConstraints.BOTH,
						SlurpUtils.zeroInsets(),0,0));						

		// OUTPUT
		FlowDataKind output = FlowDataKind.FLOWTRUE;
		conn = new JLabel(output.getIcon()); conn.setToolTipText(output.getLabel());
		// The output uses source index 0, the only one this panel has, and is tied to the
		// description area.
		addAnchorListeners(conn,Anchor.ofSource(0),descriptionField);
		this.add(conn,new GridBagConstraints(2,0,1,1,.001,.001,
				GridBagConstraints.EAST,GridBagConstraints.VERTICAL,
				SlurpUtils.zeroInsets(),0,0));

		// RESIZE HANDLE
		// add always
		this.add(new ResizeHandle(this), new GridBagConstraints(2,1,1,1,.001,.001,
				GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(),0,0));
		
		// Set basic color
		descriptionField.setBackground(Colors.softCyan);
		this.setBackground(Colors.softCyan);
	}
}
