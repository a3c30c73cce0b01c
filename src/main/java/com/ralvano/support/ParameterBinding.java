/*
 * Holds a named value to be bound to an SQL placeholder, taken either from an input field of the
 * run data or from a configured constant. Bindings compare and hash by name only, so two bindings
 * with the same name are equal even when their values differ.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

public final class ParameterBinding {
	private String name;
	private RunNonListElement<?> value;
	
	public ParameterBinding(String name, FieldType type, RunNonListElement<?> value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * Unknown fields and list fields throw. With run data, the field's current element is used,
	 * which stays null when an optional field is unset. Without run data, a new element is created
	 * from the field definition. The cast fails for elements that are not RunNonListElement.
	 */
	public static ParameterBinding fromField(String fieldName, SlpFieldContainer inputContainer, 
			RunData inputData) throws Exception {
		SlpDataField dataField = inputContainer.getDataField(fieldName);
		if (dataField == null)
			throw new Exception("Parameter '" + fieldName + "' is missing from input container");
		if (dataField.isList())
			throw new Exception("Parameter '" + fieldName + "' should not be a list");
		RunElement element;
		if (inputData != null) {
			element = inputData.getElement(dataField.getName()); 
			if (element == null) {
				if (dataField.isRequired())
					throw new Exception("Parameter '" + fieldName
						+ "' is required but not set");
			}
		}
		else
			element = dataField.createRunElement();
			
		return new ParameterBinding(fieldName, dataField.getType(), (RunNonListElement<?>) element);
	}
	
	/**
	 * Looks the constant up in the global configuration. Missing or list constants throw;
	 * otherwise the constant's value is converted to a run element and bound under its name.
	 */
	public static ParameterBinding fromConstant(String constantName) throws Exception {
		SlpConstant constant = Slurp.getInstance().getConfig().findConstantByName(constantName);
		if (constant == null)
			throw new Exception("Constant '" + constantName + "' does not exist");
		if (constant.isList())
			throw new Exception("Constant '" + constantName + "' should not be a list");
		return new ParameterBinding(constantName, constant.getType(), 
				(RunNonListElement<?>) constant.getValue().toRunDataElement(false));
	}

	public final RunNonListElement<?> getValue() {
		return value;
	}
	
	/**
	 * Equality and hash both use only the name, which keeps them consistent in hash-based
	 * collections.
	 */
	@Override
	public final int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof ParameterBinding))
			return false;
		ParameterBinding binding = (ParameterBinding) o;
		return name.equals(binding.name);
	}
}
