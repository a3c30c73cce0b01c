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
 * <p>Java class for StreamDataOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "StreamDataOperation", propOrder = {
        "input",
        "output"
})
public abstract class StreamDataOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base with input and output containers, in that order, plus an optional streamType
    // attribute.
    private static final long serialVersionUID = 1L;

    // The required flag marks the element mandatory in the generated schema. The field itself may
    // be null.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Optional. It is null when absent, as no default StreamType is assigned here.
    @XmlAttribute(name = "streamType")
    protected StreamType streamType;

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
     * Gets the value of the streamType property.
     *
     * @return possible object is
     * {@link StreamType }
     *
     */
    public StreamType getStreamType() {
        // Callers must handle null as well as the three StreamType constants.
        return streamType;
    }

    /**
     * Sets the value of the streamType property.
     *
     * @param value allowed object is
     *              {@link StreamType }
     *
     */
    public void setStreamType(StreamType value) {
        this.streamType = value;
    }

}
