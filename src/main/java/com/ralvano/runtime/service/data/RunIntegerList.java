/*
 * Stores a list of nullable Long values as an integer-list run element and moves it between
 * representations: JSON arrays, XML attributes or repeated elements, a schema SlpInteger, and
 * lists of other run types. Values come in through the constructors, setValues, fillFromArray,
 * fillRepeated, addValueFromString or readJson, and each replaces or extends the single values
 * array that every other method reads. The entries may be null, and each output path renders null
 * its own way: an empty string in toString, JSON null, an omitted token, an empty CDATA section or
 * xsi:nil.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.support.LogLevel;
import com.ralvano.support.Log;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpInteger;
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

@Expose
public class RunIntegerList extends RunListElement<Long> {
    /**
     * Each entry may be null for a missing value, but the array itself must not be null, because
     * every method reads its length or loops over it.
     */
    private Long[] values;

    public RunIntegerList() {
        values = new Long[0];
    }

    public RunIntegerList(List<Long> values) {
        this.values = values.toArray(new Long[0]);
    }

    @Expose
    public RunIntegerList(Long[] values) {
        // The caller's array is kept as it is, so later writes to that array show up in this
        // element.
        this.values = values;
    }

    @Override
    public RunDataType getDataType() {
        return RunDataType.INTEGER_LIST;
    }

    @Override
    public RunDataType getBaseDataType() {
        return RunDataType.INTEGER;
    }

    @Expose
    @Override
    public Long[] getValues() {
        return values;
    }

    @Expose
    @Override
    public List<Long> getValuesAsList() {
        // The list is a fixed-size view over the array: set writes through to values, while add or
        // remove throws UnsupportedOperationException.
        return Arrays.asList(values);
    }

    @Expose
    @Override
    public void setValues(List<Long> values) {
        this.values = values.toArray(new Long[0]);
    }

    @Override
    public final void fillFromArray(Object[] values) {
        // The new array is assigned before the loop, so an element that is not a Long (an Integer,
        // say) throws ClassCastException and leaves a partly filled array behind.
        this.values = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = (Long)values[i];
        }
    }

    @Override
    public final void fillRepeated(Object value, int count) {
        // Every slot holds the same value object, and a negative count throws
        // NegativeArraySizeException.
        values = new Long[count];
        for (int i = 0; i < count; i++) {
            values[i] = (Long)value;
        }
    }

    @Expose
    @Override
    public int getNoOfValues() {
        return values.length;
    }

    @Expose
    @Override
    public boolean addValueFromString(String valueString) {
        try {
            // A null string adds a null entry without parsing; because parseLong runs before
            // append2, text such as "12a" returns false and leaves values unchanged.
            values = SlurpUtils.append2(values, valueString == null ? null : Long.parseLong(valueString));
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses element-wise hashing to match the Arrays.equals test in equals, so equal lists,
        // including their null positions, hash alike.
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RunIntegerList)) {
            return false;
        }
        RunIntegerList other = (RunIntegerList) o;
        return Arrays.equals(values, other.values);
    }

    @Override
    public int compareTo(Object o) {
        Log.log(LogLevel.WARNING, "RunIntegerList.compareTo() called!");
        return 0;
    }

    @Override
    public String toString() {
        // Nulls print as nothing, so [1, null, 3] becomes "[1,,3]".
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                text.append(',');
            }
            Long value = values[i];
            text.append(value == null ? "" : Long.toString(value));
        }
        text.append(']');
        return text.toString();
    }

    @Override
    public final SlpElement toSlpElement() {
        SlpInteger slpElement = new SlpInteger();
        // Copies each entry, nulls included, into the value list of the new SlpInteger.
        List<Long> values = slpElement.getValues();
        for (Long value : this.values) {
            values.add(value);
        }
        return slpElement;
    }

    @Override
    public final void writeJsonField(ComponentRunner componentRunner,
                                     JsonGenerator jsonGenerator,
                                     String jsonName,
                                     SlpFieldContainer parent) throws Exception {
        // For the name "ids" and the values [5, null], this writes "ids":[5,null].
        jsonGenerator.writeArrayFieldStart(jsonName);
        for (Long value : getValues()) {
            if (value == null) {
                jsonGenerator.writeNull();
            } else {
                jsonGenerator.writeNumber(value);
            }
        }
        jsonGenerator.writeEndArray();
    }

    @Override
    public final void readJson(ComponentRunner componentRunner,
                               JsonParser jsonParser,
                               SlpFieldContainer parent) throws Exception {
        // The values are collected apart from the field and are set only after END_ARRAY, so a
        // failure partway through keeps the old contents; the parser must already sit on the
        // array's START_ARRAY token.
        List<Long> values = new ArrayList<>();
        JsonToken token;
        while ((token = jsonParser.nextToken()) != JsonToken.END_ARRAY) {
            // A null token means the input ran out before the array closed.
            if (token == null) {
                throw new Exception("Premature end of list");
            }
            if (token == JsonToken.END_OBJECT) {
                throw new Exception("List start missing");
            }
            if (token == JsonToken.VALUE_NULL) {
                values.add(null);
            } else {
                // Any other token is read exactly, so a string makes Jackson throw, and a fraction
                // or an out-of-range number throws ArithmeticException.
                values.add(jsonParser.getDecimalValue().longValueExact());
            }
        }
        setValues(values);
    }

    @Override
    public final void writeXml(ComponentRunner componentRunner,
                               Document document,
                               NamespaceRegistry mNamespaces,
                               Element parentElement,
                               SlpField slpField) {
        SlpDataField dataField = (SlpDataField)slpField;
        if (dataField.getXmlRendering() == XmlRendering.ATTRIBUTE) {
            String attributeName = qualifiedName(slpField, null);
            // Space-separated list; null values are left out
            StringBuilder text = new StringBuilder();
            // For [1, null, 3], this produces the attribute text "1 3"; an empty list still sets
            // an attribute, with empty text.
            for (int i = 0; i < values.length; i++) {
                Long value = values[i];
                if (value != null) {
                    if (text.length() != 0) {
                        text.append(' ');
                    }
                    text.append(Long.toString(value));
                }
            }
            parentElement.setAttribute(attributeName, text.toString());
        } else {
            // Writes one element per value, so an empty list adds no child; any rendering other
            // than ATTRIBUTE or CDATA_SECTION uses plain text content.
            for (Long value : values) {
                Element element = document.createElement(qualifiedName(slpField, null));
                if (dataField.getXmlRendering() == XmlRendering.CDATA_SECTION) {
                    element.appendChild(document.createCDATASection(value == null ? "" : Long.toString(value)));
                } else {
                    if (value == null) {
                        element.setAttribute("xsi:nil", "true");
                    } else {
                        element.setTextContent(Long.toString(value));
                    }
                }
                parentElement.appendChild(element);
            }
        }
    }

    private RunIntegerList deepCopy() {
        // Builds a new array so the copy never shares storage with this element.
        Long[] clonedValues = new Long[values.length];
        for (int i = 0; i < clonedValues.length; i++) {
            Long value = values[i];
            clonedValues[i] = value == null ? null : new Long(value);
        }
        RunIntegerList copy = new RunIntegerList();
        copy.values = clonedValues;
        return copy;
    }

    @Override
    public final RunElement convertTo(FieldType toFieldType) {
        switch (toFieldType) {
            case TEXT: {
                String[] stringValues = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    stringValues[i] = values[i] == null ? null : values[i].toString();
                }
                return new RunTextList(stringValues);
            }
            case DECIMAL: {
                Double[] decimalValues = new Double[values.length];
                for (int i = 0; i < values.length; i++) {
                    // Long values above 2^53 lose precision here, for example 9007199254740993
                    // becomes 9007199254740992.0.
                    decimalValues[i] = values[i] == null ? null: values[i].doubleValue();
                }
                return new RunDecimalList(decimalValues);
            }
            case DATE_TIME: {
                // Integers are taken as epoch milliseconds
                LocalDateTime[] dateTimeValues = new LocalDateTime[values.length];
                for (int i = 0; i < values.length; i++) {
                    Long value = values[i];
                    // The JVM's default zone is applied, so 0 gives 1970-01-01T00:00 under UTC but
                    // a different local time elsewhere.
                    dateTimeValues[i] = value == null ? null : LocalDateTime.ofInstant(
                            Instant.ofEpochMilli(
                                    value),
                            ZoneId.systemDefault());
                }
                return new RunDateTimeList(dateTimeValues);
            }
            case BOOLEAN: {
                Boolean[] booleanValues = new Boolean[values.length];
                for (int i = 0; i < values.length; i++) {
                    Long value = values[i];
                    if (value == null) {
                        booleanValues[i] = null;
                    } else if (value == 1) {
                        booleanValues[i] = Boolean.TRUE;
                    } else if (value == 0) {
                        booleanValues[i] = Boolean.FALSE;
                    } else {
                        throw new IllegalArgumentException("'" + value + "' is not valid boolean value");
                    }
                }
                return new RunBooleanList(booleanValues);
            }
            default:
                // Any target not handled above, INTEGER included, ends up here.
                throw new RuntimeException("Invalid conversion to-type");
        }
    }

    @Override
    public final RunElement copy() {
        return deepCopy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a deep copy and never throws CloneNotSupportedException.
        return deepCopy();
    }
}
