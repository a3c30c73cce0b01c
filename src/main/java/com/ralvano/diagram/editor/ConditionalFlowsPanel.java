/*
 * Draws a control component as a grid: an input connector on the left, a bordered column of
 * read-only condition descriptions with a true-flow connector beside each, and a false-flow
 * connector and resize handle on the row below. Rebuild must run again whenever the flow list
 * changes, because repaint indexes flowFields by the current flow count. Repaint resets each row
 * to Ok, then marks rows from the control's validation result.
 */
package com.ralvano.diagram.editor;

import com.ralvano.component.meta.FlowDataKind;
import com.ralvano.component.meta.FlowKindLabel;
import com.ralvano.database.support.ui.ResizeHandle;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public final class ConditionalFlowsPanel extends ComponentPanel {

	// data model - the control being displayed
	private SlpControl control;
	
	// one description field per conditional flow
	private FlowTestField[] flowFields;
	
	// subpanel containing flow test items
	JPanel flowsPanel;
	
	/**
	 * Create new panel to display condition test elements
	 * @param canvas the design canvas
	 * @param comPgt the subject component serving as data model
	 */
	public ConditionalFlowsPanel(final DesignCanvas canvas, final SlpComponent comPgt) {
		super(canvas,comPgt);
		// The cast requires the component to be an SlpControl; any other type throws
		// ClassCastException here, before rebuild reads control.
		this.control = (SlpControl)comPgt;
		this.setLayout(new GridBagLayout());
		rebuild();
		applyBounds();
	}

	// the field list is variable -- i.e. adding or removing flows
	@Override
	public void rebuild() {
		// Clearing all children first lets rebuild run repeatedly without stacking duplicate
		// connectors and fields.
		this.removeAll();
		this.revalidate();
		List<ConditionalFlow> flows = control.getConditionalFlows();
		
		// INPUT
		FlowKindLabel input = new FlowKindLabel(FlowDataKind.of(true,false,control.getInputContainer(),
				control.isAnyDataActivation(),control.isLoggingInput()));
		addAnchorListeners(input,Anchor.ofTarget(),this);
		// The input label spans one grid row per flow in column 0, so with three flows it covers
		// rows 0 to 2.
		this.add(input,new GridBagConstraints(0,0,1,flows.size(),.001,.001,
				GridBagConstraints.WEST,GridBagConstraints.VERTICAL,
				SlurpUtils.zeroInsets(),0,0));

		// FLOW CONTROL (top half)
		flowFields = new FlowTestField[flows.size()];
		flowsPanel = new JPanel(new GridBagLayout());
		flowsPanel.setBorder(new LineBorder(Colors.panelGrey));
		for (int i=0;i<flows.size();i++) {
			ConditionalFlow cf = flows.get(i);
			flowFields[i] = new FlowTestField(this,cf,i);
			flowsPanel.add(flowFields[i],new GridBagConstraints(0,i,1,1,1,1,
					GridBagConstraints.CENTER,GridBagConstraints.BOTH,
					SlurpUtils.zeroInsets(),0,0));
			
			FlowDataKind direction = FlowDataKind.FLOWTRUE;
			JLabel conn = new JLabel(direction.getIcon()); conn.setToolTipText(direction.getLabel());
			addAnchorListeners(conn,Anchor.ofSource(i),flowFields[i]);
			this.add(conn,new GridBagConstraints(2,i,1,1,.001,.001,
					GridBagConstraints.EAST,GridBagConstraints.VERTICAL,
					SlurpUtils.zeroInsets(),0,0));
		}
		// Added after the loop, once it holds every field; it spans the same rows as the input
		// label, in column 1.
		this.add(flowsPanel,new GridBagConstraints(1,0,1,flows.size(),1,1,
				GridBagConstraints.CENTER,GridBagConstraints.BOTH,
				SlurpUtils.zeroInsets(),0,0));
		
		// FLOW CONTROL (bottom half)
		FlowDataKind direction = FlowDataKind.FLOWFALSE;
		JLabel conn = new JLabel(direction.getIcon()); conn.setToolTipText(direction.getLabel());
		// The false connector uses index -1, which no flow row uses, and sits on row flows.size(),
		// the first row below the flows: row 3 when there are three.
		addAnchorListeners(conn,Anchor.ofSource(-1));
		this.add(conn,new GridBagConstraints(1,flows.size(),1,1,.001,.001,
				GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,
				SlurpUtils.zeroInsets(),0,0));

		// RESIZE HANDLE
		// add always
		this.add(new ResizeHandle(this),new GridBagConstraints(2,flows.size(),1,1,.001,.001,
				GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(),0,0));

		// Set basic color
		this.setBackground(Colors.softCyan);
	}
	
	@Override
	public void repaint() {
		// set all to default, or ok
		if (control != null) {
			// Every flow row is first reset to Ok, so marks from an earlier validation do not
			// linger when the status improves or the control is disabled.
			List<ConditionalFlow> flows = control.getConditionalFlows();
			for (int i=0;i<flows.size();i++) styleStatus(flowFields[i],OperationStatus.Ok,true);
			if (!control.isDisabled()) {
				OperationStatus s = control.isValid(getEditor().getService());
				if (s != OperationStatus.Ok) {
					// A blocking status is shown on every row; a non-blocking one marks only the
					// flows whose condition the control reports as unsatisfied, leaving the rest
					// at Ok.
					if (s.isBlocking()) {
						for (int i=0;i<flows.size();i++) styleStatus(flowFields[i],s,true);
					} else {
						for (int i=0;i<flows.size();i++) {
							ConditionalFlow cf = flows.get(i);
							if (!control.isConditionSatisfied(cf)) styleStatus(flowFields[i],OperationStatus.InvalidCondition,true);
						}
					}
				}
			}
		}
		super.repaint();
	}
	
}
