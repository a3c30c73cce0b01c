/*
 * Binds the FunctionMapping XML type: a function named by fnName, with an optional translatorId,
 * that takes a list of SlpParameter inputs and yields one SlpParameter output, along with its
 * UiBounds. Child elements are written in the order uiBounds, inputs, output; fnName and
 * translatorId are attributes that are left out when null.
 */
package com.ralvano.schemagen.flow;

import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schemagen.common.UiBounds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionMapping", propOrder = {
        "uiBounds",
        "inputs",
        "output"
})
public class FunctionMapping implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(required = true)
	protected UiBounds uiBounds;
	// Each input is written as a repeated input element.
	@XmlElement(name = "input")
	protected List<SlpParameter> inputs;
	@XmlElement(required = true)
	protected SlpParameter output;
	@XmlAttribute(name = "fnName")
	protected String fnName;
	// A Long rather than a long, so null means no translatorId attribute at all.
	@XmlAttribute(name = "translatorId")
	protected Long translatorId;

	public UiBounds getUiBounds() {
		return uiBounds;
	}

	public void setUiBounds(UiBounds value) {
		this.uiBounds = value;
	}

	// Creates the list on first call and returns it live; inputs has no setter, so entries are
	// added through this list.
	public List<SlpParameter> getInputs() {
		if (inputs == null) {
			inputs = new ArrayList<SlpParameter>();
		}
		return this.inputs;
	}

	public SlpParameter getOutput() {
		return output;
	}

	public void setOutput(SlpParameter value) {
		this.output = value;
	}

	public String getFnName() {
		return fnName;
	}

	public void setFnName(String value) {
		this.fnName = value;
	}

	public Long getTranslatorId() {
		return translatorId;
	}

	public void setTranslatorId(Long value) {
		this.translatorId = value;
	}

}
