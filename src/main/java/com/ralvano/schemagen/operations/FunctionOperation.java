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
 * Represents all SLP function operations.
 * 
 * <p>Java class for FunctionOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionOperation", propOrder = {
    "input",
    "output"
})
public abstract class FunctionOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Fields are bound directly, with input written before output as propOrder lists. The setters
    // accept null, since required is only a schema marker.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Optional, and a null value leaves the attribute out of the XML.
    @XmlAttribute(name = "fnName")
    protected String fnName;
    // A boxed Long, so an absent id stays null instead of reading as 0, unlike the primitive
    // dataStoreId in DataStoreOperation. Callers that unbox it must handle null.
    @XmlAttribute(name = "translatorId")
    protected Long translatorId;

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
     * Gets the value of the fnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFnName() {
        return fnName;
    }

    /**
     * Sets the value of the fnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFnName(String value) {
        this.fnName = value;
    }

    /**
     * Gets the value of the translatorId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getTranslatorId() {
        return translatorId;
    }

    /**
     * Sets the value of the translatorId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setTranslatorId(Long value) {
        this.translatorId = value;
    }

}
