/*
 * JAXB registry whose create methods hand out the Slp subclasses in place of this package's own
 * types. Objects created through it are SlpFieldMapping, SlpParameter, SlpFunctionMapping,
 * SlpDataFlow or SlpControlFlow instances, typed as their bases.
 */
package com.ralvano.schemagen.flow;

import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public FieldMapping createFieldMapping() {
    	return new SlpFieldMapping();
    }

    public Parameter createParameter() {
    	return new SlpParameter();
    }

    public FunctionMapping createFunctionMapping() {
    	return new SlpFunctionMapping();
    }

    public DataFlow createDataFlow() {
    	return new SlpDataFlow();
    }

    public ControlFlow createControlFlow() {
    	return new SlpControlFlow();
    }

}
