package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListOperationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ListOperationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Sort"/>
 *     &lt;enumeration value="Filter"/>
 *     &lt;enumeration value="Container list->simple lists"/>
 *     &lt;enumeration value="Simple list->container list"/>
 *     &lt;enumeration value="Group by fields"/>
 *     &lt;enumeration value="Ungroup fields"/>
 *     &lt;enumeration value="Dedupe"/>
 *     &lt;enumeration value="Enlist/delist fields"/>
 *     &lt;enumeration value="Compile/decompile basic list"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ListOperationType")
@XmlEnum
public enum ListOperationType {

    /**
     * Literals must match exactly, including spaces, slashes and the "->" arrows. The constant
     * names drop that punctuation, so the XML text cannot be derived from name().
     */
    @XmlEnumValue("Sort")
    SORT("Sort"),
    @XmlEnumValue("Filter")
    FILTER("Filter"),
    @XmlEnumValue("Container list->simple lists")
    CONTAINER_LIST_SIMPLE_LISTS("Container list->simple lists"),
    @XmlEnumValue("Simple list->container list")
    SIMPLE_LIST_CONTAINER_LIST("Simple list->container list"),
    @XmlEnumValue("Group by fields")
    GROUP_BY_FIELDS("Group by fields"),
    @XmlEnumValue("Ungroup fields")
    UNGROUP_FIELDS("Ungroup fields"),
    @XmlEnumValue("Dedupe")
    DEDUPE("Dedupe"),
    @XmlEnumValue("Enlist/delist fields")
    ENLIST_DELIST_FIELDS("Enlist/delist fields"),
    @XmlEnumValue("Compile/decompile basic list")
    COMPILE_DECOMPILE_BASIC_LIST("Compile/decompile basic list");
    private final String value;

    ListOperationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive lookup against the constructor strings. "sort", null or any unlisted
     * text throws IllegalArgumentException naming the input.
     */
    public static ListOperationType fromValue(String v) {
        for (ListOperationType c: ListOperationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
