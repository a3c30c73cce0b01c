/*
 * Abstract JAXB base for operation components, holding a dataFlow list, an errorFlow list and an
 * optional forEach attribute. @XmlSeeAlso names the concrete Slp operation classes so a JAXB
 * context built from Operation also knows them and can read and write each by its own type; an
 * operation class left out of that list is not pulled in by it. Both list getters lazily create an
 * empty list and return it live, with no setters, so flows are added through the getter.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schema.operations.SlpFileOperation;
import com.ralvano.schema.operations.SlpFlowDataOperation;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schema.operations.SlpServiceErrorExitOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schema.operations.SlpServiceRerunnerOperation;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.schema.operations.SlpXmlOperation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Operation", propOrder = {
    "dataFlows",
    "errorFlows"
})
@XmlSeeAlso({
	SlpInputOperation.class,
    SlpOutputOperation.class,	
    SlpFlowDataOperation.class,
    SlpFlowDataOperation.class,
    SlpServiceRerunnerOperation.class,
    SlpServiceErrorExitOperation.class,
    SlpListOperation.class,
    SlpMiscOperation.class,
    SlpParseGenerateTextOperation.class,
    SlpFileOperation.class,
    SlpFunctionOperation.class,
    SlpDataStoreOperation.class,
    SlpServiceInvokerOperation.class,    
    SlpPluginInvokerOperation.class,    
    SlpJsonOperation.class,
    SlpCsvOperation.class,
    SlpXmlOperation.class,
    SlpDbOperation.class,
    SlpRsOperation.class,
    SlpWsOperation.class
})
public abstract class Operation extends SlpComponent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// Per propOrder, all dataFlow elements are written before all errorFlow elements.
	@XmlElement(name = "dataFlow")
	protected List<SlpDataFlow> dataFlows;
	@XmlElement(name = "errorFlow")
	protected List<SlpControlFlow> errorFlows;
	@XmlAttribute(name = "forEach")
	protected Boolean forEach;

	// Once created, the same list instance comes back on every call, so edits made to it are what
	// gets marshalled.
	public List<SlpDataFlow> getDataFlows() {
		if (dataFlows == null) {
			dataFlows = new ArrayList<>();
		}
		return dataFlows;
	}
	public List<SlpControlFlow> getErrorFlows() {
		if (errorFlows == null) {
			errorFlows = new ArrayList<>();
		}
		return errorFlows;
	}
	// An absent forEach attribute and setForEach(null) both read as false.
	public boolean isForEach() {
		if (forEach == null) {
			return false;
		} else {
			return forEach;
		}
	}
	public void setForEach(Boolean value) {
		this.forEach = value;
	}
}
