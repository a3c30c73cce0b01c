/*
 * JAXB registry whose factory methods build empty TestInput, SortKey and Namespace objects for
 * this package's schema types.
 */
package com.ralvano.schemagen.operations;

import com.ralvano.schema.operations.SlpSortKey;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
        super();
    }
    
    public TestInput createTestInput() {
        return new TestInput();
    }

    /**
     * Returns the SlpSortKey subtype instead of a plain SortKey.
     */
    public SortKey createSortKey() {
        return new SlpSortKey();
    }

    public Namespace createNamespace() {
        return new Namespace();
    }
}
