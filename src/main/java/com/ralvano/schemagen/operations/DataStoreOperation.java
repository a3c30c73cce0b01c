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
 * Represents all SLP data store operations.
 * 
 * <p>Java class for DataStoreOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataStoreOperation", propOrder = {
    "input",
    "output"
})
public abstract class DataStoreOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // JAXB binds fields, not getters, and writes input before output as propOrder lists them. The
    // setters do not enforce required and accept null.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // A primitive long cannot be absent. An unset id reads as 0 and is still written, so 0 cannot
    // be told apart from a missing id.
    @XmlAttribute(name = "dataStoreId", required = true)
    protected long dataStoreId;
    // Required in the schema, yet null until set. A null method is left out of the XML.
    @XmlAttribute(name = "dataStoreMethod", required = true)
    protected DataStoreMethod dataStoreMethod;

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
     * Gets the value of the dataStoreId property.
     * 
     */
    public long getDataStoreId() {
        return dataStoreId;
    }

    /**
     * Sets the value of the dataStoreId property.
     * 
     */
    public void setDataStoreId(long value) {
        this.dataStoreId = value;
    }

    /**
     * Gets the value of the dataStoreMethod property.
     * 
     * @return
     *     possible object is
     *     {@link DataStoreMethod }
     *     
     */
    public DataStoreMethod getDataStoreMethod() {
        return dataStoreMethod;
    }

    /**
     * Sets the value of the dataStoreMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link DataStoreMethod }
     *     
     */
    public void setDataStoreMethod(DataStoreMethod value) {
        this.dataStoreMethod = value;
    }

}
