package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Represents an SLP service input operation.
 * 
 * <p>Java class for InputOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputOperation", propOrder = {
    "input",
    "testInputs"
})
public abstract class InputOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Carries no output element. An input operation declares only its input and optional test
    // inputs, in that order.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    // Each list item is written as a repeated testInput element, and an empty or null list writes
    // none.
    @XmlElement(name = "testInput")
    protected List<TestInput> testInputs;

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
     * Gets the value of the testInput property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the testInput property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getTestInputs().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link TestInput }
     * 
     * 
     */
    public List<TestInput> getTestInputs() {
        // Created lazily so the getter never returns null. There is no setter, so callers add to
        // this live list.
        if (testInputs == null) {
            testInputs = new ArrayList<TestInput>();
        }
        return testInputs;
    }

}
