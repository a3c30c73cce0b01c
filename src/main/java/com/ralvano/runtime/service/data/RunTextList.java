/*
 * Holds a list of text values, nulls allowed, in a plain String array that every method reads or
 * replaces. Values come in through the constructors, setValues, fillFromArray, fillRepeated,
 * addValueFromString or readJson. They go out through writeJsonField, writeXml, toSlpElement or
 * convertTo, which parses each item into an integer, decimal, date/time, boolean or binary list.
 * Null items are dropped only by attribute-style XML and print as empty in toString. copy and
 * clone both return a deep copy built by fieldTypeMap.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose
public class RunTextList extends RunListElement<String> {
	/**
	 * The String[] constructor stores the caller's array here and getValues returns it directly,
	 * so writes through either reference are shared.
	 */
	private String[] items;
	
	public RunTextList() {
		items = new String[0];
	}
	
	public RunTextList(List<String> items) {
		this.items = items.toArray(new String[] {});
	}

	@Expose
	public RunTextList(String[] items) {
		this.items = items;
	}

	@Override
	public RunDataType getDataType() {
		return RunDataType.TEXT_LIST;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.TEXT;
	}

	@Override
	@Expose
	public String[] getValues() {
		return items;
	}

	@Override
	@Expose
	public List<String> getValuesAsList() {
		// Arrays.asList gives a fixed-size view backed by items: set writes through to this list,
		// while add or remove throws UnsupportedOperationException.
		return Arrays.asList(items);
	}

	@Override
	@Expose
	public void setValues(List<String> values) {
		this.items = values.toArray(new String[] {});
	}

	@Override
	public final void fillFromArray(Object[] values) {
		items = new String[values.length];
		// Each element is cast to String, so a non-String element raises ClassCastException
		// midway, leaving the new, partly filled array already assigned.
		for (int i=0; i<values.length; ++i)
			items[i] = (String)values[i];
	}

	@Override
	public final void fillRepeated(Object value, int noOfElements) {
		// A negative count raises NegativeArraySizeException before items is touched; zero gives
		// an empty list.
		items = new String[noOfElements];
		for (int i=0; i<noOfElements; ++i)
			items[i] = (String)value;
	}
	
	@Override
	@Expose
	public int getNoOfValues() {
		return items.length;
	}

	@Override
	@Expose
	public boolean addValueFromString(String text) {
		// The ternary passes text through unchanged, so a null argument appends a null item; the
		// array returned by SlurpUtils.append2 replaces items, and the call always reports
		// success.
		items = SlurpUtils.append2(items, text==null? null : text);
		return true;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(items);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RunTextList)
			if (Arrays.equals(this.items, ((RunTextList)obj).items))
				return true;
		return false;
	}
	
	@Override
	public int compareTo(Object o) {
		// Lists have no ordering here: every comparison logs a warning and reports equality.
		Log.log(LogLevel.WARNING, "RunTextList.compareTo() called!");
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i=0; i<items.length; ++i) {
			if (i != 0) sb.append(',');
			// Nulls print as nothing, so {"a", null, "b"} becomes [a,,b].
			sb.append(items[i] == null? "" : items[i]);
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	public final SlpElement toSlpElement() {
		SlpText result = new SlpText();
		List<String> resultItems = result.getValues();
		for (String item : items)
			resultItems.add(item);
		return result;
	}
	
	@Override
	public final void writeJsonField(ComponentRunner runner, JsonGenerator gen, String name, SlpFieldContainer container) throws Exception {
		// Writes the name followed by a JSON array, so {"x", null} gives "name":["x",null].
		gen.writeArrayFieldStart(name);
		for (String item : this.getValues()) {
			if (item == null)
				gen.writeNull();
			else
				gen.writeString(item);
		}
		gen.writeEndArray();
	}
	
	@Override
	public final void readJson(ComponentRunner runner, JsonParser parser, SlpFieldContainer container) throws Exception {
		List<String> items = new ArrayList<>();
		JsonToken token;
		// The loop reads the first element with nextToken, so the caller must already have
		// consumed START_ARRAY. A null token means the input ran out, and END_OBJECT means no
		// array had started. Any other scalar is kept as its text, so the number 42 is stored as
		// "42".
		while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
			if (token == null)
				throw new Exception("Premature end of list");
			else if (token == JsonToken.END_OBJECT)
				throw new Exception("List start missing");
			else if (token == JsonToken.VALUE_NULL)
				items.add(null);
			else
				items.add(parser.getText());
		}
		// Values are replaced only after the whole array is read, so a failing read leaves the
		// previous items untouched.
		setValues(items);
	}
	
	@Override
	public final void writeXml(ComponentRunner runner, Document document, NamespaceRegistry nsr, Element parent, SlpField field) {
		SlpDataField df = (SlpDataField) field; 
		// Attribute rendering packs the list into one attribute; every other rendering writes one
		// child element per item.
		if (df.getXmlRendering() == XmlRendering.ATTRIBUTE) {
			String name = qualifiedName(field, null);
			//attribute value is the space separated non-null items
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<items.length; ++i) {
				String item = items[i];
				if (item != null) {
					// Separators go only between kept items, so {"a", null, "b"} yields "a b".
					if (sb.length() != 0) sb.append(' ');
					sb.append(item);
				}
			}
			parent.setAttribute(name, sb.toString());
		}
		else {
			for (String item : this.items) {
				Element itemNode = document.createElement(qualifiedName(field, null));
				// CDATA rendering writes a null as an empty section; plain text rendering marks it
				// with xsi:nil="true" and no content.
				if (df.getXmlRendering() == XmlRendering.CDATA_SECTION)
					itemNode.appendChild(document.createCDATASection(item == null? "" : item));
				else if (item == null) 
					itemNode.setAttribute("xsi:nil", "true");
				else 
					itemNode.setTextContent(item);
				parent.appendChild(itemNode);
			}
		}
	}

	/**
	 * Builds a new array with each non-null string copied by new String, so the result shares no
	 * array or string objects with this list.
	 */
	private RunTextList fieldTypeMap() {
		String[] newItems = new String[items.length];
		for (int i=0; i<items.length; ++i) {
			String item = items[i];
			newItems[i] = item == null? null : new String(item);
		}
		RunTextList result = new RunTextList();
		result.items = newItems;
		return result;
	}

	@Override
	public final RunElement convertTo(FieldType tgtType) {
		// Each case parses the items in order and keeps nulls as nulls. It stops at the first item
		// that fails, with an IllegalArgumentException quoting it; any target type without a case
		// reaches the RuntimeException below.
		switch (tgtType) {
		case INTEGER:
			Long[] lValues = new Long[items.length];
			for (int i=0; i<items.length; ++i) {
				String item = items[i];
				try {
					// Long.parseLong accepts only whole numbers, so "12" converts while "1.5" or "
					// 12" fail.
					lValues[i] = item == null? null : Long.parseLong(item);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("'" + abbreviate(item) + "' is not valid integer text");
				}
			}
			return new RunIntegerList(lValues);
		case DECIMAL:
			Double[] dValues = new Double[items.length];
			for (int i=0; i<items.length; ++i) {
				String item = items[i];
				try {
					dValues[i] = item == null? null : Double.parseDouble(item);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("'" + abbreviate(item) + "' is not valid decimal text");
				}
			}
			return new RunDecimalList(dValues);
		case DATE_TIME:
			LocalDateTime[] dtValues = new LocalDateTime[items.length];
			for (int i=0; i<items.length; ++i) {
				String item = items[i];
				try {
					dtValues[i] = item == null? null : SlurpUtils.parseDateTime(item);
				} catch (DateTimeParseException e) {
					throw new IllegalArgumentException("'" + abbreviate(item) + "' is not valid date/time text");
				}
			}
			return new RunDateTimeList(dtValues);
		case BOOLEAN:
			Boolean[] bValues = new Boolean[items.length];
			for (int i=0; i<items.length; ++i) {
				String item = items[i];
				// Only "true" or "false" in any letter case convert; "1", "yes" and "" are
				// rejected.
				if (item == null)
					bValues[i] = null;
				else if (item.equalsIgnoreCase("true"))
					bValues[i] = true;
				else if (item.equalsIgnoreCase("false"))
					bValues[i] = false;
				else 
					throw new IllegalArgumentException("'" + abbreviate(item) + "' is not valid boolean text");
			}
			return new RunBooleanList(bValues);
		case BINARY:
			byte[][] biValues = new byte[items.length][];
			for (int i=0; i<items.length; ++i) {
				String item = items[i];
				try {
					biValues[i] = item == null? null : SlurpUtils.base64Decode(item);
				} catch (IllegalArgumentException e) {
					throw new IllegalArgumentException("'" + abbreviate(item) + "' is not valid base64 text");
				}
			}
			return new RunBinaryList(biValues);
		}
		throw new RuntimeException("Invalid conversion to-type");
	}
	
	@Override
	public final RunElement copy() {
		return fieldTypeMap();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return fieldTypeMap();
	}
}
