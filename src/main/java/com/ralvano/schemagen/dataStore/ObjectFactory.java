package com.ralvano.schemagen.dataStore;

import com.ralvano.schema.dataStore.SlpDataStore;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ralvano.schemagen.dataStore package.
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
	 * derived classes for package: com.ralvano.schemagen.dataStore
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link StoreData }
	 *
	 */
	public StoreData createStoreData() {
		// StoreData and Entry are created as themselves, with no Slp subclass.
		return new StoreData();
	}

	/**
	 * Create an instance of {@link Entry }
	 *
	 */
	public Entry createEntry() {
		return new Entry();
	}

	/**
	 * Create an instance of {@link SlpDataStore }
	 *
	 */
	public DataStore createDataStore() {
		// The DataStore returned is always an SlpDataStore, so its added behaviour applies to
		// every data store built here.
		return new SlpDataStore();
	}

}
