package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionTest", propOrder = {
    "description",
    "param1",
    "param2"
})
public class ConditionTest implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@XmlElement(required = true)
	protected String description;
	// No annotation, yet field access still binds these as elements named param1 and param2.
	protected ConditionTestParam param1;
	protected ConditionTestParam param2;
	// Required by the schema, but getTestName returns null when the attribute was absent on
	// unmarshal.
	@XmlAttribute(name = "testName", required = true)
	protected String testName;
	// A primitive, so a missing negate attribute leaves it false.
	@XmlAttribute(name = "negate", required = true)
	protected boolean negate;

	/**
	 * Gets the value of the description property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the param1 property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ConditionTestParam }
	 *     
	 */
	public ConditionTestParam getParam1() {
		return param1;
	}

	/**
	 * Sets the value of the param1 property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ConditionTestParam }
	 *     
	 */
	public void setParam1(ConditionTestParam value) {
		this.param1 = value;
	}

	/**
	 * Gets the value of the param2 property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ConditionTestParam }
	 *     
	 */
	public ConditionTestParam getParam2() {
		return param2;
	}

	/**
	 * Sets the value of the param2 property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ConditionTestParam }
	 *     
	 */
	public void setParam2(ConditionTestParam value) {
		this.param2 = value;
	}

	/**
	 * Gets the value of the testName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTestName() {
		return testName;
	}

	/**
	 * Sets the value of the testName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTestName(String value) {
		this.testName = value;
	}

	/**
	 * Gets the value of the negate property.
	 * 
	 */
	public boolean isNegate() {
		return negate;
	}

	/**
	 * Sets the value of the negate property.
	 * 
	 */
	public void setNegate(boolean value) {
		this.negate = value;
	}
	
}
