package com.ralvano.schemagen.data;

import com.ralvano.schema.data.SlpEntry;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SLP data object
 *
 * <p>
 * Java class for Data complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Data"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="entry" type="Entry" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Data", propOrder = { "entries" })
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	// Entries are kept and written in list order. Unlike the value lists in the element types,
	// this element is not nillable.
	@XmlElement(name = "entry")
	protected List<SlpEntry> entries;

	/**
	 * Gets the value of the entry property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the entry property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getEntries().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link SlpEntry }
	 *
	 *
	 */
	public List<SlpEntry> getEntries() {
		// Created on first access, so this getter never returns null; an empty list writes no
		// entry elements.
		if (entries == null) {
			entries = new ArrayList<SlpEntry>();
		}
		return this.entries;
	}

}
