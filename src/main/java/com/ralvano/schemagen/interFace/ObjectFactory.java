/*
 * JAXB registry for this package whose create methods return SlpConstraint, SlpDataField and
 * SlpFieldContainer instances, typed as Constraint, DataField and Container.
 */
package com.ralvano.schemagen.interFace;

import com.ralvano.schema.interFace.SlpConstraint;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Constraint createConstraint() {
        return new SlpConstraint();
    }

    public DataField createDataField() {
        return new SlpDataField();
    }

    public Container createContainer() {
        return new SlpFieldContainer();
    }

}
