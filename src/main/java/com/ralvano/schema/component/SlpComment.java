/*
 * Defines a note component that sits on the design canvas but takes no part in data flow or
 * execution. It has no input or output containers, lists and counts no flows, and validation
 * always returns OperationStatus.Ok. Calls that only make sense for connected components call
 * SlurpUtils.notExpected instead of acting: the mapping containers, adding, finding or removing
 * single flows, and execute. Dropping it places it on the canvas, double-clicking does nothing,
 * and it takes no part in input or output logging.
 */
package com.ralvano.schema.component;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.Comment;
import com.ralvano.schemagen.flow.Flow;

import java.util.ArrayList;
import java.util.List;

public class SlpComment extends Comment {

	@Override
	public SlpComponentType getComponentType() {
		return SlpComponentType.COMMENT;
	}
	
	@Override
	public ComponentInfo getComponentInfo() {
		return ComponentInfo.COMMENT;
	}
	
	@Override
	public String getPanelTitle() {
		return "Note";
	}

	@Override
	public SlpFieldContainer getInputContainer() {
		return null;
	}
	
	@Override
	public SlpFieldContainer getOutputContainer() {
		return null;
	}
	
	//a comment has no mappings, so this is not expected to be called
	@Override
	public SlpFieldContainer getMappingInputContainer() {
		SlurpUtils.notExpected();
		return null;
	}

	@Override
	public SlpFieldContainer getMappingOutputContainer() {
		SlurpUtils.notExpected();
		return null;
	}
	
	@Override
	public void addFlow(SlpComponent tgtComponent, int tgtConnectorNo) {
		SlurpUtils.notExpected();
	}
	
	@Override
	public Flow findFlow(long tgtComponentId, int tgtConnectorNo) {
		SlurpUtils.notExpected();
		return null;
	}

	@Override
	public List<SlpFlow> listAllFlows() {
		// A fresh empty list on each call, so a caller that changes it affects nothing here.
		return new ArrayList<>();
	}

	@Override
	public void removeFlow(Flow flow) {
		SlurpUtils.notExpected();
	}

	/**
	 * Unlike removeFlow, clearing all flows is accepted as a no-op.
	 */
	@Override
	public void removeAllFlows() {
	}
	
	@Override
	public void removeFlowsTo(long tgtComponentId) {
		SlurpUtils.notExpected();
	}
	
	@Override
	public int countFlowsToComponentId(long tgtComponentId, boolean relatedAlso) {
		return 0;
	}
	
	@Override
	public void onDrop(DesignCanvas canvas) {
		// A null canvas makes the drop do nothing.
		if (canvas != null)
			canvas.placeComponent(this, true);
	}

	@Override
	public void onDoubleClick(DesignCanvas canvas) {
	}
	
	@Override
	public int execute(RunData tgtRecord, RunData srcRecord) throws Exception {
		SlurpUtils.notExpected();
		return 0;
	}
	
	@Override
	public OperationStatus isValid(SlpService service) {
		return OperationStatus.Ok;
	}

	//Comments are never logged
	@Override
	public boolean inputLoggable() {
		return false;
	}
	
	@Override	
	public boolean outputLoggable() {
		return false;
	}
}
