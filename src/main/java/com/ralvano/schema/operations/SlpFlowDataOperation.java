/*
 * Passes data through unchanged. At run time every input element is copied into the output, and in
 * the designer the output can be rebuilt from the input while keeping the settings of fields that
 * still match. Dropping creates an input whose fields all adjust and an empty output, then places
 * the component straight on the canvas with no dialog. Double-clicking only reports that the
 * operation cannot be configured.
 */
package com.ralvano.schema.operations;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.FlowDataOperation;
import com.ralvano.support.SlurpUtils;

public class SlpFlowDataOperation extends FlowDataOperation {

	public SlpFlowDataOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.FLOWDATA;
	}

	@Override
	public String getPanelTitle() {
		return "Flow";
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
		SlpFieldContainer con = SlpFieldContainer.newInstanceRO();
		con.setAdjustAllFields(Boolean.TRUE);
		setInput(con);
		SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
		setOutput(output);
		// With no dialog to confirm the configuration, the component is placed directly once its
		// containers exist.
		canvas.placeComponent(this, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		SlurpUtils.showNotConfigurable();
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		// Entries are copied into outData's element map as they are, and an existing output entry
		// with the same name is replaced.
		outData.getElements().putAll(inData.getElements());
		return 0;
	}

	// rebuilds the output as a copy of the input, keeping the settings of matching output fields
	public final void syncOutputFields() {
		SlpFieldContainer inCon = getInputContainer();
		SlpFieldContainer outCon = getOutputContainer();
		// The clone is taken from the input, so the old output is only consulted for settings and
		// is then dropped at setOutput.
		SlpFieldContainer src = (SlpFieldContainer)inCon.cloneReadOnly();
		for (SlpField f : src.getFields()) {
			SlpField match = outCon.getField(f.getName());
			if (match == null)
				continue;
			// A field whose type or list flag changed keeps the settings cloned from the input.
			if (f.getType() != match.getType() || f.isList() != match.isList())
				continue;
			if (f.isContainerField())
				((SlpFieldContainer)f).copySettingsFrom((SlpFieldContainer)match);
			else
				((SlpDataField)f).setTypeConvertable(((SlpDataField)match).isTypeConvertable() ? Boolean.TRUE : null);
		}
		setOutput(src);
	}
	
	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		return commonValidation(service);
	}
}
