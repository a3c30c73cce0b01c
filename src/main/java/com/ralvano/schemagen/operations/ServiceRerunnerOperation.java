package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for ServiceRerunnerOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "ServiceRerunnerOperation", propOrder = {
        "input"
})
public abstract class ServiceRerunnerOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base with only an input container. propOrder lists no output element.
    private static final long serialVersionUID = 1L;

    // The required flag marks the element mandatory in the generated schema. The field is still
    // null until it is set or unmarshalled.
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
