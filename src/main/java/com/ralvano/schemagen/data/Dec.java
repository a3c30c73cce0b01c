package com.ralvano.schemagen.data;

import com.ralvano.schema.data.SlpElement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SLP decimal object
 *
 * <p>
 * Java class for Dec complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Dec"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SlpElement"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}double" maxOccurs="unbounded" minOccurs="0" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dec", propOrder = { "values" })
public abstract class Dec extends SlpElement implements Serializable {

	private static final long serialVersionUID = 1L;

	// Boxed Double so that a null item can stand for a nil value element, keeping its position in
	// the list.
	@XmlElement(name = "value", nillable = true)
	protected List<Double> values;

	/**
	 * Gets the value of the value property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the value property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getValues().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Double }
	 *
	 *
	 */
	public List<Double> getValues() {
		// Never returns null; an empty list writes no value elements.
		if (values == null) {
			values = new ArrayList<Double>();
		}
		return this.values;
	}

}
