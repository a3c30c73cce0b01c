/*
 * Supports a text component on the design canvas, and validates it, that either parses text into
 * fields or generates text from fields or from a list, as chosen by ParseOrGenTextType. onDrop
 * presets generation from fields and places the component only if its dialog is confirmed;
 * double-click opens the parse dialog or the generation dialog. For the generate types, the input
 * "Format" text is the template scanned for constant placeholders and checked in isValid for field
 * or list references. execute delegates to ParseGenerateTextOperationRunner.
 */
package com.ralvano.schema.operations;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.app.schemadialog.TextGenerationDialog;
import com.ralvano.app.schemadialog.ParseOrGenerateDialog;
import com.ralvano.app.schemadialog.TextParseDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.ParseGenerateTextOperationRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.ParseGenerateTextOperation;
import com.ralvano.schemagen.operations.ParseOrGenTextType;

public class SlpParseGenerateTextOperation extends ParseGenerateTextOperation {

    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.PARSE_GENERATE_TEXT;
    }

    @Override
    public String getTitle() {
        return new StringBuilder("Text:").append(getPanelTitle()).toString();
    }

    @Override
    public String getPanelTitle() {
        // Every type other than PARSE_TEXT is titled "Generator".
        if (getOperationType() == ParseOrGenTextType.PARSE_TEXT)
            return "Parser";
        else
            return "Generator";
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
        setOperationType(ParseOrGenTextType.GENERATE_TEXT_FROM_FIELDS);
        if (new ParseOrGenerateDialog(this).isConfirmed())
            canvas.placeComponent(this, true);
    }

    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        if (operationType == ParseOrGenTextType.PARSE_TEXT) {
            new TextParseDialog(this, canvas, false);
        } else {
            // Generation from a list tells the dialog to work on list items and labels it "for
            // List"; generation from fields passes an empty label.
            boolean fromList = (getOperationType() == ParseOrGenTextType.GENERATE_TEXT_FROM_LIST);
            new TextGenerationDialog(this, canvas, false, fromList, (fromList ? "for List" : ""));
        }
    }

    @Override
    public int countConstantRefsByIdOrName(long constId, String constName) {
        // Constants are counted only in the generation template, so a parser always reports 0;
        // constId is not used.
        if (getOperationType() == ParseOrGenTextType.PARSE_TEXT) {
            return 0;
        } else {
            return SlurpUtils.countPlaceholders(constName, getInput().getDefaultTextValue("Format"));
        }
    }

    @Override
    public int execute(RunData input, RunData output) throws Exception {
        new ParseGenerateTextOperationRunner(this).execute(input, output);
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

        String spec = getInput().getDefaultTextValue("Format");
        // The template is checked with the rule for the current type: field references for
        // GENERATE_TEXT_FROM_FIELDS, list references for GENERATE_TEXT_FROM_LIST. PARSE_TEXT skips
        // both checks.
        if ((getOperationType() == ParseOrGenTextType.GENERATE_TEXT_FROM_FIELDS &&
             !SlurpUtils.fieldRefsValid(spec, getInputContainer())) ||
            (getOperationType() == ParseOrGenTextType.GENERATE_TEXT_FROM_LIST &&
             !SlurpUtils.listRefsValid(spec, getInputContainer())))
            return OperationStatus.InvalidFieldReference;

        return OperationStatus.Ok;
    }
}
