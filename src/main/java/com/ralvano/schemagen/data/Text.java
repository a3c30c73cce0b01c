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
 * SLP text object
 *
 * <p>
 * Java class for Text complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Text", propOrder = { "values" })
public abstract class Text extends SlpElement implements Serializable {

	private static final long serialVersionUID = 1L;

	// Boxed so that a null item can stand for a nil value element, keeping its position in the list.
	@XmlElement(name = "value", nillable = true)
	protected List<String> values;

	/**
	 * Gets the value of the value property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * This is why there is not a <CODE>set</CODE> method for the value property.
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 *
	 */
	public List<String> getValues() {
		if (values == null) {
			values = new ArrayList<String>();
		}
		return this.values;
	}

}
