package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for ServiceErrorExitOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "ServiceErrorExitOperation", propOrder = {
        "input"
})
public abstract class ServiceErrorExitOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base with a single input container and no output element, as propOrder lists only
    // input.
    private static final long serialVersionUID = 1L;

    // The required flag affects the generated schema only. The field is null until it is set or
    // unmarshalled.
    @XmlElement(required = true)
    protected SlpFieldContainer input;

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

}
