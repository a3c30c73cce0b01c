/*
 * Holds an ordered list of boxed doubles, any of which may be null, in one array that setters and
 * loaders replace wholesale rather than grow in place; addValueFromString instead appends one
 * parsed entry. The array feeds every output path: a bracketed toString, a JSON array, XML as one
 * space-separated attribute or one child element per entry, an SlpDecimal, and converted text,
 * integer, date-time or boolean lists. readJson collects a whole array before swapping it in
 * through setValues. copy and clone both go through fieldTypeMap to give an independent array.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.Log;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpDecimal;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose public class RunDecimalList extends RunListElement<Double> {

    /**
     * Entries may be null; every method here treats a null entry as a missing value rather than
     * failing on it.
     */
    private Double[] values;

    public RunDecimalList() {
        values = new Double[0];
    }

    public RunDecimalList(List<Double> mValues) {
        values = mValues.toArray(new Double[]{});
    }

    /**
     * Keeps the given array itself, so later writes by the caller into that array show up in this
     * list.
     */
    @Expose public RunDecimalList(Double[] values) {
        this.values = values;
    }

    @Override
    public RunDataType getDataType() {
        return RunDataType.DECIMAL_LIST;
    }

    @Override
    public RunDataType getBaseDataType() {
        return RunDataType.DECIMAL;
    }

    /**
     * Returns the live array, not a copy, so writing into it changes this list directly.
     */
    @Override
    @Expose public Double[] getValues() {
        return values;
    }

    @Override
    @Expose public List<Double> getValuesAsList() {
        // Arrays.asList gives a fixed-size view over the same array: set writes through, while add
        // or remove throw UnsupportedOperationException.
        return Arrays.asList(values);
    }

    @Override
    @Expose public void setValues(List<Double> mValues) {
        values = mValues.toArray(new Double[]{});
    }

    @Override
    public final void fillFromArray(Object[] mValues) {
        // Each element must be a Double or null; any other type, including Integer or Long, throws
        // ClassCastException.
        values = new Double[mValues.length];
        for (int i = 0; i < mValues.length; i++) {
            values[i] = (Double)mValues[i];
        }
    }

    @Override
    public final void fillRepeated(Object value, int no_of_values) {
        // A count of zero leaves an empty list and a negative count throws
        // NegativeArraySizeException; every slot holds the same boxed reference.
        values = new Double[no_of_values];
        for (int i = 0; i < no_of_values; i++) {
            values[i] = (Double)value;
        }
    }

    @Override
    @Expose public int getNoOfValues() {
        return values.length;
    }

    @Override
    @Expose public boolean addValueFromString(String text) {
        try {
            // Parsing happens before append2 is called, so bad text such as "abc" returns false
            // and leaves the list as it was, while "1.5" appends 1.5 and null text appends a null
            // entry.
            values = SlurpUtils.append2(values, (text==null) ? null : Double.parseDouble(text));
        }
        catch (NumberFormatException E) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Element-wise and matching equals: two lists with the same entries in the same order,
        // nulls included, hash alike.
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object O) {
        if (O instanceof RunDecimalList) {
            RunDecimalList other = (RunDecimalList)O;
            // Compares each entry with Double.equals, so NaN equals NaN and 0.0 does not equal
            // -0.0, unlike the == operator.
            return Arrays.equals(values, other.values);
        }
        return false;
    }

    @Override
    public int compareTo(Object that) {
// Should never be called, but must be here to satisfy the Comparable interface.
        Log.log(LogLevel.WARNING, "RunDecimalList.compareTo() called!");
        return 0;
    }

    @Override 
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append('[');
        // A null entry prints as nothing, so [1.5, null, 2.0] prints as "[1.5,,2.0]" and an empty
        // list as "[]".
        for (int i = 0; i < values.length; i++) {
            if (i!=0) {
                buf.append(',');
            }
            Double v = values[i];
            buf.append(v==null ? "" : Double.toString(v));
        }
        buf.append(']');
        return buf.toString();
    }

    @Override public final SlpElement toSlpElement() {
        SlpDecimal result = new SlpDecimal();
        List<Double> r_vals = result.getValues();
        // Nulls are added as they are, keeping the entry count and positions.
        for (Double v : values) {
            r_vals.add(v);
        }
        return result;
    }

    @Override 
    public final void writeJsonField(ComponentRunner runner, JsonGenerator generator, String fieldName, SlpFieldContainer parent_container) throws Exception {

        // Writes "fieldName": [...] with JSON null for null entries, e.g. [1.5, null]; an empty
        // list gives [].
        generator.writeArrayFieldStart(fieldName);
        for (Double v : getValues()) {
            if (v == null) {
                generator.writeNull();
            }
            else {
                generator.writeNumber(v);
            }
        }
        generator.writeEndArray();
    }

    @Override 
    public final void readJson(ComponentRunner runner, JsonParser parser, SlpFieldContainer field) throws Exception {
        // The parser must already stand on the START_ARRAY token; each nextToken call then moves
        // to the next entry.
        List<Double> value_list = new ArrayList<>();
        JsonToken token;
        while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
            // A null token means the input ended before the array closed.
            if (token == null) {
                throw new Exception("Premature end of list");
            }
            // END_OBJECT here means the enclosing object closed without the array ever being
            // opened.
            if (token == JsonToken.END_OBJECT) {
                throw new Exception("List start missing");
            }
            if (token == JsonToken.VALUE_NULL) {
                value_list.add(null);
            }
            else {
                value_list.add(parser.getDoubleValue());
            }
        }
        // Values are swapped in only after the whole array is read, so an exception above leaves
        // the current list untouched.
        setValues(value_list);
    }

    @Override 
    public final void writeXml(ComponentRunner runner, Document document, NamespaceRegistry nsr, Element element, SlpField field) {
        SlpDataField data_field = (SlpDataField)field;
        if (data_field.getXmlRendering() == XmlRendering.ATTRIBUTE) {
            String q_name = qualifiedName(field, null);
            StringBuilder buf = new StringBuilder();
            // The attribute form is space-separated and drops null entries, so [null, 1.5, 2.0]
            // gives "1.5 2.0".
            for (int i = 0; i < values.length; i++) {
                Double v = values[i];
                if (v != null) {
                    if (buf.length() != 0) {
                        buf.append(' ');
                    }
                    buf.append(Double.toString(v));
                }
            }
            element.setAttribute(q_name, buf.toString());
        }
        else {
            // Any rendering other than ATTRIBUTE writes one child element per entry, all with the
            // same name, so document order carries each entry's position.
            for (Double v : values) {
                Element x_element = document.createElement(qualifiedName(field, null));
                if (data_field.getXmlRendering() == XmlRendering.CDATA_SECTION) {
                    // In CDATA form a null entry becomes an empty section and is not marked nil.
                    x_element.appendChild(document.createCDATASection((v == null) ? "" : Double.toString(v)));
                }
                else {
                    if (v == null) {
                        // Other forms mark a null entry with xsi:nil="true" and no text, so the
                        // child count still equals the list length.
                        x_element.setAttribute("xsi:nil", "true");
                    }
                    else {
                        x_element.setTextContent(Double.toString(v));
                    }
                }
                element.appendChild(x_element);
            }
        }
    }

    // Copies the list, duplicating each boxed value.
    private RunDecimalList fieldTypeMap() {
        Double[] copy_values = new Double[values.length];
        for (int i = 0; i < copy_values.length; i++) {
            Double v = values[i];
            copy_values[i] = v==null ? null : new Double(v);
        }
        RunDecimalList result = new RunDecimalList();
        result.values = copy_values;
        return result;
    }

    @Override public final RunElement convertTo(FieldType type) {
        switch (type) {
            case TEXT: {
                String[] values2 = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    Double v = values[i];
                    values2[i] = v==null ? null : Double.toString(v);
                }
                return new RunTextList(values2);
            }
            case INTEGER: {
                Long[] values2 = new Long[values.length];
                for (int i = 0; i < values.length; i++) {
                    Double v = values[i];
                    // longValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives
                    // 0 and values beyond the long range clamp to Long.MIN_VALUE or
                    // Long.MAX_VALUE.
                    values2[i] = v==null ? null : v.longValue();
                }
                return new RunIntegerList(values2);
            }
            case DATE_TIME: {
                LocalDateTime[] values2 = new LocalDateTime[values.length];
                for (int i = 0; i < values.length; i++) {
                    Double v = values[i];
                    // Each value is read as epoch milliseconds, truncated to a whole count, and
                    // placed in the JVM default time zone, so 1500.7 becomes 1.5 seconds after the
                    // epoch in local time and the result differs between zones.
                    values2[i] = v==null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(v.longValue()), ZoneId.systemDefault());
                }
                return new RunDateTimeList(values2);
            }
            case BOOLEAN: {
                Boolean[] values2 = new Boolean[values.length];
                for (int i = 0; i < values.length; i++) {
                    Double v = values[i];
                    if (v == null) {
                        values2[i] = null;
                    }
                    else if (v == 1.0D) {
                        values2[i] = Boolean.TRUE;
                    }
                    else if (v == 0.0D) {
                        values2[i] = Boolean.FALSE;
                    }
                    else {
                        throw new IllegalArgumentException("'" + v + "' is not valid boolean text");
                    }
                }
                return new RunBooleanList(values2);
            }
            case DECIMAL:
            case BINARY:
            case CONTAINER:
            default:
                // Converting to the same decimal type, to binary or to a container is refused with
                // a RuntimeException.
                throw new RuntimeException("Invalid conversion to-type");
        }
    }

    @Override public final RunElement copy() {
        // Returns an independent list, so changing the copy's array never affects this one.
        return fieldTypeMap();
    }

    @Override public Object clone() throws CloneNotSupportedException {
        // Overrides the base clone with the same independent copy that copy returns.
        return fieldTypeMap();
    }
}
