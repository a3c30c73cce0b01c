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
 * <p>Java class for ServiceInvokerOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "ServiceInvokerOperation", propOrder = {
        "input",
        "output"
})
public abstract class ServiceInvokerOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base with input and output containers, serialized in that order, plus two optional
    // service attributes.
    private static final long serialVersionUID = 1L;

    // The required flag marks the element mandatory in the generated schema. Nothing here prevents
    // null.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Both attributes are optional, and either, both or neither may be present. serviceId is a
    // Long, so an absent attribute stays null instead of 0.
    @XmlAttribute(name = "serviceId")
    protected Long serviceId;
    @XmlAttribute(name = "serviceName")
    protected String serviceName;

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
     * Gets the value of the serviceId property.
     *
     * @return possible object is
     * {@link Long }
     *
     */
    public Long getServiceId() {
        // May return null. Unboxing it into long throws NullPointerException.
        return serviceId;
    }

    /**
     * Sets the value of the serviceId property.
     *
     * @param value allowed object is
     *              {@link Long }
     *
     */
    public void setServiceId(Long value) {
        this.serviceId = value;
    }

    /**
     * Gets the value of the serviceName property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getServiceName() {
        // Null when the serviceName attribute is absent.
        return serviceName;
    }

    /**
     * Sets the value of the serviceName property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setServiceName(String value) {
        this.serviceName = value;
    }

}
