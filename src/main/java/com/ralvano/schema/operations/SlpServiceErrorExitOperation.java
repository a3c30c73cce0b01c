/*
 * Defines a service exit component that ends a run with an error. Dropping it builds a read-only
 * input of a required text Format field, defaulting to empty, and an optional integer HttpCode
 * field, then places it on the canvas. A double-click edits the Format text in a text generation
 * dialog. The same Format default text drives constant reference counting and field reference
 * validation, and execution hands the input to a runtime error exit operation. There is no output
 * container.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.TextGenerationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.ErrorExitOperation;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ServiceErrorExitOperation;
import com.ralvano.support.SlurpUtils;

public class SlpServiceErrorExitOperation extends ServiceErrorExitOperation {


    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.SERVICE_ERROR_EXIT;
    }


    @Override
    public String getTitle() {
        return "Service:Error";
    }


    @Override
    public String getPanelTitle() {
        return "Exit";
    }


    @Override
    public SlpFieldContainer getInputContainer(){
        return getInput();
    }


    @Override
    public SlpFieldContainer getOutputContainer(){
        return null;
    }


    @Override
    public void onDrop(DesignCanvas canvas) {
        SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
        input.getFields().add(SlpField.newInstanceRO("Format", FieldType.TEXT, true, false));
        input.setDefaultTextValue("Format", "");
        input.getFields().add(SlpField.newInstanceRO("HttpCode", FieldType.INTEGER, false, false));
        input.setAdjustAllFields(Boolean.TRUE);
        setInput(input);
        canvas.placeComponent(this, true);
    }


    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        new TextGenerationDialog(this, canvas, false, false, "for Exit Message");
    }


    @Override
    public int countConstantRefsByIdOrName(long comparedId, String comparedName) {
        // Counts how often the compared name occurs as a placeholder in the Format text; the
        // compared id is not used.
        return SlurpUtils.countPlaceholders(comparedName, getInput().getDefaultTextValue("Format"));
    }


    @Override
    public int execute(RunData input,RunData output) throws Exception {
        ErrorExitOperation errorExit = new ErrorExitOperation( this );
        // Only the input is passed to the exit, and output is left untouched.
        errorExit.execute(input);
        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService s) {
        if(isDisabled())
            return OperationStatus.Ok;
        OperationStatus operationStatus = commonValidation(s);
        if(operationStatus != OperationStatus.Ok)
            return operationStatus;
        String text = getInput().getDefaultTextValue("Format");
        // Runs only after the shared checks pass, and requires that every field reference inside
        // the Format text resolves against this operation's input.
        if(!SlurpUtils.fieldRefsValid(text, getInputContainer()))
            return OperationStatus.InvalidFieldReference;
        return OperationStatus.Ok;
    }

}
