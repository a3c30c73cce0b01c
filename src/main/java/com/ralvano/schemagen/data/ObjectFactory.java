package com.ralvano.schemagen.data;

import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpEntry;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ralvano.schemagen.data package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema
	 * derived classes for package: com.ralvano.schemagen.data
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link SlpEntry }
	 *
	 */
	public Entry createEntry() {
		// The Entry returned is always an SlpEntry.
		return new SlpEntry();
	}

	/**
	 * Create an instance of {@link SlpData }
	 *
	 */
	public Data createData() {
		// The Data returned is always an SlpData.
		return new SlpData();
	}

}
