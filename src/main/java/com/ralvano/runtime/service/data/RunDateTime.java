/*
 * Holds one nullable LocalDateTime and moves it between text, JSON, XML, schema elements and other
 * runtime value types. Text input, through addValueFromString and readJson, goes through
 * SlurpUtils.parseDateTimeOrNull. Every output path goes through toString, so all serialized forms
 * share the same ISO-style text with seconds always present. A null value becomes empty text, a
 * JSON null or an xsi:nil element, depending on the target. copy and clone both build an
 * independent instance through fieldTypeMap.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpDateTime;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose
public class RunDateTime extends RunNonListElement<LocalDateTime> {
	
	/**
	 * Null means no value.
	 */
	private LocalDateTime value;
	
	/**
	 * Defaults to the current wall-clock time in the system default zone rather than to null.
	 */
	public RunDateTime() {
		value = LocalDateTime.now();
	}
	
	
	public RunDateTime(LocalDateTime value) {
		this.value = value;
	}
	

	@Override
	public RunDataType getDataType() {
		return RunDataType.DATETIME;
	}


	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.DATETIME;
	}

	
	
	@Expose
	@Override
	public LocalDateTime getValue() {
		return value;
	}

	
	@Expose
	@Override
	public void setValue(LocalDateTime value) {
		this.value = value;
	}

	
	@Expose
	@Override
	public boolean addValueFromString(String textValue) {
		if (textValue != null) {
			LocalDateTime dtValue;
			if ((dtValue = SlurpUtils.parseDateTimeOrNull(textValue)) == null) {
				return false;
			}
			value = dtValue;
		} else {
			value = null;
		}
		return true;
	}
	
	

	@Override
	public int hashCode() {
		// A null value hashes to 0. compareTo requires a non-null value.
		return Objects.hashCode(value);
	}

	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RunDateTime)) {
			return false;
		}
		RunDateTime other = (RunDateTime) obj;
		return Objects.equals(value, other.value);
	}
	

	@Override
	public int compareTo(Object obj) {
		RunDateTime other = (RunDateTime) obj;
		return value.compareTo(other.value);
	}
	
	

	@Override
	public String toString() {
		if (value == null) {
			return "";
		} else {
			String vString = value.toString();
			// LocalDateTime omits zero seconds; always render them
			if (vString.length() == 16) {
				vString += ":00";
			}
			return vString; 
		}
	}

	
	@Override
	public final SlpElement toSlpElement() {
		return new SlpDateTime(toString());
	}

	
	@Override
	public final void writeJsonField(ComponentRunner cr, JsonGenerator jsonGen, 
										String fieldName, SlpFieldContainer dataField) throws Exception {
		if (value == null) {
			jsonGen.writeNullField(fieldName);
		} else {
			// Goes through toString, so a zero-second value gets ":00" here too, the same as in
			// XML and schema output.
			jsonGen.writeStringField(fieldName, toString());
		}
	}


	@Override
	public final void readJson(ComponentRunner cr, JsonParser jp, SlpFieldContainer field) throws Exception {
		LocalDateTime dt;
		String text;
		if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
			setValue(null);
			return;
		}
		if ((dt = SlurpUtils.parseDateTimeOrNull(text = jp.getText())) == null) {
			throw new IOException("Invalid date/time encoding: "+text);
		}
		setValue(dt);
	}


	@Override
	public final void writeXml(ComponentRunner cr, Document document, NamespaceRegistry nsRegistry, 
																Element parent, SlpField field) {		
		SlpDataField dataField = (SlpDataField) field;
		// ATTRIBUTE and ELEMENT create a named node through qualifiedName, while CDATA_SECTION and
		// SIMPLE_TYPE add bare content straight to parent. A null value gives an empty attribute,
		// CDATA section or text node. Only the ELEMENT rendering marks it xsi:nil. A rendering not
		// listed here adds nothing.
		switch(dataField.getXmlRendering()) {
			case ATTRIBUTE:
				parent.setAttribute(qualifiedName(dataField, null), toString());
				break;
			case ELEMENT:
				Element element =  document.createElement(qualifiedName(dataField, null));
				if (value == null) {
					element.setAttribute("xsi:nil", "true");
				} else {
					element.setTextContent(toString());
				}
				parent.appendChild(element);
				break;
			case CDATA_SECTION:
				parent.appendChild(document.createCDATASection(toString()));
				break;	
			case SIMPLE_TYPE:
				parent.appendChild(document.createTextNode(toString()));				
				break;
		}
	}

	
	/**
	 * Builds the copy by reparsing the value's own ISO text, which parses back to an equal
	 * LocalDateTime, so the copy equals this instance; null stays null.
	 */
	private RunDateTime fieldTypeMap() {
		return new RunDateTime(value==null ? null : LocalDateTime.parse(value.toString()));  
	}


	@Override
	public final RunElement convertTo(FieldType conversionType) {
		// Only TEXT, INTEGER and DECIMAL are handled, and any other target, DATE_TIME included,
		// throws. The numeric targets hold epoch milliseconds, with the local date-time read in
		// the system default zone, so sub-millisecond nanos are dropped. RunDecimal's DATE_TIME
		// conversion uses the same zone, so the two round-trip to the millisecond within one zone.
		switch(conversionType) {
			case TEXT:
				// Uses the padded toString, so the text matches what the JSON and XML output would
				// carry.
				return new RunText(value==null ? null: toString());
			case INTEGER:
				return new RunInteger(value==null ? null : Long.valueOf(value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
			case DECIMAL:
				return new RunDecimal(value==null ? null : Double.valueOf(Long.valueOf(value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()).doubleValue()));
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
