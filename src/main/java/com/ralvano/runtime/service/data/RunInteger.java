/*
 * Holds one nullable Long, zero by default, as a single-value integer field. Text and JSON input
 * replace that value, and it leaves through toString, a JSON number or null field, XML in one of
 * four renderings, an SlpInteger, or conversion to text, decimal, date-time or boolean. Equality
 * and hashing follow the boxed value, and copy and clone both build an independent instance
 * through fieldTypeMap.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpInteger;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose public class RunInteger extends RunNonListElement<Long> {

    private Long value;

    public RunInteger() {
        // A new element starts at 0, not null, so an unset field writes 0.
        this.value = 0L;
    }

    public RunInteger(Long i) {
        this.value = i;
    }

    @Override
    public RunDataType getDataType() {
        return RunDataType.INTEGER;
    }

    @Override
    public RunDataType getBaseDataType() {
        return RunDataType.INTEGER;
    }

    @Override
    @Expose public Long getValue() {
        return value;
    }

    @Override
    @Expose public void setValue(Long value) {
        this.value = value;
    }

    @Override
    @Expose public boolean addValueFromString(String text) {
        try {
            // Replaces the one value rather than appending: "42" sets 42, null text sets null, and
            // text such as "4.2" fails in parseLong before assignment, returning false with the
            // old value kept.
            value = text == null ? null : Long.parseLong(text);
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Null-safe and matching equals, so two elements holding null are equal and hash alike.
        return Objects.hashCode(value);
    }

    @Override
    public boolean equals(Object O) {
        if (O instanceof RunInteger) {
            RunInteger other = (RunInteger)O;
            return Objects.equals(value, other.value);
        }
        return false;
    }

    @Override
    public int compareTo(Object that_val) {
        // The argument must be a RunInteger and both values non-null; otherwise the cast throws
        // ClassCastException or compareTo throws NullPointerException.
        RunInteger that = (RunInteger)that_val;
        return value.compareTo(that.value);
    }

    @Override 
    public String toString() {
        // Null prints as an empty string, which the text, CDATA and attribute renderings then
        // write.
        return (value == null) ? "" : Long.toString(value);
    }

    @Override public final SlpElement toSlpElement() {
        return new SlpInteger(value);
    }

    @Override 
    public final void writeJsonField(ComponentRunner runner, JsonGenerator generator, String field_name, SlpFieldContainer parent_container) throws Exception {
        // Writes "field_name": null or, for a value of 42, "field_name": 42.
        if (value==null) {
            generator.writeNullField(field_name);
        }
        else {
            generator.writeNumberField(field_name, value);
        }
    }

    @Override 
    public final void readJson(ComponentRunner runner, JsonParser parser, SlpFieldContainer field) throws Exception {
        // A JSON null sets null. The number is read exactly; a fraction or an out-of-range value
        // throws ArithmeticException.
        if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
            setValue(null);
        }
        else {
            setValue(parser.getDecimalValue().longValueExact());
        }
    }

    @Override 
    public final void writeXml(ComponentRunner runner, Document document, NamespaceRegistry nsr, Element element, SlpField field) {
        SlpDataField data_field = (SlpDataField)field;
        // A rendering with no case here writes nothing.
        switch (data_field.getXmlRendering()) {
            case ELEMENT:
                Element x_element = document.createElement(qualifiedName(field, null));
                // Only the element form can mark null with xsi:nil; the other three write an empty
                // string for null.
                if (value == null) {
                    x_element.setAttribute("xsi:nil", "true");
                }
                else {
                    x_element.setTextContent(this.toString());
                }
                element.appendChild(x_element);
                break;
            case SIMPLE_TYPE:
                // Adds bare text directly inside the parent element, with no wrapper element of
                // its own.
                element.appendChild(document.createTextNode(this.toString()));
                break;
            case CDATA_SECTION:
                element.appendChild(document.createCDATASection(this.toString()));
                break;
            case ATTRIBUTE:
                String q_name = qualifiedName(field, null);
                element.setAttribute(q_name, this.toString());
                break;
        }
    }

    // Copies the element, duplicating the boxed value.
    private RunInteger fieldTypeMap() {
        return new RunInteger((value==null) ? null : new Long(value));
    }

    @Override public final RunElement convertTo(FieldType to_type) {
        Boolean b_value;
        switch (to_type) {
            case TEXT:
                return new RunText(value == null ? null : value.toString());
            case DECIMAL:
                // Longs above 2^53 may lose precision, e.g. 9007199254740993 becomes
                // 9007199254740992.0.
                return new RunDecimal(value == null ? null : value.doubleValue());
            case DATE_TIME:
                // The value is taken as epoch milliseconds in the JVM default time zone, so 1000
                // becomes one second after the epoch in local time.
                return new RunDateTime(value == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneId.systemDefault()));
            case BOOLEAN:
                if (value == null) {
                    b_value = null;
                }
                else if (value == 1L) {
                    b_value = true;
                }
                else if (value == 0L) {
                    b_value = false;
                }
                else {
                   throw new IllegalArgumentException("'" + value + "' is not valid boolean value");
                }
                return new RunBoolean(b_value);
            case INTEGER:
            case BINARY:
            case CONTAINER:
            default:
                // Converting to integer again, to binary or to a container is refused with a
                // RuntimeException.
                throw new RuntimeException("Invalid conversion to-type");
        }
    }

    @Override public final RunElement copy() {
        // Returns an independent element, so setting its value never touches this one.
        return fieldTypeMap();
    }

    @Override public Object clone() throws CloneNotSupportedException {
        return fieldTypeMap();
    }
}
