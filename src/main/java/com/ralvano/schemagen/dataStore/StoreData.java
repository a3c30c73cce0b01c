package com.ralvano.schemagen.dataStore;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The content of one persistent data store file: its entries, each a key and its data.
 *
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entries" })
@XmlRootElement(name = "storeData")
public class StoreData implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(name = "entry")
	protected List<Entry> entries;

	/**
	 * Gets the value of the entries property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * This is why there is not a <CODE>set</CODE> method for the entries property.
	 *
	 */
	public List<Entry> getEntries() {
		if (entries == null) {
			entries = new ArrayList<Entry>();
		}
		return this.entries;
	}

}
