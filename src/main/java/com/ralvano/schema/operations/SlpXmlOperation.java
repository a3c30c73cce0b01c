/*
 * Defines an XML component that either parses or generates XML, depending on its operation type.
 * Its titles name the mode, and the XML operation dialog opens with true on drop and false on
 * double-click. Execution is handed to a runtime parser-generator operation built around this
 * instance. Disabled components validate as Ok, and all others get the shared check.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.XmlOperationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.XmlParserGeneratorOperation;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.OperationType;
import com.ralvano.schemagen.operations.XmlOperation;

public class SlpXmlOperation extends XmlOperation{


    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.XML_PARSER_GENERATOR;
    }


    @Override
    public String getTitle() {
        // Any type other than PARSER is labelled Generator; for example, a null type gives
        // Xml:Generator.
        return "Xml:" + (getOperationType()== OperationType.PARSER ? "Parser" : "Generator");
    }


    @Override
    public String getPanelTitle() {
        return getOperationType()== OperationType.PARSER ? "Parser" : "Generator";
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
        new XmlOperationDialog(this, canvas, true);
    }


    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        new XmlOperationDialog(this, canvas, false);
    }


    @Override
    public int countConstantRefsByIdOrName(long comparedId, String comparedName) {
        return 0;
    }


    @Override
    public int execute(RunData input, RunData output)  throws Exception{
        XmlParserGeneratorOperation xmlParserGenerator = new XmlParserGeneratorOperation(this);
        // The runtime operation fills the output, and this method always returns 0.
        xmlParserGenerator.execute(input, output);
        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService s) {
        if (isDisabled())
            return OperationStatus.Ok;
        return commonValidation(s);
    }

}
