/*
 * Adapts the shared CSV operation to the designer and runtime. It supplies parser or generator
 * titles and exposes its input and output as field containers. Dropping it opens the CSV dialog
 * for a new operation, and double-clicking opens it for editing. Execution goes to a CSV runner,
 * and a disabled operation validates as Ok without further checks.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.CsvOperationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.ops.CsvOperationRunner;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.CsvOperation;
import com.ralvano.schemagen.operations.OperationType;

public class SlpCsvOperation extends CsvOperation { 
	
	public SlpCsvOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.PARSE_GENERATE_CSV;
	}

	@Override
	public String getTitle() {
		StringBuilder t = new StringBuilder();
		t.append("Csv:");
		// Every operation type other than PARSER is titled as a generator, so a parser reads
		// "Csv:Parser" and anything else reads "Csv:Generator".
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
		// The boolean tells the dialog whether it is configuring a freshly dropped operation
		// (true) or editing an existing one (false).
		new CsvOperationDialog(this, canvas, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		new CsvOperationDialog(this, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		// Constant references are never counted here, whatever id or name is passed.
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		new CsvOperationRunner(this).execute(inData, outData);
		return 0;
	}
	
	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		OperationStatus stat;
		// Only the common validation can make an enabled operation invalid.
		if ((stat = commonValidation(service)) != OperationStatus.Ok)
			return stat;
		return OperationStatus.Ok;
	}
}
