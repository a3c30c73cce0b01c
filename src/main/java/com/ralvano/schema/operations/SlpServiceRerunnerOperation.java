/*
 * Defines a component that reruns the service it sits in. On drop its input becomes a read-only
 * clone of the selected service's input container, so it carries the same fields. It has no output
 * and nothing to configure. Execution does nothing here and returns 0.
 */
package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.ServiceRerunnerOperation;
import com.ralvano.support.SlurpUtils;

public class SlpServiceRerunnerOperation extends ServiceRerunnerOperation {


    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.SERVICE_RERUNNER;
    }


    @Override
    public String getTitle() {
        return "Service:Rerun";
    }


    @Override
    public String getPanelTitle() {
        return "Rerun";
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
        SlpService s = Slurp.getInstance().getSelectedService();
        // Assumes a service is selected at drop time; the clone is cast back to a field container.
        setInput((SlpFieldContainer) s.findInputOperation().getInputContainer().cloneReadOnly());
        canvas.placeComponent(this, true);
    }


    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        SlurpUtils.showNotConfigurable();
    }


    @Override
    public int countConstantRefsByIdOrName(long comparedId, String comparedName) {
        return 0;
    }


    @Override
    public int execute(RunData input, RunData output) throws Exception {
        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService s) {
        if (isDisabled())
            return OperationStatus.Ok;
        OperationStatus status = commonValidation(s);
        if(status != OperationStatus.Ok)
            return status;
        // A service whose input or output has a streamable field cannot be rerun, and this is
        // checked only after the shared validation passes.
        if (s.findInputOperation().getInputContainer().hasStreamableField() ||
            s.findOutputOperation().getOutputContainer().hasStreamableField())

            return OperationStatus.CannotRerunStreamingService;
        return OperationStatus.Ok;
    }

}
