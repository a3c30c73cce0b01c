package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * 
 * Represents all SLP flow/data operations.
 * 
 * <p>Java class for FlowDataOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FlowDataOperation", propOrder = {
    "input",
    "output"
})
public abstract class FlowDataOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Only input and output, both bound by field in propOrder order, and no attributes are
    // declared here. The required flag marks the schema only, so the setters take null and nothing
    // here rejects a missing container.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;

    /**
     * Gets the value of the input property.
     * 
     * @return
     *     possible object is
     *     {@link SlpFieldContainer }
     *     
     */
    public SlpFieldContainer getInput() {
        return input;
    }

    /**
     * Sets the value of the input property.
     * 
     * @param value
     *     allowed object is
     *     {@link SlpFieldContainer }
     *     
     */
    public void setInput(SlpFieldContainer value) {
        this.input = value;
    }

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link SlpFieldContainer }
     *     
     */
    public SlpFieldContainer getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link SlpFieldContainer }
     *     
     */
    public void setOutput(SlpFieldContainer value) {
        this.output = value;
    }

}
