/*
 * Adapts the inherited REST call operation to the designer and the runtime. It supplies its
 * component kind and labels, exposes the inherited input and output as field containers, and opens
 * the RESTful call panel when dropped or double-clicked. Execution is handed to a runtime REST
 * operation built around this instance. Validation passes disabled components and otherwise uses
 * the shared check.
 */
package com.ralvano.schema.operations;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.app.schemadialog.RestfulCallPanel;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.RestOperation;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.RsOperation;

public class SlpRsOperation extends RsOperation {


    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.RESTFUL;
    }


    @Override
    public String getTitle() {
        return "Restful:Call";
    }


    @Override
    public String getPanelTitle() {
        return "Http";
    }


    @Override
    public SlpFieldContainer getInputContainer(){
        return getInput();
    }


    @Override
    public SlpFieldContainer getOutputContainer(){
        return getOutput();
    }


    @Override
    public void onDrop(DesignCanvas canvas) {
        // A drop resets input and output to empty read-only containers before the panel opens with
        // true, while a double-click keeps the current containers and passes false.
        setInput(SlpFieldContainer.newInstanceRO());
        setOutput(SlpFieldContainer.newInstanceRO());
        new RestfulCallPanel(this, canvas, true);
    }


    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        new RestfulCallPanel(this, canvas, false);
    }


    @Override
    public int countConstantRefsByIdOrName(long comparedId, String comparedName) {
        return 0;
    }


    @Override
    public int execute(RunData input, RunData output) throws Exception {
        RestOperation restOperation = new RestOperation(this);
        restOperation.execute(input, output);
        // The runtime operation fills the output itself, and this method always returns 0.
        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService s) {
        if (isDisabled())
            return OperationStatus.Ok;
        return commonValidation(s);
    }

}
