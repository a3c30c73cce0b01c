/*
 * Represents the service's inputs, with one container serving as both input and output so that
 * whatever arrives is passed on. Dropping creates that container with all fields adjustable and
 * opens no dialog; double-clicking edits it through the XML schema dialog. Execution copies the
 * input elements to the output. It then moves the streamable field's content between the runner's
 * input stream, a piped output and the data, closing both streams when done. Validation always
 * succeeds.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.XmlSchemaDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.InputOperation;
import com.ralvano.support.SlurpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedOutputStream;

public class SlpInputOperation extends InputOperation {

	public SlpInputOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.INPUTS;
	}
	
	@Override
	public String getPanelTitle() {
		return "Inputs";
	}

	@Override
	public SlpFieldContainer getInputContainer() {
		return (SlpFieldContainer)getInput();
	}

	@Override
	public SlpFieldContainer getOutputContainer() {
		// Returns the input container, so the output schema is the input schema.
		return (SlpFieldContainer)getInput();
	}

	public void onDrop(DesignCanvas canvas) {
		SlpFieldContainer con = SlpFieldContainer.newInstanceRO();
		con.setAdjustAllFields(Boolean.TRUE);
		setInput(con);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		new XmlSchemaDialog(this, null, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		outData.getElements().putAll(inData.getElements());
		// Either stream may be null. The branches below handle a pipe with a source stream, a pipe
		// fed from data, and a source stream read into data; with neither stream, nothing more
		// happens.
		InputStream iStm = getComponentRunner().getInputStream();
		PipedOutputStream oStm = getComponentRunner().openPipedOutput();
		try {
			if (oStm != null) {
				if (iStm != null) {
					SlurpUtils.copyStream(iStm, oStm);
				} else {
					// With no source stream, the streamable field's value in inData feeds the
					// pipe, and text is encoded with the platform default charset.
					SlpDataField dataField = getInput().getStreamableField();
					RunElement el = inData.getElement(dataField.getName());
					// Returning here still runs the finally block, so the pipe is closed even when
					// the field has no value.
					if (el == null)
						return 0;
					if (dataField.getType() == FieldType.TEXT) {
						oStm.write(((RunText)el).getValue().getBytes());
					} else if (dataField.getType() == FieldType.BINARY) {
						oStm.write(((RunBinary)el).getValue());
					}
				}
			} else if (iStm != null) {
				// The whole stream is buffered in memory and stored as the streamable field's
				// value, decoded with the default charset when the field is TEXT.
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				SlurpUtils.copyStream(iStm, bao);
				SlpDataField dataField = getInput().getStreamableField();
				FieldType type = dataField.getType();
				if (type == FieldType.TEXT) {
					outData.setElement(dataField.getName(), new RunText(new String(bao.toByteArray())));
				} else if (type == FieldType.BINARY) {
					outData.setElement(dataField.getName(), new RunBinary(bao.toByteArray()));
				}
			}
		} catch (InterruptedIOException t) {
			// An interrupted stream copy is reported to the caller as an interruption.
			throw new InterruptedException();
		} finally {
			// Each close has its own try, so a failure closing the pipe does not stop the input
			// stream from being closed.
			try {
				if (oStm != null)
					oStm.close();
			} catch (IOException e) {}
			try {
				if (iStm != null)
					iStm.close();
			} catch (IOException e) {}
		}
		return 0;
	}

	public OperationStatus isValid(SlpService service) {
		return OperationStatus.Ok;
	}
}
