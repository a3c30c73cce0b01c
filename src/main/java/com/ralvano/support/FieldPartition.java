/*
 * Splits a container's fields, keeping their order, into child elements and attributes for schema
 * output. Container fields and data fields rendered neither as attributes nor as simple types
 * become elements. Attribute-rendered data fields become attributes, and simple-type data fields
 * go to neither list.
 */
package com.ralvano.support;

import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.util.ArrayList;
import java.util.List;

/**
 * Partitions the fields of a container to elements and attributes.
 * Data fields rendered as a simple type are left out.
 */
final class FieldPartition {

	private List<SlpField> elements;
	private List<SlpDataField> attributes;
	
	/**
	 * Standard constructor.
	 */
	public FieldPartition(SlpFieldContainer source) {
		elements = new ArrayList<SlpField>();
		attributes = new ArrayList<SlpDataField>();
		SlpDataField dataField;
		// Any field that is not a container field is cast to SlpDataField, so the source may hold
		// only those two kinds.
		for (SlpField field : source.getFields()) {
			if (field.isContainerField()) {
				elements.add(field);
			} else if ((dataField = (SlpDataField)field).getXmlRendering() == 
					XmlRendering.ATTRIBUTE) {
				attributes.add(dataField);
			} else if (dataField.getXmlRendering() != XmlRendering.SIMPLE_TYPE) {
				elements.add(dataField);
			}	
		}
	}
	
	public final List<SlpField> getElements() {
		return elements;
	}

	public final List<SlpDataField> getAttributes() {
		return attributes;
	}
	
}
