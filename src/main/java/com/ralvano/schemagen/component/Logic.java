/*
 * Abstract JAXB base for logic components, carrying a trueFlow element list and an optional logic
 * attribute of type AndOrLogic. getTrueFlows creates the list on first use and hands back the live
 * list, so callers add flows to it; there is no setter. getLogic returns null when the attribute
 * is absent, with no default applied.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.flow.SlpControlFlow;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Logic", propOrder = {
    "trueFlows"
})
public abstract class Logic extends SlpComponent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "trueFlow")
	protected List<SlpControlFlow> trueFlows;
	@XmlAttribute(name = "logic")
	protected AndOrLogic logic;

	public List<SlpControlFlow> getTrueFlows() {
		if (trueFlows == null) {
			trueFlows = new ArrayList<>();
		}
		return trueFlows;
	}
	public AndOrLogic getLogic() {
		return logic;
	}
	public void setLogic(AndOrLogic value) {
		this.logic = value;
	}
}
