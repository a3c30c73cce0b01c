package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.flow.SlpControlFlow;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionalFlow", propOrder = {
    "test",
    "trueFlows"
})
public class ConditionalFlow implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@XmlElement(required = true)
	protected SlpConditionTest test;
	// Each entry is its own repeated trueFlow element; there is no wrapping element around the
	// list.
	@XmlElement(name = "trueFlow")
	protected List<SlpControlFlow> trueFlows;

	/**
	 * Gets the value of the test property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link SlpConditionTest }
	 *     
	 */
	public SlpConditionTest getTest() {
		return test;
	}

	/**
	 * Sets the value of the test property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link SlpConditionTest }
	 *     
	 */
	public void setTest(SlpConditionTest value) {
		this.test = value;
	}

	/**
	 * Gets the value of the trueFlows property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the trueFlows property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTrueFlows().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpControlFlow }
	 * 
	 * 
	 */
	public List<SlpControlFlow> getTrueFlows() {
		// Created on first call, so this never returns null, and an empty list marshals as no
		// trueFlow elements.
		if (trueFlows == null) {
			trueFlows = new ArrayList<>();
		}
		return trueFlows;
	}
}
