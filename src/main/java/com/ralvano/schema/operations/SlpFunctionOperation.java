/*
 * Runs either a named function or a translator wrapped as a function. When a name is set it
 * supplies both titles; otherwise the translator is looked up by id in the global configuration.
 * At run time the function's declared input fields pick elements from the input data by name, and
 * a non-null result is stored under the function's output name. Validation checks that the
 * translator still exists with the same first input and output, or that a named function can still
 * be found. It then runs the common checks and a ListSum rule. Dropping resets the input and
 * output before the selection panel opens.
 */
package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.flow.editor.FunctionSelectPanel;
import com.ralvano.function.FunctionType;
import com.ralvano.function.SlpFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.FunctionOperation;

public class SlpFunctionOperation extends FunctionOperation {
	
	public SlpFunctionOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.FUNCTION;
	}
	
	@Override
	public String getTitle() {
		// Without a function name the title comes from the translator; an id that no longer
		// resolves is shown as the id itself.
		if (getFnName() != null) {
			StringBuilder t = new StringBuilder();
			t.append("Fn:");
			t.append(getFnName());
			return t.toString();
		} else {
			SlpTranslator translator = Slurp.getInstance().getConfig().findTranslatorById(getTranslatorId());
			return translator != null ? translator.describe() : String.valueOf(getTranslatorId());
		}
	}
	
	@Override
	public String getPanelTitle() {
		if (getFnName() != null) {
			return getFnName();
		} else {
			SlpTranslator translator = Slurp.getInstance().getConfig().findTranslatorById(getTranslatorId());
			return translator != null ? translator.describe() : String.valueOf(getTranslatorId());
		}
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
		setInput(SlpFieldContainer.newInstanceRO());
		setOutput(SlpFieldContainer.newInstanceRO());
		new FunctionSelectPanel(this, canvas, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		new FunctionSelectPanel(this, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		// The lookup uses both the name and the translator id, and the name may be null for a
		// translator-based operation.
		SlpFunction fn = SlpFunction.find(getFnName(), getTranslatorId());
		SlpField[] fields = fn.getFields();
		RunElement[] els = new RunElement[fields.length];
		// Inputs are gathered in the function's field order, so els[i] corresponds to fields[i]
		// whatever the order of the input container.
		for (int i = 0; i < fields.length; i++)
			els[i] = inData.getElement(fields[i].getName());
		RunElement el = fn.execute(els, getComponentRunner());
		// A null result leaves outData without the output element instead of storing anything
		// under that name.
		if (el != null)
			outData.setElement(fn.getOutput().getName(), el);
		return 0;
	}
	
	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		Long translatorId = getTranslatorId();
		String fnName = getFnName();
		// The translator id is checked first, so an operation with both an id and a name is
		// validated as a translator.
		if (translatorId != null) {
			SlpTranslator translator;
			if ((translator = Slurp.getInstance().getConfig().findTranslatorById(translatorId)) == null)
				return OperationStatus.NoLongerExistsTranslator;
			SlpFunction fn = SlpFunction.ofTranslator(translator);
			// Only the first input field and the first output field are compared with those of the
			// function derived from the translator now.
			if (!getInputContainer().getFields().get(0).matchesField(fn.getFields()[0], true, true, false)
							|| !getOutputContainer().getFields().get(0).matchesField(fn.getOutput(), true, true, false))
				return OperationStatus.TranslatorChanged;
		} else if (fnName != null) {
			// The function is looked up by name alone, with no translator id.
			if (SlpFunction.find(getFnName(), null) == null)
				return OperationStatus.InvalidFunction;
		}
		OperationStatus stat;
		if ((stat = commonValidation(service)) != OperationStatus.Ok)
			return stat;
		// ListSum is invalid when its "List" input is a container
		SlpFunctionOperation me = this;
		FunctionType type;
		SlpField listField;
		// This rule runs only after the common checks pass and only when a "List" input field
		// exists. A ListSum whose List input is a plain data field passes.
		if (getFnName() != null && (type = FunctionType.valueOf(me.getFnName())) != null && type == FunctionType.ListSum
				&& (listField = me.getInputContainer().getField("List")) != null && listField.isContainerField())
			return OperationStatus.InvalidListType;
		return OperationStatus.Ok;
	}
}
