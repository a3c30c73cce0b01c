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
 * Represents all SLP file operations.
 * 
 * <p>Java class for FileOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileOperation", propOrder = {
    "input",
    "output"
})
public abstract class FileOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // JAXB binds these fields directly and emits input before output per propOrder. The setters
    // accept null despite required, which only marks the schema.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Uses FileOperationType, not the OperationType shared by the CSV and JSON operations. The
    // attribute name matches theirs, but the allowed literals differ. A null value leaves the
    // attribute out.
    @XmlAttribute(name = "operationType")
    protected FileOperationType operationType;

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
     *     {@link FileOperationType }
     *     
     */
    public FileOperationType getOperationType() {
        return operationType;
    }

    /**
     * Sets the value of the operationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link FileOperationType }
     *     
     */
    public void setOperationType(FileOperationType value) {
        this.operationType = value;
    }

}
