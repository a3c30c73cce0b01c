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
 * Represents all SLP csv file operations.
 * 
 * <p>Java class for CsvOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CsvOperation", propOrder = {
    "input",
    "output"
})
public abstract class CsvOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With FIELD access JAXB reads and writes these fields directly, in the propOrder sequence of
    // input then output. Renaming a field means updating propOrder too. The required flag only
    // shapes the schema, and the setters still accept null.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Optional attribute that is omitted from the XML when null. JsonOperation uses the same enum
    // for its own operationType field.
    @XmlAttribute(name = "operationType")
    protected OperationType operationType;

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
     *     {@link OperationType }
     *     
     */
    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * Sets the value of the operationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link OperationType }
     *     
     */
    public void setOperationType(OperationType value) {
        this.operationType = value;
    }

}
