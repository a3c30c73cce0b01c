/*
 * Holds one nullable Boolean as a runtime field value and moves it between string input, JSON,
 * XML, the schema element form and the other field types. Null is kept as its own state on every
 * path: it is written as a JSON null, as xsi:nil in element rendering, and as an empty string
 * elsewhere. Copies and clones always produce a new instance holding an equal value.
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
import com.ralvano.support.NamespaceRegistry;

import org.w3c.dom.Element;

@Expose
public class RunBoolean extends RunNonListElement<Boolean> {
	
	private Boolean v;
	
	public RunBoolean() {		
		// The no-argument form starts at false rather than null, so a new field has a definite
		// value.
		v = Boolean.FALSE;
	}
	
	public RunBoolean(Boolean v) {
		this.v = v;
	}
	
	@Override
	public RunDataType getDataType() {
		return RunDataType.BOOLEAN;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.BOOLEAN;
	}
	
	@Override
	@Expose
	public Boolean getValue() {
		return v;
	}
	
	@Override
	@Expose
	public void setValue(Boolean v) {
		this.v = v;
	}
	
	@Expose
	@Override
	public boolean addValueFromString(String t) {
		if (null != t) {
			if (!t.equalsIgnoreCase("true") && !t.equalsIgnoreCase("false")) return false;
		}
		v = t == null ? null : Boolean.parseBoolean(t);
		return true;
	}
	
	@Override
	public int hashCode() {
		return v == null ? 0 : v.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RunBoolean)) return false;
		RunBoolean ot = (RunBoolean)o;
		return v == null ? ot.v == null : v.equals(ot.v);
	}
	
	@Override
	public int compareTo(Object o) {
		// Orders false before true through Boolean.compareTo; the argument must be a RunBoolean
		// and both values must be non-null, or the call throws.
		RunBoolean ot = (RunBoolean)o;
		return v.compareTo(ot.v);
	}

	@Override
	public String toString() {
		if (v == null) return "";
		return Boolean.toString(v);
	}

	@Override
	public final SlpElement toSlpElement() {
		return new SlpBoolean(v);
	}
	
	@Override
	public final void writeJsonField(ComponentRunner r, JsonGenerator g, String name, SlpFieldContainer c) throws Exception {
		if (v == null)
			g.writeNullField(name);
		else
			g.writeBooleanField(name, v);
	}
	
	@Override
	public final void readJson(ComponentRunner r, JsonParser p, SlpFieldContainer c) throws Exception {
		// Reads the token the parser is already on, without advancing it, and takes null for a
		// JSON null.
		setValue(p.getCurrentToken() == JsonToken.VALUE_NULL ? null : p.getBooleanValue());
	}
	
	@Override
	public final void writeXml(ComponentRunner r, org.w3c.dom.Document doc, NamespaceRegistry res, Element conOut, SlpField field) {	
		final SlpDataField df = (SlpDataField)field;
		XmlRendering rm = df.getXmlRendering();
		Element e;
		// ATTRIBUTE and the two text forms go through toString, so null comes out as an empty
		// string; only ELEMENT marks null with xsi:nil.
		switch (rm) {
		case ATTRIBUTE:
			conOut.setAttribute(qualifiedName(field, null), toString());
			break;
		case ELEMENT:
			e = doc.createElement(qualifiedName(field, null));
			if (v == null)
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
	
	private RunBoolean copyValue() {
		return new RunBoolean(v == null ? null : new Boolean(v.booleanValue()));	
	}
	
	@Override
	public final RunElement convertTo(FieldType targetType) {
		switch (targetType) {
		case TEXT:
			return new RunText(v == null ? null : Boolean.toString(v.booleanValue()));
		case INTEGER:
			// Maps true to 1 and false to 0 (1.0 and 0.0 for DECIMAL) and carries null through;
			// any other target, BOOLEAN included, throws.
			return new RunInteger(v == null ? null : (v.booleanValue() ? (long)1 : (long)0));
		case DECIMAL:
			return new RunDecimal(v == null ? null : (v.booleanValue() ? (double)1.0 : (double)0.0));		
		default:
			throw new RuntimeException("Invalid conversion to-type");
		}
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
