/*
 * Adapts the shared JSON operation to the designer and runtime. Titles name it a parser or
 * generator, and both drop and double-click open the JSON schema dialog, as new or as edit.
 * Execution is handed to a JSON runner. A disabled operation always validates as Ok; otherwise the
 * common validation decides.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.JsonSchemaDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.ops.JsonOperationRunner;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.JsonOperation;
import com.ralvano.schemagen.operations.OperationType;

public class SlpJsonOperation extends JsonOperation {
	
	public SlpJsonOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.JSON_PARSER_GENERATOR;
	}

	@Override
	public String getTitle() {
		StringBuilder t = new StringBuilder();
		t.append("Json:");
		// Every type other than PARSER is titled as a generator, for example "Json:Generator".
		t.append((getOperationType() == OperationType.PARSER) ? "Parser" : "Generator");
		return t.toString();
	}
	
	@Override
	public String getPanelTitle() {
		if (getOperationType() == OperationType.PARSER)
			return "Parser";
		return "Generator";
	}

	@Override
	public SlpFieldContainer getInputContainer() {
		return (SlpFieldContainer)getInput();
	}

	@Override
	public SlpFieldContainer getOutputContainer() {
		return (SlpFieldContainer)getOutput();
	}

	public void onDrop(DesignCanvas canvas) {
		// The true flag marks a newly dropped operation; the double-click path passes false to
		// edit the existing one.
		new JsonSchemaDialog(this, canvas, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		new JsonSchemaDialog(this, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		// No constant references are reported, whatever id or name is passed.
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		new JsonOperationRunner(this).execute(inData, outData);
		return 0;
	}
	
	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		return commonValidation(service);
	}
}
