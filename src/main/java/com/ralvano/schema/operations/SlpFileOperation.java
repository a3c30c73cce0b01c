/*
 * Adapts a file operation to the designer and runtime. The operation type drives what is visible:
 * both titles show its value, and three predicates classify it as read, text or append for
 * callers. Dropping starts with an empty input and the TEXT_READ type before the file dialog
 * opens. Execution goes to a file runner, and validation is the common check unless the operation
 * is disabled.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.FileOperationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.ops.FileOperationRunner;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.FileOperation;
import com.ralvano.schemagen.operations.FileOperationType;

@SuppressWarnings("serial")
public class SlpFileOperation extends FileOperation {
	
	public SlpFileOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.FILE;
	}

	@Override
	public String getTitle() {
		StringBuilder t = new StringBuilder();
		t.append("File:");
		// Both titles use the type's value() string, so the canvas title is the panel title with a
		// "File:" prefix.
		t.append(getOperationType().value());
		return t.toString();
	}
	
	@Override
	public String getPanelTitle() {
		return getOperationType().value();
	}

	@Override
	public SlpFieldContainer getInputContainer() {
		return (SlpFieldContainer)getInput();
	}

	@Override
	public SlpFieldContainer getOutputContainer() {
		return (SlpFieldContainer)getOutput();
	}

	public final boolean isReadOperation() {
		// True for either read type; the write and append types of both kinds return false.
		return getOperationType() == FileOperationType.TEXT_READ || getOperationType() == FileOperationType.BINARY_READ;
	}

	public final boolean isTextOperation() {
		// A BINARY type never counts as text, whatever its direction.
		return getOperationType() == FileOperationType.TEXT_READ || getOperationType() == FileOperationType.TEXT_WRITE
			|| getOperationType() == FileOperationType.TEXT_APPEND;
	}

	public final boolean isAppendOperation() {
		// The write types return false here; only the two APPEND types qualify.
		return getOperationType() == FileOperationType.TEXT_APPEND || getOperationType() == FileOperationType.BINARY_APPEND;
	}
 
	public void onDrop(DesignCanvas canvas) {
		// The input is reset and the type defaulted before the dialog is built; the output is not
		// set here.
		setInput(SlpFieldContainer.newInstanceRO());
		setOperationType(FileOperationType.TEXT_READ);
		new FileOperationDialog(this, canvas, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		new FileOperationDialog(this, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		// Constant references are never counted for file operations.
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		new FileOperationRunner(this).execute(inData, outData);
		return 0;
	}

	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		return commonValidation(service);
	}
}
