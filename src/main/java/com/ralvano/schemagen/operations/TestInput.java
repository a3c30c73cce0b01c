package com.ralvano.schemagen.operations;

import com.ralvano.schema.data.SlpData;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for TestInput complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TestInput", propOrder = {
        "description",
        "input"
})
public class TestInput implements Serializable {
    /**
     * Named input data saved for a service's Inputs operation.
     */
    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected SlpData input;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the description property.
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the input property.
     *
     */
    public SlpData getInput() {
        return input;
    }

    /**
     * Sets the value of the input property.
     *
     */
    public void setInput(SlpData value) {
        this.input = value;
    }

    /**
     * Gets the value of the name property.
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     */
    public void setName(String value) {
        this.name = value;
    }

}
