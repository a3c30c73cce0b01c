package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for SortKey complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SortKey")
public class SortKey implements Serializable {
    /**
     * One sort criterion: a required path plus an optional direction and case flag. All three are
     * carried as XML attributes, none as elements.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The required flag affects the schema only, so path may still be null in memory.
     */
    @XmlAttribute(name = "path", required = true)
    protected String path;
    /**
     * Null when the attribute is absent. This class supplies no default direction.
     */
    @XmlAttribute(name = "direction")
    protected SortKeyDirection direction;
    /**
     * Boolean wrapper, so an absent attribute means null rather than false.
     */
    @XmlAttribute(name = "caseSensitive")
    protected Boolean caseSensitive;

    /**
     * Gets the value of the path property.
     *
     * @return possible object is {@link String }
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the direction property.
     *
     * @return possible object is {@link SortKeyDirection }
     */
    public SortKeyDirection getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     *
     * @param value allowed object is {@link SortKeyDirection }
     */
    public void setDirection(SortKeyDirection value) {
        this.direction = value;
    }

    /**
     * Gets the value of the caseSensitive property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Sets the value of the caseSensitive property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setCaseSensitive(Boolean value) {
        this.caseSensitive = value;
    }

}
