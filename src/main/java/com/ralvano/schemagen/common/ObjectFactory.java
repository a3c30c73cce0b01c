/*
 * JAXB registry for this package; its factory method returns a new UiBounds.
 */
package com.ralvano.schemagen.common;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
    public ObjectFactory() {
    }

    public UiBounds createUiBounds() {
        return new UiBounds();
    }	
	
}
