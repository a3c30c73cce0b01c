package com.ralvano.schemagen.data;

import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SLP container object
 *
 * <p>
 * Java class for Cont complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Cont"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="SlpElement"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="container" type="SlpData" maxOccurs="unbounded" minOccurs="0" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Cont", propOrder = { "containers" })
public abstract class Cont extends SlpElement implements Serializable {

	private static final long serialVersionUID = 1L;

	// A null item is written as a nil container element, so list positions survive a round trip.
	// Items are SlpData, so containers can nest data to any depth.
	@XmlElement(name = "container", nillable = true)
	protected List<SlpData> containers;

	/**
	 * Gets the value of the container property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the container property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getContainers().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link SlpData }
	 *
	 *
	 */
	public List<SlpData> getContainers() {
		// Never returns null; an empty list writes no container elements.
		if (containers == null) {
			containers = new ArrayList<SlpData>();
		}
		return this.containers;
	}

}
