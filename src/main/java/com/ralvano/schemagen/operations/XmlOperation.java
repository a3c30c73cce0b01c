package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for XmlOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "XmlOperation", propOrder = {
        "input",
        "output",
        "namespaces"
})
public abstract class XmlOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base whose children are written as input, output, then zero or more namespace
    // elements, matching propOrder.
    private static final long serialVersionUID = 1L;

    // The required flag marks input and output mandatory in the generated schema. The fields
    // remain null until set.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // Each list entry becomes its own repeated namespace element, with no wrapper element around
    // them.
    @XmlElement(name = "namespace")
    protected List<Namespace> namespaces;
    // Unlike in ParseGenerateTextOperation, operationType here is optional and stays null when
    // absent.
    @XmlAttribute(name = "operationType")
    protected OperationType operationType;
    // Optional text. It is null when the attribute is absent.
    @XmlAttribute(name = "xsdUrl")
    protected String xsdUrl;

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
     * Gets the value of the namespaces property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the namespaces property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getNamespaces().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Namespace }
     *
     */
    public List<Namespace> getNamespaces() {
        // The list is created lazily, so this getter never returns null. A null field and an empty
        // list both marshal to no namespace elements.
        if (namespaces == null) {
            namespaces = new ArrayList<Namespace>();
        }
        return this.namespaces;
    }

    /**
     * Gets the value of the operationType property.
     *
     * @return possible object is
     * {@link OperationType }
     *
     */
    public OperationType getOperationType() {
        // May be null, so a switch on this value needs a null check first.
        return operationType;
    }

    /**
     * Sets the value of the operationType property.
     *
     * @param value allowed object is
     *              {@link OperationType }
     *
     */
    public void setOperationType(OperationType value) {
        this.operationType = value;
    }

    /**
     * Gets the value of the xsdUrl property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getXsdUrl() {
        return xsdUrl;
    }

    /**
     * Sets the value of the xsdUrl property.
     *
     * @param value allowed object is
     *              {@link String }
     *
     */
    public void setXsdUrl(String value) {
        this.xsdUrl = value;
    }

}
