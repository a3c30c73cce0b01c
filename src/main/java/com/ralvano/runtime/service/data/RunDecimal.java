/*
 * Wraps one nullable Double and converts it to and from text, JSON numbers, XML, schema elements
 * and other runtime value types. Text input uses Double.parseDouble. Text output uses
 * Double.toString through toString, so very large or very small values come out in exponent form.
 * convertTo maps the number to text, a rounded integer, an epoch-millisecond date-time, or a
 * boolean that accepts only 1 and 0. copy and clone go through fieldTypeMap.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpDecimal;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Expose
public class RunDecimal extends RunNonListElement<Double> {

	private Double value;
	
	
	/**
	 * Defaults to 0.0 rather than null.
	 */
	public RunDecimal() {
		value = 0d;
	}
	
	public RunDecimal(Double value) {
		this.value = value;
	}
	

	@Override
	public RunDataType getDataType() {
		return RunDataType.DECIMAL;
	}


	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.DECIMAL;
	}

	
	@Expose
	@Override
	public Double getValue() {
		return value;
	}

	
	@Expose
	@Override
	public void setValue(Double value) {
		this.value = value;
	}

	
	@Expose
	@Override
	public boolean addValueFromString(String textValue) {
		if (textValue != null) {
			try {
				value = Double.parseDouble(textValue);
			} catch (NumberFormatException nfe) {
				return false;
			}
		} else {
			value = null;
		}
		return true;
	}
	
	

	@Override
	public int hashCode() {
		// A null value hashes to 0. compareTo and toSlpElement require a non-null value.
		return Objects.hashCode(value);
	}

	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RunDecimal)) {
			return false;
		}
		RunDecimal other = (RunDecimal) obj;
		// Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ;
		// hashCode agrees with this.
		return Objects.equals(value, other.value);
	}
	

	@Override
	public int compareTo(Object obj) {
		RunDecimal other = (RunDecimal) obj;
		// Double.compareTo orders -0.0 before 0.0 and NaN after every other value.
		return value.compareTo(other.value);
	}

	
	
	@Override
	public String toString() {
		// Double.toString switches to exponent form outside 10^-3 to 10^7: 1e7 gives "1.0E7",
		// while 12 gives "12.0".
		return value==null ? "" : Double.toString(value);
	}

	
	@Override
	public final SlpElement toSlpElement() {
		return new SlpDecimal(value.doubleValue());
	}

	
	@Override
	public final void writeJsonField(ComponentRunner cr, JsonGenerator jsonGen, 
										String fieldName, SlpFieldContainer dataField) throws Exception {
		if (value == null) {
			jsonGen.writeNullField(fieldName);
		} else {
			// Written as a JSON number rather than a string, unlike the text used in XML.
			jsonGen.writeNumberField(fieldName, value.doubleValue());
		}
	}


	@Override
	public final void readJson(ComponentRunner cr, JsonParser jp, SlpFieldContainer field) throws Exception {
		// A JSON null gives a null value. Otherwise Jackson throws unless the current token is numeric.
		setValue(jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : Double.valueOf(jp.getDoubleValue()));	
	}


	@Override
	public final void writeXml(ComponentRunner cr, Document document,  NamespaceRegistry nsRegistry,
																Element parent, SlpField field) {		
		SlpDataField dataField = (SlpDataField) field;
		// As in RunDateTime, a null value gives an empty attribute, CDATA section or text node,
		// and only ELEMENT marks it xsi:nil.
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

	
	private RunDecimal fieldTypeMap() {
		// The copy holds an equal Double, and null stays null.
		return new RunDecimal(value==null ? null : new Double(value));  
	}


	@Override
	public final RunElement convertTo(FieldType conversionType) {
		switch(conversionType) {
			case TEXT:
				return new RunText(value==null ? null : Double.toString(value));
			case INTEGER:
				// HALF_DOWN rounds to the nearest integer with ties toward zero, so 2.5 gives 2,
				// 2.6 gives 3 and -2.5 gives -2. The BigDecimal constructor throws
				// NumberFormatException for NaN or infinity.
				return new RunInteger(value==null ? null : Long.valueOf(new BigDecimal(value).setScale(0, RoundingMode.HALF_DOWN).longValue()));
			case DATE_TIME:
				// longValue truncates toward zero, so 1500.9 becomes 1500 ms. The instant is then
				// shown in the system default zone.
				return new RunDateTime(value==null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(value.longValue()), ZoneId.systemDefault()));
			case BOOLEAN:
				if (value == null) {
					return new RunBoolean(null);
				}
				// The comparisons are exact: only 1.0 and 0.0 convert, and -0.0 also gives false
				// because == treats it like 0.0. Any other value, such as 0.5 or NaN, throws.
				if (value.doubleValue() == 1.0) {
					return new RunBoolean(true);
				} else if (value.doubleValue() == 0.0) {
					return new RunBoolean(false);					
				} else {
					throw new IllegalArgumentException("'"+value+"' is not valid boolean text");
				}
			default:
				// The handled targets are TEXT, INTEGER, DATE_TIME and BOOLEAN, so converting to
				// DECIMAL itself lands here and throws.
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
