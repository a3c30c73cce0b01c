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
 * <p>Java class for ParseGenerateTextOperation complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)

@XmlType(name = "ParseGenerateTextOperation", propOrder = {
        "input",
        "output"
})
public abstract class ParseGenerateTextOperation
        extends SlpOperation
        implements Serializable {
    // Abstract base holding input and output containers. Input is written before output because
    // propOrder fixes that element order.
    private static final long serialVersionUID = 1L;

    // The required flag marks the element mandatory in the generated schema. Nothing here stops
    // the field from being null.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // This attribute is mandatory in the schema and holds one of the three ParseOrGenTextType
    // texts.
    @XmlAttribute(name = "operationType", required = true)
    protected ParseOrGenTextType operationType;
    // Boolean rather than boolean, so an absent attribute stays null. In this field, null is
    // distinct from false.
    @XmlAttribute(name = "parseRepeats")
    protected Boolean parseRepeats;
    @XmlAttribute(name = "parseRegexp")
    protected Boolean parseRegexp;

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
     * Gets the value of the operationType property.
     *
     */
    public ParseOrGenTextType getOperationType() {
        return operationType;
    }

    /**
     * Sets the value of the operationType property.
     *
     */
    public void setOperationType(ParseOrGenTextType value) {
        this.operationType = value;
    }

    /**
     * Gets the value of the parseRepeats property.
     *
     * @return possible object is
     * {@link Boolean }
     *
     */
    public Boolean isParseRepeats() {
        // Returns the wrapper, which is null when the attribute was absent. Unboxing it directly
        // throws NullPointerException.
        return parseRepeats;
    }

    /**
     * Sets the value of the parseRepeats property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     *
     */
    public void setParseRepeats(Boolean value) {
        this.parseRepeats = value;
    }

    /**
     * Gets the value of the parseRegexp property.
     *
     * @return possible object is
     * {@link Boolean }
     *
     */
    public Boolean isParseRegexp() {
        return parseRegexp;
    }

    /**
     * Sets the value of the parseRegexp property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     *
     */
    public void setParseRegexp(Boolean value) {
        this.parseRegexp = value;
    }

}
