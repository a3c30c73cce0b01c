package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for OutputOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "OutputOperation", propOrder = {
        "output"
})
public abstract class OutputOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base whose only child element is output, as propOrder lists nothing else.
    private static final long serialVersionUID = 1L;

    // The required flag only marks the element mandatory in the generated schema. The field stays
    // null until it is set or unmarshalled.
    @XmlElement(required = true)
    protected SlpFieldContainer output;

    /**
     * Gets the value of the output property.
     *
     * @return possible object is
     * {@link SlpFieldContainer}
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

}
