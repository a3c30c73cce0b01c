/*
 * Holds an ordered array of nullable Booleans as a runtime list field and moves it between string
 * input, JSON arrays, XML, the schema element form and the other list field types. Every setter
 * and fill method replaces the array rather than resizing it. The array passed to the Boolean[]
 * constructor and the one returned by getValues are the instance's own, so changes made through
 * them show up here. Null entries keep their place through JSON, element rendering and conversion,
 * but the space-separated attribute form drops them.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.schema.data.SlpBoolean;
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

import org.w3c.dom.Element;

@Expose
public class RunBooleanList extends RunListElement<Boolean> {
	
	private Boolean[] values;
	
	public RunBooleanList() {
		values = new Boolean[0];	
	}
	
	public RunBooleanList(List<Boolean> list) {
		this.values = list.toArray(new Boolean[0]);	
	}
	
	@Expose
	public RunBooleanList(Boolean[] values) {
		// Stores the caller's array itself, not a copy.
		this.values = values;	
	}
	
	@Override
	public RunDataType getDataType() {
		return RunDataType.BOOLEAN_LIST;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.BOOLEAN;
	}
	
	@Expose
	@Override
	public Boolean[] getValues() {
		return values;
	}
	
	@Expose
	@Override
	public List<Boolean> getValuesAsList() {
		// Arrays.asList gives a fixed-size view backed by values, so set writes through to this
		// list while add or remove throws.
		return Arrays.asList(values);
	}
	
	@Expose
	@Override
	public void setValues(List<Boolean> list) {
		this.values = list.toArray(new Boolean[0]);
	}
	
	@Override
	public final void fillFromArray(Object[] source) {
		this.values = new Boolean[source.length];
		for (int i = 0; i < source.length; i++)
			values[i] = (Boolean)source[i];
	}
	
	@Override
	public final void fillRepeated(Object value, int noOfIt) {
		// Every slot gets the same reference, and a value that is not a Boolean fails the cast
		// with a ClassCastException.
		values = new Boolean[noOfIt];
		for (int i = 0; i < noOfIt; i++)
			values[i] = (Boolean)value;
	}
	
	@Expose
	@Override
	public int getNoOfValues() {
		return values.length;
	}
	
	@Expose
	@Override
	public boolean addValueFromString(String t) {
		// Uses the same rule as the single form: only true or false in any case, or null. A
		// rejected string returns false and leaves the array as it was; an accepted value or null
		// is passed to SlurpUtils.append2, and its result replaces the array.
		if (null != t) {
			if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) return false;
		}	
		values = SlurpUtils.append2(values, t == null ? null : Boolean.parseBoolean(t));
		return true;
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RunBooleanList)) return false;
		RunBooleanList ot = (RunBooleanList)o;
		return Arrays.equals(values, ot.values);
	}
	
	@Override
	public int compareTo(Object o) {
		// Lists have no ordering here, so the call only logs a warning and reports every pair as
		// equal.
		Log.log(LogLevel.WARNING, "RunBooleanList.compareTo() called!");
		return 0;
	}
	
	@Override
	public String toString() {
		// Nulls print as empty slots, so [true, null, false] gives "[true,,false]".
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			if (i != 0) b.append(',');
			Boolean o = values[i];
			b.append(o == null ? "" : o.toString());
		}
		b.append(']');
		return b.toString();
	}

	@Override
	public final SlpElement toSlpElement() {
		final SlpBoolean e = new SlpBoolean();
		List<Boolean> l = e.getValues();
		for (Boolean i : values)
			l.add(i);
		return e;
	}
	
	@Override
	public final void writeJsonField(ComponentRunner r, JsonGenerator g, String name, SlpFieldContainer c) throws Exception {
		g.writeArrayFieldStart(name);
		for (Boolean v : getValues()) {
			if (v == null)
				g.writeNull();
			else
				g.writeBoolean(v);
		}
		g.writeEndArray();		
	}
	
	@Override
	public final void readJson(ComponentRunner r, JsonParser p, SlpFieldContainer c) throws Exception {
		final List<Boolean> l;
		l = new ArrayList<Boolean>();
		JsonToken tk;
		// Expects the parser to sit on the opening array token, because the first nextToken
		// already reads an element. End of input, or an END_OBJECT before END_ARRAY, throws.
		while ((tk = p.nextToken()) != JsonToken.END_ARRAY) {
			if (tk == null) throw new Exception("Premature end of list");
			if (tk == JsonToken.END_OBJECT) throw new Exception("List start missing");			
			if (tk == JsonToken.VALUE_NULL) {
				l.add(null);
				continue;
			}
			l.add(p.getBooleanValue());
		}
		setValues(l);
	}
	
	@Override
	public final void writeXml(ComponentRunner r, org.w3c.dom.Document doc, NamespaceRegistry res, Element conOut, SlpField field) {		
		final SlpDataField df = (SlpDataField)field;
		XmlRendering rm = df.getXmlRendering();
		// Joins only non-null values with single spaces, so [true, null, false] becomes "true
		// false" and an empty or all-null list writes an empty attribute.
		if (rm == XmlRendering.ATTRIBUTE) {
			final String name = qualifiedName(field, null);
			final StringBuilder b = new StringBuilder();
			final RunBooleanList l = this;
			for (int i = 0; i < l.values.length; i++) {
				Boolean v = l.values[i];
				if (null != v) {
					if (b.length() != 0) b.append(' ');
					b.append(v.toString());
				}
			}
			conOut.setAttribute(name, b.toString());
		}
		else for (Boolean v : values) {
			Element e = doc.createElement(qualifiedName(field, null));			
			if (df.getXmlRendering() == XmlRendering.CDATA_SECTION)
				e.appendChild(doc.createCDATASection(v == null ? "" : v.toString()));
			else {
				if (v == null)
					e.setAttribute("xsi:nil", "true");
				else
					e.setTextContent(v.toString());
			}
			conOut.appendChild(e);
		}
	}
	
	private RunBooleanList copyValues() {
		// Builds a fresh array of fresh Boolean objects, so the copy shares no array with this
		// list.
		final Boolean[] targetA = new Boolean[this.values.length];
		for (int i = 0; i < targetA.length; i++) {
			Boolean v = this.values[i];
			targetA[i] = v == null ? null : new Boolean(v.booleanValue());
		}
		final RunBooleanList targetE = new RunBooleanList();
		targetE.values = targetA;
		return targetE;
	}
	
	@Override
	public final RunElement convertTo(FieldType targetType) {
		// Maps each entry as the single form does, true to 1, false to 0 and null to null, and
		// gives the matching list type of the same length.
		switch (targetType) {
		case TEXT: {
			final String[] targetA = new String[this.values.length];
			for (int i = 0; i < values.length; i++) {
				Boolean v = this.values[i];
				targetA[i] = (v == null ? null : Boolean.toString(v.booleanValue()));
			}
			return new RunTextList(targetA);
		}
		case INTEGER: {
			final Long[] targetA = new Long[this.values.length];
			for (int i = 0; i < values.length; i++) {
				Boolean v = this.values[i];
				targetA[i] = v == null ? null : (long)(v.booleanValue() ? 1 : 0);
			}
			return new RunIntegerList(targetA);
		}
		case DECIMAL: {
			final Double[] targetA = new Double[this.values.length];
			for (int i = 0; i < values.length; i++) {
				final Boolean v = this.values[i];
				targetA[i] = v == null ? null : (double)(v.booleanValue() ? 1 : 0);
			}
			return new RunDecimalList(targetA);
		}
		default:
			throw new RuntimeException("Invalid conversion to-type");
		}
	}
	
	@Override
	public final RunElement copy() { return copyValues(); }	
	
	@Override
	public Object clone() throws CloneNotSupportedException { return copyValues(); }
}
