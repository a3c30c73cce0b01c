/*
 * Holds a list of nullable byte arrays in a plain array and converts it to and from JSON, XML and
 * SlpElement form as base64 text. readJson collects the items of one JSON array and installs them
 * with setValues, while addValueFromString appends one decoded item. Equality and hashing use deep
 * comparison, so two lists are equal only with the same bytes in the same order. contains and
 * containsAll ignore order. copy and clone duplicate each item.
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
import com.ralvano.schemagen.interFace.XmlRendering;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Array-backed list of nullable byte arrays, written as base64 text. Items are compared by
 * content.
 */
@Expose
public class RunBinaryList extends RunListElement<byte[]> {
	
	private byte[][] items;
	
	public RunBinaryList() {
		items = new byte[0][];
	}
	
	public RunBinaryList(List<byte[]> items) {
		// toArray copies the references into a new outer array; the byte arrays themselves stay
		// shared with the caller.
		this.items = items.toArray(new byte[0][]);
	}
	
	@Expose
	public RunBinaryList(byte[][] items) {
		// The given array is kept as is, without a copy.
		this.items = items;
	}
	
	@Override
	public RunDataType getDataType() {
		return RunDataType.BINARY_LIST;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.BINARY;
	}
	
	@Override
	@Expose
	public byte[][] getValues() {
		return items;
	}
	
	@Override
	@Expose
	public List<byte[]> getValuesAsList() {
		// Arrays.asList is a fixed-size view over items: set writes through to this list, while
		// add and remove throw.
		return Arrays.asList(items);
	}
	
	@Override
	@Expose
	public void setValues(List<byte[]> values) {
		this.items = values.toArray(new byte[0][]);
	}
	
	@Override
	public final void fillFromArray(Object[] values) {
		// Each value must be a byte[] or null; any other type throws ClassCastException.
		items = new byte[values.length][];
		for (int i=0; i<values.length; ++i)
			items[i] = (byte[])values[i];
	}
	
	@Override
	public final void fillRepeated(Object value, int noOfElements) {
		// Every slot holds the same array reference, so changing the bytes of one item changes all
		// of them.
		items = new byte[noOfElements][];
		for (int i=0; i<noOfElements; ++i)
			items[i] = (byte[])value;
	}
	
	@Override
	@Expose
	public int getNoOfValues() {
		return items.length;
	}
	
	/**
	 * True when an item has the same bytes as the element's value (both null also matches).
	 */
	public final boolean contains(RunBinary element) {
		// Linear scan with Arrays.equals, which matches a null item only against a null value.
		for (byte[] item : items)
			if (Arrays.equals(item, element.getValue()))
				return true;
		return false;
	}
	
	public final boolean containsAll(RunBinaryList other) {
		// Each item is wrapped in a RunBinary only to reuse contains. Counts are not compared, so
		// [A, A] counts as contained in [A].
		for (byte[] item : other.items)
			if (!contains(new RunBinary(item)))
				return false;
		return true;
	}
	
	@Override
	@Expose
	public boolean addValueFromString(String text) {
		// Base64 text; text that does not decode returns false and leaves the list unchanged.
		try {
			// A null text appends a null item.
			items = SlurpUtils.append2(items, text == null ? null : SlurpUtils.base64Decode(text));
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		return Arrays.deepHashCode(items);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RunBinaryList)) return false;
		return Arrays.deepEquals(items, ((RunBinaryList)obj).items);
	}
	
	@Override
	public int compareTo(Object o) {
		Log.log(LogLevel.WARNING, "RunBinaryList.compareTo() called!");
		return 0;
	}
	
	private static String encode(byte[] item) {
		return item == null ? null : SlurpUtils.base64Encode(item);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i=0; i<items.length; ++i) {
			if (i != 0) sb.append(',');
			// encode would give null for a null item, so the check writes an empty string instead.
			// For example, [null, {1,2}] prints as "[,AQI=]".
			sb.append(items[i] == null? "" : encode(items[i]));
		}
		sb.append(']');
		return sb.toString();
	}
	
	@Override
	public final SlpElement toSlpElement() {
		SlpBinary result = new SlpBinary();
		List<byte[]> resultItems = result.getValues();
		// Items are added to the SlpBinary's value list by reference, not copied.
		for (byte[] item : items)
			resultItems.add(item);
		return result;
	}
	
	@Override
	public final void writeJsonField(ComponentRunner runner, JsonGenerator gen, String name, SlpFieldContainer container) throws Exception {
		gen.writeArrayFieldStart(name);
		for (byte[] item : items) {
			if (item == null)
				gen.writeNull();
			else
				gen.writeString(encode(item));
		}
		gen.writeEndArray();
	}
	
	@Override
	public final void readJson(ComponentRunner runner, JsonParser parser, SlpFieldContainer container) throws Exception {
		List<byte[]> values = new ArrayList<>();
		JsonToken token;
		// Reads items until the END_ARRAY of this list. A null token means the input ended, and
		// END_OBJECT means the value was not an array.
		while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
			if (token == null)
				throw new Exception("Premature end of list");
			else if (token == JsonToken.END_OBJECT)
				throw new Exception("List start missing");
			else if (token == JsonToken.VALUE_NULL)
				values.add(null);
			else {
				try {
					values.add(SlurpUtils.base64Decode(parser.getText()));
				} catch (IllegalArgumentException e) {
					throw new Exception("Invalid base64 encoding: " + abbreviate(parser.getText()));
				}
			}
		}
		// The items are installed only after the whole array was read, so a failure partway leaves
		// the previous items in place.
		setValues(values);
	}
	
	@Override
	public final void writeXml(ComponentRunner runner, Document document, NamespaceRegistry nsr, Element parent, SlpField field) {
		SlpDataField df = (SlpDataField) field;
		// Null items are skipped in the attribute, so [A, null, B] gives "A B", and an empty or
		// all-null list writes an empty attribute.
		if (df.getXmlRendering() == XmlRendering.ATTRIBUTE) {
			// attribute value is the space separated non-null items
			StringBuilder sb = new StringBuilder();
			for (byte[] item : items) {
				if (item != null) {
					if (sb.length() != 0) sb.append(' ');
					sb.append(encode(item));
				}
			}
			parent.setAttribute(qualifiedName(field, null), sb.toString());
		}
		else {
			// Every other rendering writes one element per item, named after the field, in list
			// order.
			for (byte[] item : items) {
				Element itemNode = document.createElement(qualifiedName(field, null));
				// In CDATA a null item and an empty array both become an empty section; the other
				// renderings mark null with xsi:nil.
				if (df.getXmlRendering() == XmlRendering.CDATA_SECTION)
					itemNode.appendChild(document.createCDATASection(item == null? "" : encode(item)));
				else if (item == null)
					itemNode.setAttribute("xsi:nil", "true");
				else
					itemNode.setTextContent(encode(item));
				parent.appendChild(itemNode);
			}
		}
	}
	
	private RunBinaryList copyItems() {
		byte[][] newItems = new byte[items.length][];
		// Each item is cloned, so the copy shares no bytes with this list.
		for (int i=0; i<items.length; ++i)
			newItems[i] = items[i] == null? null : items[i].clone();
		return new RunBinaryList(newItems);
	}
	
	@Override
	public final RunElement convertTo(FieldType tgtType) {
		if (tgtType == FieldType.TEXT) {
			// Null items stay null in the text list, unlike toString, which shows them as empty.
			String[] texts = new String[items.length];
			for (int i=0; i<items.length; ++i)
				texts[i] = encode(items[i]);
			return new RunTextList(texts);
		}
		throw new RuntimeException("Invalid conversion to-type");
	}
	
	@Override
	public final RunElement copy() {
		return copyItems();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyItems();
	}
}
