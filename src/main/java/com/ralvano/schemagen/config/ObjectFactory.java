package com.ralvano.schemagen.config;

import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.config.SlpTranslator;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ralvano.schemagen.config package.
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
	 * derived classes for package: com.ralvano.schemagen.config
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link SlpTranslator }
	 *
	 */
	public Translator createTranslator() {
		// The caller gets the SlpTranslator subclass typed as Translator, so anything
		// SlpTranslator adds applies to every translator built here.
		return new SlpTranslator();
	}

	/**
	 * Create an instance of {@link SlpConfig }
	 *
	 */
	public Config createConfig() {
		// Same pattern: the Config returned here is always an SlpConfig.
		return new SlpConfig();
	}

	/**
	 * Create an instance of {@link SlpConstant }
	 *
	 */
	public Constant createConstant() {
		return new SlpConstant();
	}

	/**
	 * Create an instance of {@link Plugin }
	 *
	 */
	public Plugin createPlugin() {
		return new Plugin();
	}

	/**
	 * Create an instance of {@link Translator.FromTo }
	 *
	 */
	public Translator.FromTo createTranslatorFromTo() {
		// FromTo is nested in Translator and is created on its own, not through a Translator
		// instance.
		return new Translator.FromTo();
	}

}
