/*
 * Draws a list operation as a grid whose middle column depends on the operation type: a list of
 * read-only sort keys, a list of read-only filter conditions, or one editable description. An
 * input connector spans those rows on the left, an output connector spans them on the right, and
 * an error connector and resize handle sit on the row beneath. The output connector's anchor
 * depends on every middle-column component plus the error connector. Repaint validates once
 * against the editor's service and styles rows in the same per-type groups, so its arrays must
 * match what the last rebuild built.
 */
package com.ralvano.diagram.editor;

import com.ralvano.component.meta.FlowDataKind;
import com.ralvano.component.meta.FlowKindLabel;
import com.ralvano.database.support.ui.ResizeHandle;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.FieldCheckItem;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.component.ConditionTest;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ListOperationType;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public final class ListOperationPanel extends ComponentPanel {

	//
	// Root-level
	//
	private SlpListOperation listOperation;
	
	//
	// Operation-type coverage (fields)
	//
	// SORT
	private SortKeyField[] sortKeyFields;
	// FILTER
	private FilterTestField[] filterFields;
	// all other operation types (editable description)
	private ListOperationField filterPanel;
	
	//
	// Containment
	//
	JPanel keyPanel;
	
	//
	// CONSTRUCTOR
	//
	
	/**
	 * Create new panel to display list operation
	 * @param canvas the design canvas
	 * @param comPgt the subject component serving as data model
	 */
	public ListOperationPanel(final DesignCanvas canvas, final SlpComponent comPgt) {
		super(canvas,comPgt);
		// The cast requires an SlpListOperation; rebuild reads listOperation straight away, so it
		// must be assigned before rebuild runs.
		this.listOperation = (SlpListOperation)comPgt;
		this.setLayout(new GridBagLayout());
		rebuild();
		applyBounds();
	}
	
	@Override
	public void rebuild() {
		// boilerplate
		this.removeAll();
		this.revalidate();
		// rows is how many grid rows the middle column takes: 1 for the single description, or the
		// key or filter count; the error connector and resize handle go on row rows.
		int rows = 1;
		// Every case below must assign ctlAnchorSet; an operation type not listed would leave it
		// null and the array copy after the switch would throw NullPointerException.
		JComponent[] ctlAnchorSet = null;
		
		// divergent subpanel construction based on operation type
		switch (listOperation.getOperationType()) {
			// These seven types share one editable description field, which alone forms the
			// control anchor set.
			case COMPILE_DECOMPILE_BASIC_LIST: 
			case ENLIST_DELIST_FIELDS:
			case CONTAINER_LIST_SIMPLE_LISTS:
			case SIMPLE_LIST_CONTAINER_LIST:
			case GROUP_BY_FIELDS:
			case UNGROUP_FIELDS:
			case DEDUPE: {
				filterPanel = new ListOperationField(this,listOperation);
				this.add(filterPanel, new GridBagConstraints(1,0,1,1,1,1,
						GridBagConstraints.CENTER,GridBagConstraints.BOTH,
						SlurpUtils.zeroInsets(),0,0));
				ctlAnchorSet = new JComponent[] { filterPanel };
				break;
			}
			case SORT: {
				// With three sort keys, rows becomes 3, the keys fill rows 0 to 2 of keyPanel, and
				// keyPanel spans rows 0 to 2 of this panel.
				List<SlpSortKey> sortKeys = listOperation.getSortKeys(); rows = sortKeys.size();
				sortKeyFields = new SortKeyField[rows];
				// keyPanel is package-visible because the sort and filter fields set its border on
				// hover; each rebuild replaces it.
				keyPanel = new JPanel(new GridBagLayout());
				keyPanel.setBorder(new LineBorder(Colors.panelGrey));
				for (int i=0;i<rows;i++) {
					SlpSortKey key = sortKeys.get(i);
					sortKeyFields[i] = new SortKeyField(this,key,i);
					keyPanel.add(sortKeyFields[i],new GridBagConstraints(0,i,1,1,1,1,
							GridBagConstraints.CENTER,GridBagConstraints.BOTH,
							SlurpUtils.zeroInsets(),0,0));
				}
				this.add(keyPanel,new GridBagConstraints(1,0,1,rows,1,1,
						GridBagConstraints.CENTER,GridBagConstraints.BOTH,
						SlurpUtils.zeroInsets(),0,0));
				ctlAnchorSet = sortKeyFields;
				break;
			}
			case FILTER: {
				// Filters follow the same layout as sort keys, one read-only row per condition
				// test, with the whole array becoming the control anchor set.
				List<SlpConditionTest> filters = listOperation.getFilters(); rows = filters.size();
				filterFields = new FilterTestField[rows];
				keyPanel = new JPanel(new GridBagLayout());
				keyPanel.setBorder(new LineBorder(Colors.panelGrey));
				for (int i=0;i<rows;i++) {
					SlpConditionTest test = filters.get(i);
					filterFields[i] = new FilterTestField(this,test,i);
					keyPanel.add(filterFields[i], new GridBagConstraints(1,i,1,1,1,1,
							GridBagConstraints.CENTER,GridBagConstraints.BOTH,
							SlurpUtils.zeroInsets(),0,0));
				}
				this.add(keyPanel,new GridBagConstraints(1,0,1,rows,1,1,
						GridBagConstraints.CENTER,GridBagConstraints.BOTH,
						SlurpUtils.zeroInsets(),0,0));
				ctlAnchorSet = filterFields;
				break;
			}
		}
		
		// ERROR
		JLabel conn = new JLabel(FlowDataKind.NOFLOWERROR.getIcon());
		// The error connector sits on the first row below the middle column, for example row 3
		// under three sort keys.
		this.add(conn, new GridBagConstraints(1,rows,1,1,.001,.001,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				SlurpUtils.zeroInsets(),0,0));
		addAnchorListeners(conn,Anchor.ofNone());

		// adjust dependency set
		JComponent[] fullAnchorSet = new JComponent[ctlAnchorSet.length + 1]; 
		// Copy the control anchors and append the error connector last; with two sort keys the
		// array is key 0, key 1, error connector.
		for(int i=0;i<ctlAnchorSet.length;i++) fullAnchorSet[i] = ctlAnchorSet[i];
		fullAnchorSet[fullAnchorSet.length - 1] = conn;
		
		// INPUT
		FlowKindLabel input = new FlowKindLabel(FlowDataKind.of(true,false,listOperation.getInputContainer(),
				listOperation.isAnyDataActivation(),listOperation.isLoggingInput()));
		// The input label is anchored as a target and spans all middle rows in column 0.
		addAnchorListeners(input,Anchor.ofTarget(),this);
		this.add(input,new GridBagConstraints(0,0,1,rows,.001,.001,
				GridBagConstraints.WEST,GridBagConstraints.VERTICAL,
				SlurpUtils.zeroInsets(),0,0));
		
		// OUTPUT (first row, regardless)
		FlowKindLabel output = new FlowKindLabel(FlowDataKind.of(false,false,listOperation.getOutputContainer(),
				false,listOperation.isLoggingOutput()));
		// Every list operation exposes a single output at source index 0, tied to the full anchor
		// set built above.
		addAnchorListeners(output,Anchor.ofSource(0),fullAnchorSet);
		this.add(output,new GridBagConstraints(2,0,1,rows,.001,.001,
				GridBagConstraints.EAST,GridBagConstraints.VERTICAL,
				SlurpUtils.zeroInsets(),0,0));

		// RESIZE HANDLE
		// add always
		this.add(new ResizeHandle(this),new GridBagConstraints(2,rows,1,1,.001,.001,
				GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(),0,0));
		
		// Set basic color
		this.setBackground(Colors.paleBlue);
	}
	
	@Override
	public void repaint() {
		// only RENDER, DO NOT TOUCH MODEL DATA IN THIS METHOD
		if (this.listOperation != null) {
			// Validation runs once per repaint and its result drives every case below; a disabled
			// operation keeps the reset Ok styling.
			OperationStatus s = listOperation.isValid(this.getEditor().getService());
			switch (listOperation.getOperationType()) {
				case SORT: {
					List<SlpSortKey> sks = listOperation.getSortKeys();
					// -- reset server validation display
					for (int i=0;i<sks.size();i++) styleStatus(this.sortKeyFields[i],OperationStatus.Ok,false);
					// -- prop local client validation status - blanket over all
					if ((!listOperation.isDisabled()) && (s != OperationStatus.Ok)) {
						// A blocking status is spread over every key; a non-blocking one flags
						// only keys that isSortKeyValid rejects, as InvalidSortKey.
						if (s.isBlocking()) for (int i=0;i<sks.size();i++) styleStatus(this.sortKeyFields[i],s,false);
						else {
							for (int i=0;i<sks.size();i++) {
								SlpSortKey sk = sks.get(i);
								if (!listOperation.isSortKeyValid(sk)) styleStatus(this.sortKeyFields[i],OperationStatus.InvalidSortKey,false);
							}
						}
					}
					break;
				}
				case FILTER: {
					List<SlpConditionTest> cts = listOperation.getFilters();
					// -- reset server validation display
					for (int i=0;i<cts.size();i++) styleStatus(this.filterFields[i],OperationStatus.Ok,false);
					// -- prop local client validation status - blanket over all
					if ((!listOperation.isDisabled()) && (s != OperationStatus.Ok)) {
						// Same rule as sort keys, with isConditionValid deciding which filter rows
						// get InvalidCondition.
						if (s.isBlocking()) for (int i=0;i<cts.size();i++) styleStatus(this.filterFields[i],s,false);
						else {
							for (int i=0;i<cts.size();i++) {
								ConditionTest ct = cts.get(i);
								if (!listOperation.isConditionValid(ct)) styleStatus(this.filterFields[i],OperationStatus.InvalidCondition,false);
							}
						}
					}
					break;
				}
				// multiple-select lists
				case GROUP_BY_FIELDS:
				case UNGROUP_FIELDS:
				case CONTAINER_LIST_SIMPLE_LISTS:
				// multiple-select lists including DEDUPE, which chooses from Multi-element Data Containers...
				case DEDUPE: {
					// -- reset server validation display
					styleStatus(filterPanel,OperationStatus.Ok,false);
					// -- prop local client validation status - blanket over all
					if ((!listOperation.isDisabled())) {
						// A failing status is shown as is; only when validation passes is the
						// field selection checked as well.
						if (s != OperationStatus.Ok) {
							styleStatus(filterPanel,s,false);
						} else {
							// DEDUPE over a list that is not a container has no field selection to check
							boolean listNotContainer = false;
							if (listOperation.getOperationType() == ListOperationType.DEDUPE) {
								if (listOperation.getInputContainer().getField("List").getType() != FieldType.CONTAINER) listNotContainer = true;
							}
							// The selection check passes true as the middle argument only for
							// UNGROUP_FIELDS; when containsNamedFields returns false the
							// description field is marked InvalidListFieldSelection.
							if ((!listNotContainer) 
							&& (!FieldCheckItem.containsNamedFields(listOperation.getInputContainer(),
									(listOperation.getOperationType() == ListOperationType.UNGROUP_FIELDS)
									,listOperation.getSelectedFieldNames())))
							styleStatus(filterPanel,OperationStatus.InvalidListFieldSelection,false);
						}
					}
					break;
				}
				// the structural operations
				case SIMPLE_LIST_CONTAINER_LIST:
				case ENLIST_DELIST_FIELDS:
				case COMPILE_DECOMPILE_BASIC_LIST: {
					// -- reset server validation display
					styleStatus(filterPanel,OperationStatus.Ok,false);
					// -- prop local client validation status - blanket over all
					if ((!listOperation.isDisabled()) && (s != OperationStatus.Ok)) {
						// Structural operations have no field selection to verify, so only a
						// non-Ok validation status is shown.
						styleStatus(filterPanel,s,false);
					}
					break;
				}
			}
		}
		// Styling is applied before the superclass repaint so the new borders and colors are in
		// place for the requested paint.
		super.repaint();
	}
	
}
