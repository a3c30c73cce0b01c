/*
 * Supports a miscellaneous component on the design canvas, and validates it, where the operation
 * type (sleep, log message, calculate, dynamic invoker, component property override and others)
 * decides its behaviour. onDrop presets SLEEP and places the component only when its dialog is
 * confirmed; onDoubleClick opens the editor for the current type. For LOG_MESSAGE the input text
 * field "Format", and for CALCULATE the field "Expression", is both scanned for constant
 * placeholders and checked for valid field references in isValid. execute delegates to
 * MiscOperationHandler.
 */
package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.app.schemadialog.CalculatorPanel;
import com.ralvano.app.schemadialog.TextGenerationDialog;
import com.ralvano.app.schemadialog.MiscOperationDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.MiscOperationHandler;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.MiscOperation;
import com.ralvano.schemagen.operations.MiscOperationType;

public class SlpMiscOperation extends MiscOperation {

    /**
     * Id of the service last invoked dynamically, set from outside through setLastServiceId; 0
     * means none has been recorded. It is transient, so it is lost on serialization.
     */
    private transient long lastServiceId;

    public final void setLastServiceId(long lastServiceId) {
        this.lastServiceId = lastServiceId;
    }

    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.MISCELLANEOUS;
    }

    @Override
    public String getTitle() {
        // An override operation is titled by the property it overrides, so the title shows the
        // property's value instead of the type's value.
        if (getOperationType() == MiscOperationType.OVERRIDE_COMPONENT_PROPERTY)
            return new StringBuilder("Misc:").append(getComponentProperty().value()).toString();
        else
            return new StringBuilder("Misc:").append(getOperationType().value()).toString();
    }

    @Override
    public String getPanelTitle() {
        if (getOperationType() == MiscOperationType.OVERRIDE_COMPONENT_PROPERTY)
            return getComponentProperty().value();
        else
            return getOperationType().value();
    }

    @Override
    public SlpFieldContainer getInputContainer() {
        return getInput();
    }

    @Override
    public SlpFieldContainer getOutputContainer() {
        return getOutput();
    }

    @Override
    public void onDrop(DesignCanvas canvas) {
        setOperationType(MiscOperationType.SLEEP);
        if (new MiscOperationDialog(this).isConfirmed())
            canvas.placeComponent(this, true);
    }

    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        MiscOperationType type = getOperationType();
        if (type == MiscOperationType.LOG_MESSAGE) {
            new TextGenerationDialog(this, canvas, false, false, "for Message");
        } else if (type == MiscOperationType.DYNAMIC_INVOKER) {
            final Slurp slurp = Slurp.getInstance();
            SlpService service;
            // Because of short-circuit evaluation, an id of 0 never reaches findServiceById. Both
            // 0 and an id that no longer matches a service show the same message.
            if (lastServiceId == 0L || (service = slurp.getConfig().findServiceById(lastServiceId)) == null) {
                SlurpUtils.showLater("No last service invoked");
            } else {
                slurp.showService(service, true);
            }
        } else {
            // Only LOG_MESSAGE, DYNAMIC_INVOKER and CALCULATE have a double-click editor; every
            // other type gets the not-configurable notice.
            if (type == MiscOperationType.CALCULATE) {
                new CalculatorPanel(this, canvas, false);
            } else {
                SlurpUtils.showNotConfigurable();
            }
        }
    }

    @Override
    public int countConstantRefsByIdOrName(long constId, String constName) {
        MiscOperationType type = getOperationType();
        if (type == MiscOperationType.LOG_MESSAGE ||
            type == MiscOperationType.CALCULATE) {
            // Picks which input default text holds the template for the current type.
            String fieldName = (type == MiscOperationType.LOG_MESSAGE ? "Format" : "Expression");
            // Counts placeholders naming constName in that template; constId is not used. Other
            // types always report 0.
            return SlurpUtils.countPlaceholders(constName, getInput().getDefaultTextValue(fieldName));
        }
        return 0;
    }

    @Override
    public int execute(RunData input, RunData output) throws Exception {
        new MiscOperationHandler(this).execute(input, output);
        return 0;
    }

    @Override
    public OperationStatus isValid(SlpService service) {
        // A disabled component always passes validation.
        if (isDisabled())
            return OperationStatus.Ok;

        final OperationStatus status;
        if ((status = commonValidation(service)) != OperationStatus.Ok)
            return status;

        MiscOperationType type = getOperationType();
        if (type == MiscOperationType.LOG_MESSAGE || type == MiscOperationType.CALCULATE) {
            final String fieldName = (type == MiscOperationType.LOG_MESSAGE ? "Format" : "Expression");
            String spec = getInput().getDefaultTextValue(fieldName);
            // Every field reference in the template must resolve in the input container, otherwise
            // InvalidFieldReference is returned.
            if (!SlurpUtils.fieldRefsValid(spec, getInputContainer()))
                return OperationStatus.InvalidFieldReference;
        }

        return OperationStatus.Ok;
    }
}
