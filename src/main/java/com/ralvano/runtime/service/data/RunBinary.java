/*
 * Wraps one byte array as a BINARY run value. setValue, addValueFromString and readJson replace
 * the array. Every textual output (toString, JSON, XML and conversion to TEXT) is base64. Null is
 * a legal value: JSON writes it as null and the ELEMENT rendering as xsi:nil, while attribute,
 * text and CDATA renderings write the empty string from toString. Equality and hashing compare
 * array content, and copy and clone duplicate the array so the copy shares no bytes with the
 * original.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpBinary;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one nullable byte array. As text (JSON, XML, toString) the bytes are base64.
 */
@Expose
public class RunBinary extends RunNonListElement<byte[]> {
	
	private byte[] value;
	
	public RunBinary() {
		// Starts as an empty array, not null, so a fresh instance writes as an empty string rather
		// than as null.
		value = new byte[0];
	}
	
	public RunBinary(byte[] value) {
		this.value = value;
	}
	
	@Override
	public RunDataType getDataType() {
		return RunDataType.BINARY;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.BINARY;
	}
	
	@Override
	@Expose
	public byte[] getValue() {
		return value;
	}
	
	@Override
	@Expose
	public void setValue(byte[] value) {
		this.value = value;
	}
	
	@Expose
	@Override
	public boolean addValueFromString(String text) {
		// The text is base64; text that does not decode returns false and keeps the old value.
		try {
			// A null text sets the value to null instead of failing.
			value = text == null ? null : SlurpUtils.base64Decode(text);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Arrays.hashCode gives 0 for null, matching equals, where two null values are equal.
		return Arrays.hashCode(value);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RunBinary)) return false;
		return Arrays.equals(value, ((RunBinary)o).value);
	}
	
	@Override
	public int compareTo(Object o) {
		Log.log(LogLevel.WARNING, "RunBinary.compareTo() called!");
		return 0;
	}
	
	@Override
	public String toString() {
		return value == null ? "" : SlurpUtils.base64Encode(value);
	}
	
	@Override
	public final SlpElement toSlpElement() {
		return new SlpBinary(value);
	}
	
	@Override
	public final void writeJsonField(ComponentRunner r, JsonGenerator g, String name, SlpFieldContainer c) throws Exception {
		if (value == null)
			g.writeNullField(name);
		else
			g.writeStringField(name, toString());
	}
	
	@Override
	public final void readJson(ComponentRunner r, JsonParser p, SlpFieldContainer c) throws Exception {
		// A JSON null token yields a null value; any other token's text is decoded, e.g. "AQI="
		// gives the two bytes 1 and 2.
		String text = p.getCurrentToken() == JsonToken.VALUE_NULL ? null : p.getText();
		if (!addValueFromString(text))
			throw new Exception("Invalid base64 encoding: " + abbreviate(text));
	}
	
	@Override
	public final void writeXml(ComponentRunner r, Document doc, NamespaceRegistry res, Element conOut, SlpField field) {
		Element e;
		// The field must be a data field; its rendering picks an attribute, a child element, a
		// bare text node or a CDATA section.
		switch (((SlpDataField)field).getXmlRendering()) {
		case ATTRIBUTE:
			conOut.setAttribute(qualifiedName(field, null), toString());
			break;
		case ELEMENT:
			e = doc.createElement(qualifiedName(field, null));
			// Only this rendering marks null explicitly; the other cases write the empty string
			// that toString gives for null.
			if (value == null)
				e.setAttribute("xsi:nil", "true");
			else
				e.setTextContent(toString());
			conOut.appendChild(e);
			break;
		case SIMPLE_TYPE:
			conOut.appendChild(doc.createTextNode(toString()));
			break;
		case CDATA_SECTION:
			conOut.appendChild(doc.createCDATASection(toString()));
		}
	}
	
	private RunBinary copyValue() {
		// The cloned array lets the copy and the original be changed independently.
		return new RunBinary(value == null ? null : value.clone());
	}
	
	@Override
	public final RunElement convertTo(FieldType targetType) {
		// Only BINARY to TEXT is a supported conversion (see FieldTypeConverter).
		if (targetType == FieldType.TEXT)
			return new RunText(value == null ? null : toString());
		throw new RuntimeException("Invalid conversion to-type");
	}
	
	@Override
	public final RunElement copy() {
		return copyValue();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyValue();
	}
}
