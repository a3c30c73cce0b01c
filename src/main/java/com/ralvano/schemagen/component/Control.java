/*
 * Abstract JAXB base for branching components: an input field container, a list of conditional
 * flows, each pairing a test with its trueFlow list, and a list of false flows. Elements are
 * written in the order input, conditionalFlow entries, falseFlow entries. The two list getters
 * create an empty list on first call and return that live list, so callers add to it rather than
 * set it.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Control", propOrder = {
    "input",
    "conditionalFlows",
    "falseFlows"
})
public abstract class Control extends SlpComponent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	protected SlpFieldContainer input;
	@XmlElement(name = "conditionalFlow")
	protected List<ConditionalFlow> conditionalFlows;
	@XmlElement(name = "falseFlow")
	protected List<SlpControlFlow> falseFlows;
	
	public SlpFieldContainer getInput() {
		return input;
	}
	public void setInput(SlpFieldContainer value) {
		this.input = value;
	}
	public List<ConditionalFlow> getConditionalFlows() {
		if (conditionalFlows == null) {
			conditionalFlows = new ArrayList<>();
		}
		return conditionalFlows;
	}
	public List<SlpControlFlow> getFalseFlows() {
		if (falseFlows == null) {
			falseFlows = new ArrayList<>();
		}
		return falseFlows;
	}
	
}
