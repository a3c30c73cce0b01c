package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * 
 * Represents all SLP database operations.
 * 
 * <p>Java class for DbOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DbOperation", propOrder = {
    "input",
    "output",
    "testData"
})
public abstract class DbOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Fields, not getters, are bound, so the defaults that isAggregateQuery and getStatementType
    // apply never reach the XML, and an unset attribute stays absent. Element order follows
    // propOrder: input, output, testData.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // It has no annotation, yet FIELD access still binds it as an optional element named testData.
    // It must stay listed in propOrder or JAXB rejects the class.
    protected SlpData testData;
    // Optional, and the attribute is omitted when null.
    @XmlAttribute(name = "schema")
    protected String schema;
    // Boolean rather than boolean so that absence can be told apart from an explicit false.
    @XmlAttribute(name = "aggregateQuery")
    protected Boolean aggregateQuery;
    @XmlAttribute(name = "statementType")
    protected StatementType statementType;
    // Optional free text, and no format is checked here.
    @XmlAttribute(name = "storedProcSignature")
    protected String storedProcSignature;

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
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link SlpFieldContainer }
     *     
     */
    public SlpFieldContainer getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link SlpFieldContainer }
     *     
     */
    public void setOutput(SlpFieldContainer value) {
        this.output = value;
    }

    /**
     * Gets the value of the testData property.
     * 
     * @return
     *     possible object is
     *     {@link SlpData }
     *     
     */
    public SlpData getTestData() {
        return testData;
    }

    /**
     * Sets the value of the testData property.
     * 
     * @param value
     *     allowed object is
     *     {@link SlpData }
     *     
     */
    public void setTestData(SlpData value) {
        this.testData = value;
    }

    /**
     * Gets the value of the schema property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSchema() {
        return schema;
    }

    /**
     * Sets the value of the schema property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSchema(String value) {
        this.schema = value;
    }

    /**
     * Gets the value of the aggregateQuery property.
     * 
     * @return
     *     the value, or {@code false} if unset
     *     
     */
    public boolean isAggregateQuery() {
        // An absent attribute reads as false, so callers see no difference between unset and
        // false.
        if (aggregateQuery == null) {
            return false;
        } else {
            return aggregateQuery;
        }
    }

    /**
     * Sets the value of the aggregateQuery property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAggregateQuery(Boolean value) {
        this.aggregateQuery = value;
    }

    /**
     * Gets the value of the statementType property.
     * 
     * @return
     *     possible object is
     *     {@link StatementType }
     *     
     */
    public StatementType getStatementType() {
        // An absent attribute reads as SELECT_LIST, but the field stays null, so marshalling still
        // omits it.
        if (statementType == null) {
            return StatementType.SELECT_LIST;
        } else {
            return statementType;
        }
    }

    /**
     * Sets the value of the statementType property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatementType }
     *     
     */
    public void setStatementType(StatementType value) {
        this.statementType = value;
    }

    /**
     * Gets the value of the storedProcSignature property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStoredProcSignature() {
        return storedProcSignature;
    }

    /**
     * Sets the value of the storedProcSignature property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStoredProcSignature(String value) {
        this.storedProcSignature = value;
    }

}
