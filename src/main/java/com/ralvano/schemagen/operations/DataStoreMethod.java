package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataStoreMethod.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DataStoreMethod">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Get Element"/>
 *     &lt;enumeration value="Set Element"/>
 *     &lt;enumeration value="Remove Element"/>
 *     &lt;enumeration value="Get All Elements"/>
 *     &lt;enumeration value="Set All Elements"/>
 *     &lt;enumeration value="Remove All Elements"/>
 *     &lt;enumeration value="Exists Element"/>
 *     &lt;enumeration value="Lock"/>
 *     &lt;enumeration value="Unlock"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DataStoreMethod")
@XmlEnum
public enum DataStoreMethod {

    @XmlEnumValue("Get Element")
    GET_ELEMENT("Get Element"),
    @XmlEnumValue("Set Element")
    SET_ELEMENT("Set Element"),
    @XmlEnumValue("Remove Element")
    REMOVE_ELEMENT("Remove Element"),
    @XmlEnumValue("Get All Elements")
    GET_ALL_ELEMENTS("Get All Elements"),
    @XmlEnumValue("Set All Elements")
    SET_ALL_ELEMENTS("Set All Elements"),
    @XmlEnumValue("Remove All Elements")
    REMOVE_ALL_ELEMENTS("Remove All Elements"),
    @XmlEnumValue("Exists Element")
    EXISTS_ELEMENT("Exists Element"),
    @XmlEnumValue("Lock")
    LOCK("Lock"),
    @XmlEnumValue("Unlock")
    UNLOCK("Unlock");
    private final String value;

    DataStoreMethod(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan with exact, case-sensitive comparison. Null or any unlisted text, such as
     * "lock", throws IllegalArgumentException whose message is the rejected input.
     */
    public static DataStoreMethod fromValue(String v) {
        for (DataStoreMethod c: DataStoreMethod.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
