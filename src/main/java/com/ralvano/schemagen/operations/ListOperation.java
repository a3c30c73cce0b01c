package com.ralvano.schemagen.operations;

import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.component.AndOrLogic;
import com.ralvano.schemagen.interFace.FieldType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Represents all SLP list operations.
 * 
 * <p>Java class for ListOperation complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListOperation", propOrder = {
    "input",
    "output",
    "filters",
    "sortKeys",
    "selectedFieldNames"
})
public abstract class ListOperation
    extends SlpOperation
    implements Serializable
{

    // Changing this makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // Element order is fixed by propOrder: input, output, filters, sortKeys, selectedFieldNames.
    // Adding or renaming a bound field requires updating that list, or JAXB rejects the class.
    @XmlElement(required = true)
    protected SlpFieldContainer input;
    @XmlElement(required = true)
    protected SlpFieldContainer output;
    // The field name is plural, but each item is written as its own filter element. The same holds
    // for sortKey below.
    @XmlElement(name = "filter")
    protected List<SlpConditionTest> filters;
    @XmlElement(name = "sortKey")
    protected List<SlpSortKey> sortKeys;
    // Unannotated, so each name is written as a repeated selectedFieldNames element named after
    // the field.
    protected List<String> selectedFieldNames;
    @XmlAttribute(name = "operationType")
    protected ListOperationType operationType;
    // Only the getter supplies AND when absent. The field, and so the XML, stay empty until it is
    // set.
    @XmlAttribute(name = "filterLogic")
    protected AndOrLogic filterLogic;
    // Boxed and, unlike filterLogic, given no default. isEnlist returns null when the attribute is
    // absent, so unboxing the result directly throws NullPointerException.
    @XmlAttribute(name = "enlist")
    protected Boolean enlist;
    // Optional, and a null value omits the attribute.
    @XmlAttribute(name = "enlistType")
    protected FieldType enlistType;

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
     * Gets the value of the filters field.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SlpConditionTest }
     * 
     * 
     */
    public List<SlpConditionTest> getFilters() {
        // Lazy creation means the getter never returns null. There is no setter, so contents are
        // changed only through this live list.
        if (filters == null) {
            filters = new ArrayList<SlpConditionTest>();
        }
        return this.filters;
    }

    /**
     * Gets the value of the sortKeys field.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sortKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSortKeys().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SlpSortKey }
     * 
     * 
     */
    public List<SlpSortKey> getSortKeys() {
        // The same lazy, live list as getFilters, and items are written in list order.
        if (sortKeys == null) {
            sortKeys = new ArrayList<SlpSortKey>();
        }
        return this.sortKeys;
    }

    /**
     * Gets the value of the selectedFieldNames field.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectedFieldNames property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectedFieldNames().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getSelectedFieldNames() {
        // The same lazy, live list, and duplicates and empty strings are stored as given.
        if (selectedFieldNames == null) {
            selectedFieldNames = new ArrayList<String>();
        }
        return this.selectedFieldNames;
    }

    /**
     * Gets the value of the operationType property.
     * 
     * @return
     *     possible object is
     *     {@link ListOperationType }
     *     
     */
    public ListOperationType getOperationType() {
        return operationType;
    }

    /**
     * Sets the value of the operationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListOperationType }
     *     
     */
    public void setOperationType(ListOperationType value) {
        this.operationType = value;
    }

    /**
     * Gets the value of the filterLogic property.
     * 
     * @return
     *     possible object is
     *     {@link AndOrLogic }
     *     
     */
    public AndOrLogic getFilterLogic() {
        // An absent filterLogic reads as AND, so setting null restores that default.
        if (filterLogic == null) {
            return AndOrLogic.AND;
        } else {
            return filterLogic;
        }
    }

    /**
     * Sets the value of the filterLogic property.
     * 
     * @param value
     *     allowed object is
     *     {@link AndOrLogic }
     *     
     */
    public void setFilterLogic(AndOrLogic value) {
        this.filterLogic = value;
    }

    /**
     * Gets the value of the enlist property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnlist() {
        return enlist;
    }

    /**
     * Sets the value of the enlist property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnlist(Boolean value) {
        this.enlist = value;
    }

    /**
     * Gets the value of the enlistType property.
     * 
     * @return
     *     possible object is
     *     {@link FieldType }
     *     
     */
    public FieldType getEnlistType() {
        return enlistType;
    }

    /**
     * Sets the value of the enlistType property.
     * 
     * @param value
     *     allowed object is
     *     {@link FieldType }
     *     
     */
    public void setEnlistType(FieldType value) {
        this.enlistType = value;
    }

}
