/*
 * Holds one nullable String as a text run element and renders it to JSON, to XML in the form the
 * field's XML rendering selects, or to an SlpText schema element. convertTo turns the text into
 * other run types by creating each target with a null value and then parsing the text through that
 * target's addValueFromString, throwing when the parse reports false. Null shows up as JSON null
 * or xsi:nil, and as an empty string in toString and CDATA output.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.ralvano.Expose;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose
public class RunText extends RunNonListElement<String> {
    /**
     * May be null; the no-argument constructor starts it as an empty string rather than null.
     */
    private String value;

    public RunText() {
        value = "";
    }

    public RunText(String text) {
        this.value = text;
    }

    @Override
    public RunDataType getDataType() {
        return RunDataType.TEXT;
    }

    @Override
    public RunDataType getBaseDataType() {
        return RunDataType.TEXT;
    }

    @Expose
    @Override
    public String getValue() {
        return value;
    }

    @Expose
    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Expose
    @Override
    public boolean addValueFromString(String valueString) {
        // Any string is accepted as it is, null included, so this always returns true.
        value = valueString;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RunText)) {
            return false;
        }
        RunText other = (RunText)o;
        return Objects.equals(value, other.value);
    }

    @Override
    public int compareTo(Object o) {
        RunText other = (RunText)o;
        // Throws ClassCastException if the argument is not a RunText, and NullPointerException if
        // either value is null.
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }

    @Override
    public final SlpElement toSlpElement() {
        return new SlpText(value);
    }

    @Override
    public final void writeJsonField(ComponentRunner componentRunner,
                                     JsonGenerator jsonGenerator,
                                     String jsonName,
                                     SlpFieldContainer parent) throws Exception {
        if (value == null) {
            jsonGenerator.writeNullField(jsonName);
        } else {
            jsonGenerator.writeStringField(jsonName, value);
        }
    }

    @Override
    public final void readJson(ComponentRunner componentRunner,
                               JsonParser jsonParser,
                               SlpFieldContainer parent) throws Exception {
        // Takes the text of the parser's current token, so a numeric token such as 42 becomes
        // "42".
        setValue(jsonParser.getText());
    }

    @Override
    public final void writeXml(ComponentRunner componentRunner,
                               Document document,
                               NamespaceRegistry mNamespaces,
                               Element parentElement,
                               SlpField slpField) {
        SlpDataField dataField = (SlpDataField) slpField;
        switch (dataField.getXmlRendering()) {
            case ELEMENT: {
                Element element = document.createElement(qualifiedName(slpField, null));
                if (value == null) {
                    // A null value is marked with xsi:nil, so it stays distinct from an empty
                    // element.
                    element.setAttribute("xsi:nil", "true");
                } else {
                    element.setTextContent(value);
                }
                parentElement.appendChild(element);
                break;
            }
            case ATTRIBUTE: {
                parentElement.setAttribute(qualifiedName(slpField, null), value);
                break;
            }
            case SIMPLE_TYPE: {
                // The text goes straight into the parent with no wrapping element.
                parentElement.appendChild(document.createTextNode(value));
                break;
            }
            case CDATA_SECTION: {
                // Goes through toString so that a null value gives an empty CDATA section.
                parentElement.appendChild(document.createCDATASection(toString()));
                break;
            }
            default:
                // Renderings not listed above write nothing.
                break;
        }
    }

    private RunText deepCopy() {
        // Copies the string so the copy holds its own instance; a null value stays null.
        RunText copy = new RunText(value == null ? null : new String(value));
        return copy;
    }

    @Override
    public final RunElement convertTo(FieldType toFieldType) {
        switch (toFieldType) {
        case INTEGER: {
            RunElement integer = new RunInteger(null);
            // A null text skips parsing and returns the target with its null value; a non-null
            // text must parse, so "abc" throws here.
            if (value != null && !integer.addValueFromString(value)) {
                throw new IllegalArgumentException("'" + abbreviate(value) + "' is not valid integer text");
            }
            return integer;
        } case DECIMAL: {
            RunElement decimal = new RunDecimal(null);
            if (value != null && !decimal.addValueFromString(value)) {
                throw new IllegalArgumentException("'" + abbreviate(value) + "' is not valid decimal text");
            }
            return decimal;
        } case DATE_TIME: {
            RunElement dateTime = new RunDateTime(null);
            if (value != null && !dateTime.addValueFromString(value)) {
                throw new IllegalArgumentException("'" + abbreviate(value) + "' is not valid date/time text");
            }
            return dateTime;
        } case BOOLEAN: {
            RunElement bool = new RunBoolean(null);
            if (value != null && !bool.addValueFromString(value)) {
                throw new IllegalArgumentException("'" + abbreviate(value) + "' is not valid boolean text");
            }
            return bool;
        } case BINARY: {
            // The text is treated as base64, going by the error message below.
            RunElement binary = new RunBinary(null);
            if (value != null && !binary.addValueFromString(value)) {
                throw new IllegalArgumentException("'" + abbreviate(value) + "' is not valid base64 text");
            }
            return binary;
        } default:
            throw new RuntimeException("Invalid conversion to-type");
        }
    }

    @Override
    public final RunElement copy() {
        return deepCopy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
}
