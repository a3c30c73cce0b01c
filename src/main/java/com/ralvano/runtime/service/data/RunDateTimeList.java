/*
 * Holds an ordered, possibly empty array of nullable LocalDateTime entries and converts it to and
 * from strings, JSON arrays, XML, schema elements and lists of other runtime types. Null entries
 * keep their position in every output except the XML attribute form, which drops them. Each entry
 * is parsed through SlurpUtils.parseDateTimeOrNull. Unlike RunDateTime, output writes each entry
 * with LocalDateTime.toString directly, so zero seconds are not padded. copy and clone produce a
 * deep copy through fieldTypeMap.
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
import com.ralvano.schema.data.SlpDateTime;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose
public class RunDateTimeList extends RunListElement<LocalDateTime> {
	
	/**
	 * Setters and fill methods replace the array as a whole rather than edit it. The array
	 * constructor and getValues hand out the same reference, so writes made through it are seen
	 * here.
	 */
	private LocalDateTime[] values;
	
	
	public RunDateTimeList() {
		values = new LocalDateTime[0];
	}
	
	
	/**
	 * Copies element by element, so later changes to the passed list are not seen here. A null
	 * list throws NullPointerException at size().
	 */
	public RunDateTimeList(List<LocalDateTime> values) {
		this.values = new LocalDateTime[values.size()];
		for (int i=0 ; i<this.values.length ; i++) {
			this.values[i] = values.get(i);
		}
	}

	
	/**
	 * Keeps the caller's array itself, so writes to that array show up in this list.
	 */
	@Expose
	public RunDateTimeList(LocalDateTime[] values) {
		this.values = values;
	}
	

	@Override
	public RunDataType getDataType() {
		return RunDataType.DATETIME_LIST;
	}


	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.DATETIME;
	}


	@Expose	
	@Override
	public LocalDateTime[] getValues() {
		// Returns the internal array itself, not a copy.
		return values;
	}
	
	
	@Expose	
	@Override
	public List<LocalDateTime> getValuesAsList() {
		// Arrays.asList gives a fixed-size view backed by the array. set writes through to this
		// list, while add and remove throw UnsupportedOperationException.
		return Arrays.asList(values);
	}
	
	
	@Expose
	@Override
	public void setValues(List<LocalDateTime> values) {
		// toArray copies into a fresh array, so this list no longer depends on the argument.
		this.values = values.toArray(new LocalDateTime[0]);
	}


	@Override
	public final void fillFromArray(Object[] array) {
		values = new LocalDateTime[array.length];
		for (int i=0 ; i<array.length ; i++) {
			values[i] = (LocalDateTime) array[i];
		}
	}


	@Override
	public final void fillRepeated(Object repValue, int valCnt) {
		values = new LocalDateTime[valCnt];
		for (int i=0 ; i<valCnt ; i++) {
			values[i] = (LocalDateTime) repValue;
		}
	}

		
	@Expose
	@Override
	public int getNoOfValues() {
		return values.length;
	}

	
	@Expose
	@Override
	public boolean addValueFromString(String textValue) {
		if (textValue == null) {
			values = SlurpUtils.append2(values, null);
			return true;
		}
		LocalDateTime dtValue;
		if ((dtValue = SlurpUtils.parseDateTimeOrNull(textValue)) != null) {
			values = SlurpUtils.append2(values, dtValue);
			return true;
		} else {
			return false;
		}
	}
	
	

	@Override
	public int hashCode() {
		// Element-wise and order-sensitive, consistent with equals: the entries a, b and the
		// entries b, a hash and compare as different lists.
		return Arrays.hashCode(values);
	}

	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RunDateTimeList)) {
			return false;
		}
		RunDateTimeList other = (RunDateTimeList) obj;
		return Arrays.equals(values, other.values);
	}
	

	@Override
	public int compareTo(Object obj) {
		// Every call logs a warning and reports the two lists as equal, so any ordering built on
		// this treats all lists alike.
		Log.log(LogLevel.WARNING, "RunDateTimeList.compareTo() called!");
		return 0;
	}
	
	

	@Override
	public String toString() {
		// For example, the entries a, null, b render as "[a,,b]", and an empty list renders as
		// "[]".
		StringBuilder sb = new StringBuilder("[");
		for (int i=0 ; i<values.length ; i++) {
			if (i != 0) {
				sb.append(',');
			}
			sb.append(values[i] == null ? "" : values[i].toString());
		}
		sb.append(']');
		return sb.toString();
	}
	
	

	@Override
	public final SlpElement toSlpElement() {
		SlpDateTime ia;
		// Adds each entry to the list returned by the new SlpDateTime's getValues, keeping nulls
		// as null.
		List<String> iaValues = (ia = new SlpDateTime()).getValues();
		for (LocalDateTime value : values) {
			iaValues.add(value == null ? null : value.toString());
		}
		return ia;
	}


	@Override
	public final void writeJsonField(ComponentRunner cr, JsonGenerator jsonGen, String fieldName, SlpFieldContainer piField) throws Exception {
		// Writes one JSON array in which a null entry becomes a JSON null, so positions are kept.
		jsonGen.writeArrayFieldStart(fieldName);
		for (LocalDateTime value : getValues()) {
			if (value == null) {
				jsonGen.writeNull();
			} else {
				jsonGen.writeString(value.toString());
			}
		}
		jsonGen.writeEndArray();
	}


	@Override
	public final void readJson(ComponentRunner cr, JsonParser jp, SlpFieldContainer field) throws Exception {
		List<LocalDateTime> values = new ArrayList<>();
		JsonToken token;
		while ((token = jp.nextToken()) != JsonToken.END_ARRAY) {
			if (token == null) {
				throw new Exception("Premature end of list");
			} else if (token == JsonToken.END_OBJECT) {
				throw new Exception("List start missing");
			} else if (token == JsonToken.VALUE_NULL) {
				values.add(null);
			} else {
				LocalDateTime dtValue;
				String text;
				if ((dtValue = SlurpUtils.parseDateTimeOrNull(text = jp.getText())) == null) {
					throw new IOException("Invalid date/time encoding: "+text);
				}
				values.add(dtValue);
			}
		}
		setValues(values);
	}


	@Override
	public final void writeXml(ComponentRunner cr, Document document,  NamespaceRegistry nsRegistry,
																Element parent, SlpField field) {
		SlpDataField dataField = (SlpDataField) field;
		// ATTRIBUTE joins the non-null entries with single spaces, so a, null, b gives "a b". An
		// empty or all-null list sets an empty attribute.
		if (dataField.getXmlRendering() == XmlRendering.ATTRIBUTE) {
			String attribName = qualifiedName(dataField, null);
			RunDateTimeList list = this;
			StringBuilder buf = new StringBuilder();
			for (int i=0 ; i<list.values.length ; i++) {
				if (list.values[i] != null) {
					if (buf.length() != 0) {
						buf.append(' ');
					}
					buf.append(list.values[i].toString());
				}
			}
			parent.setAttribute(attribName, buf.toString());
		} else {
			// Every other rendering, SIMPLE_TYPE included, writes one named element per entry.
			// Under CDATA_SECTION a null entry becomes an empty CDATA section rather than xsi:nil.
			for (LocalDateTime value : values) {	
				Element element =  document.createElement(qualifiedName(dataField, null));
				if (dataField.getXmlRendering() == XmlRendering.CDATA_SECTION) {
					element.appendChild(document.createCDATASection(value == null ? "" : value.toString()));
				} else if (value == null) {
					element.setAttribute("xsi:nil", "true");
				} else {
					element.setTextContent(value.toString());
				}
				parent.appendChild(element);
			}
		}
	}

	
	private RunDateTimeList fieldTypeMap() {
		// Deep copy: a fresh array filled by reparsing each entry's ISO text, so the copy shares
		// no array with this list.
		LocalDateTime[] copyValues = new LocalDateTime[values.length];
		for (int i=0 ; i<copyValues.length ; i++) {
			copyValues[i] = values[i] == null ? null : LocalDateTime.parse(values[i].toString());
		}
		return new RunDateTimeList(copyValues);
	}


	@Override
	public final RunElement convertTo(FieldType conversionType) {
		// Targets other than TEXT, INTEGER and DECIMAL throw. The numeric targets hold epoch
		// milliseconds computed in the system default zone, with nulls kept at their positions.
		switch (conversionType) {
			case TEXT: {
				String[] targetValues = new String[values.length];
				for (int i=0 ; i<values.length ; i++) {
					targetValues[i] = values[i] == null ? null : values[i].toString();
				}
				return new RunTextList(targetValues);
			}
			case INTEGER: {
				Long[] targetValues = new Long[values.length];
				for (int i=0 ; i<values.length ; i++) {
					targetValues[i] = values[i] == null ? null : Long.valueOf(values[i].atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				}
				return new RunIntegerList(targetValues);
			}
			case DECIMAL: {
				Double[] targetValues = new Double[values.length];
				for (int i=0 ; i<values.length ; i++) {
					targetValues[i] = values[i] == null ? null : Double.valueOf(values[i].atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				}
				return new RunDecimalList(targetValues);
			}
			default:
				throw new RuntimeException("Invalid conversion to-type");
		}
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
