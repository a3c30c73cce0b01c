package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for WsOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WsOperation", propOrder = {
        "input",
        "output",
        "namespaces"
})
public abstract class WsOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base of a SOAP call: input and output containers, the namespaces of the WSDL, and
    // the chosen operation.
    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    @XmlElement(name = "namespace")
    protected List<Namespace> namespaces;
    @XmlAttribute(name = "wsdlUrl")
    protected String wsdlUrl;
    @XmlAttribute(name = "operationName")
    protected String operationName;
    // Sent as the SOAPAction header.
    @XmlAttribute(name = "operationAction")
    protected String operationAction;

    /**
     * Gets the value of the input property.
     *
     */
    public SlpFieldContainer getInput() {
        return input;
    }

    /**
     * Sets the value of the input property.
     *
     */
    public void setInput(SlpFieldContainer value) {
        this.input = value;
    }

    /**
     * Gets the value of the output property.
     *
     */
    public SlpFieldContainer getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     *
     */
    public void setOutput(SlpFieldContainer value) {
        this.output = value;
    }

    /**
     * Gets the value of the namespaces property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. This is why there is not a <CODE>set</CODE> method for the namespaces property.
     *
     */
    public List<Namespace> getNamespaces() {
        if (namespaces == null) {
            namespaces = new ArrayList<Namespace>();
        }
        return this.namespaces;
    }

    /**
     * Gets the value of the wsdlUrl property.
     *
     */
    public String getWsdlUrl() {
        return wsdlUrl;
    }

    /**
     * Sets the value of the wsdlUrl property.
     *
     */
    public void setWsdlUrl(String value) {
        this.wsdlUrl = value;
    }

    /**
     * Gets the value of the operationName property.
     *
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * Sets the value of the operationName property.
     *
     */
    public void setOperationName(String value) {
        this.operationName = value;
    }

    /**
     * Gets the value of the operationAction property.
     *
     */
    public String getOperationAction() {
        return operationAction;
    }

    /**
     * Sets the value of the operationAction property.
     *
     */
    public void setOperationAction(String value) {
        this.operationAction = value;
    }

}
