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
 * <p>Java class for RsOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "RsOperation", propOrder = {
        "input",
        "output"
})
public abstract class RsOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base with input and output containers, written in that order, plus three optional
    // attributes.
    private static final long serialVersionUID = 1L;

    // The required flag marks input and output mandatory in the generated schema. The fields are
    // still null until set.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Optional and stored as plain text. It is null when the attribute is absent.
    @XmlAttribute(name = "openApiUrl")
    protected String openApiUrl;
    // The Boolean wrappers keep three states: true, false, or null when the attribute is absent.
    @XmlAttribute(name = "binaryRequest")
    protected Boolean binaryRequest;
    @XmlAttribute(name = "binaryResponse")
    protected Boolean binaryResponse;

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
     * @param value allowed object is
     *              {@link SlpFieldContainer}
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
     * @param value allowed object is
     *              {@link SlpFieldContainer}
     *
     */
    public void setOutput(SlpFieldContainer value) {
        this.output = value;
    }

    /**
     * Gets the value of the openApiUrl property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getOpenApiUrl() {
        return openApiUrl;
    }

    /**
     * Sets the value of the openApiUrl property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setOpenApiUrl(String value) {
        this.openApiUrl = value;
    }

    /**
     * Gets the value of the binaryRequest property.
     *
     * @return possible object is
     * {@link Boolean }
     *
     */
    public Boolean isBinaryRequest() {
        // Returns null when binaryRequest was never set. Unboxing that into boolean throws
        // NullPointerException.
        return binaryRequest;
    }

    /**
     * Sets the value of the binaryRequest property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     *
     */
    public void setBinaryRequest(Boolean value) {
        this.binaryRequest = value;
    }

    /**
     * Gets the value of the binaryResponse property.
     *
     * @return possible object is
     * {@link Boolean }
     *
     */
    public Boolean isBinaryResponse() {
        // Null when the attribute is absent, so test it with Boolean.TRUE.equals rather than
        // unboxing.
        return binaryResponse;
    }

    /**
     * Sets the value of the binaryResponse property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     *
     */
    public void setBinaryResponse(Boolean value) {
        this.binaryResponse = value;
    }

}
