/*
 * Defines the common contract for run-time field values: each concrete value reports its data type
 * and base type, parses text, reads and writes JSON, writes XML, converts to its schema SlpElement
 * or to another field type, and copies itself. Two static newElement factories map either a
 * FieldType with a list flag or a RunDataType to a new empty concrete element, and
 * newElementForField derives both arguments from a schema field. isCompatibleWith checks a value
 * against a schema field, and the static helpers build qualified XML names, plain XML elements and
 * Jackson generators for the subclasses to share.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.ralvano.Expose;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose public abstract class RunElement implements Serializable, Comparable<Object> {

    @Expose public abstract RunDataType getDataType();

    @Expose public abstract RunDataType getBaseDataType();

    @Expose public abstract boolean addValueFromString(String text);

    public abstract void writeJsonField(ComponentRunner runner, JsonGenerator generator, String field_name, SlpFieldContainer field) throws Exception;

    public abstract void writeXml(ComponentRunner runner, Document document, NamespaceRegistry nsr, Element element, SlpField field) throws Exception;

    public abstract void readJson(ComponentRunner runner, JsonParser parser, SlpFieldContainer field) throws Exception;

    public abstract RunElement copy();

    public abstract SlpElement toSlpElement();

    public abstract RunElement convertTo(FieldType to_type);

    /**
     * Returns a new element with its default content, e.g. DECIMAL with is_list true gives an
     * empty RunDecimalList; a type with no case here returns null.
     */
    @Expose public static RunElement newElement(FieldType field_type, boolean is_list) {
        RunElement element = null;
        switch (field_type) {
            case TEXT:
                element = is_list ? new RunTextList() : new RunText();
                break;
            case INTEGER:
                element = is_list ? new RunIntegerList() : new RunInteger();
                break;
            case DECIMAL:
                element = is_list ? new RunDecimalList() : new RunDecimal();
                break;
            case DATE_TIME:
                element = is_list ? new RunDateTimeList() : new RunDateTime();
                break;
            case BOOLEAN:
                element = is_list ? new RunBooleanList() : new RunBoolean();
                break;
            case BINARY:
                element = is_list ? new RunBinaryList() : new RunBinary();
                break;
            case CONTAINER:
                element = is_list ? new RunDataList() : new RunData();
                break;
            case ANY:
                // ANY has no concrete element; if fatal returns, the method breaks out and returns
                // null.
                SlurpUtils.fatal("Called for type ANY", new Throwable[0]);
                break;
        }

        return element;
    }

    public static RunElement newElementForField(SlpField field) {
        return newElement(field.getType(), field.isList());
    }

    /**
     * Each list type maps to its list class and each single type to its single-value class; a type
     * with no case returns null.
     */
    @Expose public static RunElement newElement(RunDataType data_type) {
        RunElement element = null;
        switch (data_type) {
            case TEXT:
                element = new RunText(); break;
            case TEXT_LIST:
                element = new RunTextList(); break;
            case BOOLEAN:
                element = new RunBoolean(); break;
            case BOOLEAN_LIST:
                element = new RunBooleanList(); break;
            case INTEGER:
                element = new RunInteger(); break;
            case INTEGER_LIST:
                element = new RunIntegerList(); break;
            case DECIMAL:
                element = new RunDecimal(); break;
            case DECIMAL_LIST:
                element = new RunDecimalList(); break;
            case DATETIME:
                element = new RunDateTime(); break;
            case DATETIME_LIST:
                element = new RunDateTimeList(); break;
            case BINARY:
                element = new RunBinary(); break;
            case BINARY_LIST:
                element = new RunBinaryList(); break;
            case CONTAINER:
                element = new RunData(); break;
            case CONTAINER_LIST:
                element = new RunDataList(); break;
        }

        return element;
    }

    public final boolean isCompatibleWith(SlpField field) {
        RunDataType data_type = getDataType();
        // The type must match unless the field accepts any type, but list-ness must match in every
        // case, so a RunDecimalList fits a list field of any type yet never a single-value field.
        return (field.isAnyType() || field.getType() == data_type.getType())
                && field.isList() == data_type.isList();
    }

    @Override
    public abstract int hashCode();

    public static String qualifiedName(SlpField field, String qualifier) {
        String prefix = field.getNsPrefix();
        // A non-null qualifier replaces the field's own name; with prefix "ns" and name "price"
        // the result is "ns:price", and with no prefix just "price".
        String name = qualifier != null ? qualifier : field.getName();
        return (prefix == null) ? name : prefix + ":" + name;
    }

    public final Element toXmlElement(Document document, NamespaceRegistry nsp, SlpField field) {
        Element e = document.createElement(qualifiedName(field, null));
        // The text is the subclass's toString, so a list yields its bracketed form, e.g.
        // "[1.5,2.0]", rather than one element per entry.
        e.setTextContent(this.toString());
        // Namespace declarations are added to the new element after its content is set.
        nsp.declareNamespaces(e);
        return e;
    }

    public static JsonGenerator createJsonGenerator(OutputStream stream, boolean indent) throws IOException {
        JsonGenerator generator = (new JsonFactory()).createGenerator(stream);
        // With indent set, arrays and objects both nest with two spaces per level and newline line
        // breaks; without it the output is compact.
        if (indent) {
            DefaultPrettyPrinter pp = new DefaultPrettyPrinter();
            DefaultIndenter indenter = new DefaultIndenter("  ", "\n");
            pp.indentArraysWith(indenter);
            pp.indentObjectsWith(indenter);
            generator.setPrettyPrinter(pp);
        }
        return generator;
    }

        protected static String abbreviate(String text) {
            // Text longer than 20 characters keeps its first 20 plus "...", so a 25-character
            // string becomes 23 characters; null text throws NullPointerException.
            if (text.length() > 20) {
                return text.substring(0, 20) + "...";
            }
            else {
                return text;
            }
        }

        @Override public Object clone() throws CloneNotSupportedException {
            // Delegates to copy, so cloning any element gives whatever its copy builds rather than
            // the field-by-field copy of Object.clone.
            return this.copy();
        }
}
