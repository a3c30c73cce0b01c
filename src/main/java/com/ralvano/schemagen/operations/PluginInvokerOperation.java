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
 * <p>Java class for PluginInvokerOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "PluginInvokerOperation", propOrder = {
        "input",
        "output"
})
public abstract class PluginInvokerOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base carrying input and output containers, serialized in that order, plus a
    // pluginId attribute.
    private static final long serialVersionUID = 1L;

    // The required flag marks the element mandatory in the generated schema only. The field may
    // still be null.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Primitive long, so an absent attribute leaves 0 rather than null, and that cannot be told
    // apart from an explicit 0. The schema still marks the attribute required.
    @XmlAttribute(name = "pluginId", required = true)
    protected long pluginId;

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
     * Gets the value of the pluginId property.
     *
     */
    public long getPluginId() {
        return pluginId;
    }

    /**
     * Sets the value of the pluginId property.
     *
     */
    public void setPluginId(long value) {
        this.pluginId = value;
    }

}
