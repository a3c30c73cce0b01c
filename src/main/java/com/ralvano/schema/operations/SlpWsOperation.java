/*
 * Describes a web service call component named after its operation. Dropping it builds a fixed
 * request and response shape, then opens the WSDL call panel for first setup, and a double-click
 * reopens the panel for the existing shapes. Execution is handed to a runtime web service
 * operation built around this instance. Validation uses the shared check unless the component is
 * disabled.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.WsdlCallPanel;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.WebServiceOperation;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.WsOperation;

import java.util.List;

public class SlpWsOperation extends WsOperation{



    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.WEBSERVICE;
    }


    @Override
    public String getTitle() {
        return "Webservice:" + getOperationName();
    }


    @Override
    public String getPanelTitle() {
        return "'" + getOperationName()+ "'";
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
        // A raw list, reused first for the input's fields and then for the output's.
        List fields;
        setInput(SlpFieldContainer.newInstanceRO());
        fields = getInput().getFields();
        // Input holds a required Url, a BasicAuth group with Username and a hidden Password, a
        // Headers group of Name and Value pairs, an optional SoapHeader text and a Request
        // container.
        fields.add(SlpField.newInstanceRO("Url", FieldType.TEXT, true, false));
        SlpFieldContainer basicAuth = SlpFieldContainer.newInstanceRO("BasicAuth", false, false);
        basicAuth.getFields().add(SlpField.newInstanceRO("Username", FieldType.TEXT, true, false));
        basicAuth.getFields().add(SlpField.newInstanceROHidden("Password", FieldType.TEXT, true, false));
        fields.add(basicAuth);
        SlpFieldContainer headers = SlpFieldContainer.newInstanceRO("Headers", false, true);
        headers.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
        headers.getFields().add(SlpField.newInstanceRO("Value", FieldType.TEXT, true, false));
        fields.add(headers);
        fields.add(SlpField.newInstanceRO("SoapHeader", FieldType.TEXT, false, false));
        fields.add(SlpFieldContainer.newInstanceRO("Request", true, false));
        setOutput(SlpFieldContainer.newInstanceRO());
        fields = getOutput().getFields();
        // Output holds a required integer HttpCode, a Headers group of Name and Value pairs and a
        // Response container.
        fields.add(SlpField.newInstanceRO("HttpCode", FieldType.INTEGER, true, false));
        // Headers is built anew for the output, so the input and output groups are separate
        // objects with different flags.
        headers = SlpFieldContainer.newInstanceRO("Headers", true, true);
        headers.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
        headers.getFields().add(SlpField.newInstanceRO("Value", FieldType.TEXT, true, false));
        fields.add(headers);
        fields.add(SlpFieldContainer.newInstanceRO("Response", false, false));
        // The panel is opened last, once input and output are both in place.
        new WsdlCallPanel(this, canvas, true);
    }


    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        new WsdlCallPanel(this, canvas, false);
    }


    @Override
    public int countConstantRefsByIdOrName(long comparedId, String comparedName) {
        return 0;
    }


    @Override
    public int execute(RunData input, RunData output)  throws Exception{
        WebServiceOperation webService = new WebServiceOperation(this);
        webService.execute(input, output);
        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService s) {
        if (isDisabled())
            return OperationStatus.Ok;
        return commonValidation(s);
    }

}
