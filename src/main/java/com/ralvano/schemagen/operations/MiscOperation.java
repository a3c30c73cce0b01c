package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * 
 * Represents all other SLP operations.
 * 
 * <p>Java class for MiscOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MiscOperation", propOrder = {
    "input",
    "output"
})
public abstract class MiscOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Bound by field in propOrder order, with input before output. The setters accept null even
    // though the schema marks both required.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Uses MiscOperationType here, not the shared OperationType, and a null value omits the
    // attribute.
    @XmlAttribute(name = "operationType")
    protected MiscOperationType operationType;
    // Optional attribute limited to the ComponentPropertyType literals such as "Commit Batch
    // Size". An unlisted literal cannot map to a constant, and a null value omits the attribute.
    @XmlAttribute(name = "componentProperty")
    protected ComponentPropertyType componentProperty;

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

    /**
     * Gets the value of the operationType property.
     * 
     * @return
     *     possible object is
     *     {@link MiscOperationType }
     *     
     */
    public MiscOperationType getOperationType() {
        return operationType;
    }

    /**
     * Sets the value of the operationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MiscOperationType }
     *     
     */
    public void setOperationType(MiscOperationType value) {
        this.operationType = value;
    }

    /**
     * Gets the value of the componentProperty property.
     * 
     * @return
     *     possible object is
     *     {@link ComponentPropertyType }
     *     
     */
    public ComponentPropertyType getComponentProperty() {
        return componentProperty;
    }

    /**
     * Sets the value of the componentProperty property.
     * 
     * @param value
     *     allowed object is
     *     {@link ComponentPropertyType }
     *     
     */
    public void setComponentProperty(ComponentPropertyType value) {
        this.componentProperty = value;
    }

}
