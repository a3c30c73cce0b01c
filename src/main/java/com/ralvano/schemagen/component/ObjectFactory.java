/*
 * JAXB registry for the component package. createService and createConditionTest are declared to
 * return the base types but build SlpService and SlpConditionTest, so whoever uses this factory
 * gets the Slp subclasses.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpService;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
    public ObjectFactory() {
    }

    public Service createService() {
        return new SlpService();
    }
    
    public ConditionTestParam createConditionTestParam() {
        return new ConditionTestParam();
    }

    public ConditionTest createConditionTest() {
        return new SlpConditionTest();
    }

    public ConditionalFlow createConditionalFlow() {
        return new ConditionalFlow();
    }    
	
}
