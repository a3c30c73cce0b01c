package com.ralvano.support;

import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.List;

/**
 * Writes an XML schema for a field container.
 */
public final class SchemaWriter {

	private SlpFieldContainer container;
	
	/**
	 * Standard constructor.
	 */
	public SchemaWriter(SlpFieldContainer container) {
		this.container = container;
	}

	/**
	 * Constructs and returns this schema as a simple string.
	 */
	public final String toSchema() {
		StringBuilder sb = new StringBuilder();
		(sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"))
			.append(
				"<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" " +
				"targetNamespace=\"" + "https://vendor.example/io" + 
				"\">\n");
		
		// Render the input as a simple element if possible. 
		// Otherwise, use a container schema.
		SlpField onlyField;
		// When getSoleRequiredField returns a field, only that field is written, not the container
		// around it.
		if ((onlyField = container.getSoleRequiredField()) == null) {
			appendContainer(sb, container);
		} else if (onlyField.isContainerField()) {
			appendContainer(sb, (SlpFieldContainer)onlyField);
		} else {
			appendDataField(sb, (SlpDataField)onlyField);
		}
		sb.append("</schema>");
		return sb.toString();
	}
	
	/**
	 * Renders this schema as a simple string representing the 
	 * schema, without the schema definition and extra layers.
	 */
	public final String render() {
		StringBuilder sb = new StringBuilder();
		// Unlike toSchema, this writes no declaration or schema element, so the result can sit
		// inside an existing schema.
		appendContainer(sb, container);
		return sb.toString();
	}
	
	/**
	 * Appends a field container to the current string builder.
	 */
	private void appendContainer(StringBuilder sb, 
			SlpFieldContainer container) {
		String name;
		// An unnamed container is written as "root".
		if ((name = container.getName()) == null) {
			sb.append("<element name=\"root\"");
		} else {
			sb.append("<element name=\"" + name + "\"");
		}
		// A required single element omits both bounds because XSD defaults minOccurs and maxOccurs
		// to 1. For example, an optional list gives minOccurs="0" maxOccurs="unbounded", and a
		// required list gives minOccurs="1" maxOccurs="unbounded".
		if (container.isList() || !container.isRequired()) {
			sb.append(" minOccurs=\"");					
			sb.append(container.isRequired() ? "1" : "0");
			sb.append("\" maxOccurs=\"");
			sb.append(container.isList() ? "unbounded" : "1");
			sb.append("\"");
		}
		sb.append("><complexType>");		

		// Separate fields to those that should be represented
		// as elements and to those that should be represented 
		// as attributes.
		FieldPartition partition = 
			new FieldPartition(container);
		
		// If the field container is represented as a simple
		// type, with attributes, e.g.
		// <Field1 attributeName="123">Sample value</Field1>
		// generate the simpleContent section.
		SlpDataField contentField;
		// With simple content, the partition's element fields are not written; only the attributes
		// extend the content type.
		if ((contentField = container.getSimpleContentField()) != null) {
			sb.append("<simpleContent>");
			sb.append("<extension base=\"" + 
					contentField.getXsdTypeName() + "\">");
			appendAttributes(sb, partition.getAttributes());
			sb.append("</extension>");
			sb.append("</simpleContent>");

		// Otherwise render the elements using a sequence,
		// followed by the attributes.
		} else {
			// No sequence is written when there are no element fields.
			if (partition.getElements().size() > 0) {
				sb.append("<sequence>");
				for (SlpField field : partition.getElements()) {
					if (field.isContainerField()) {
						appendContainer(sb, (SlpFieldContainer)field);
					} else {
						appendDataField(sb, (SlpDataField)field);
					}
				}
				sb.append("</sequence>");						
			}
			appendAttributes(sb, partition.getAttributes());
		}
		
		sb.append("</complexType></element>");
}
	
	/**
	 * Appends valid XML schema attribute declarations to the 
	 * current string builder.
	 */
	private static void appendAttributes(StringBuilder sb, 
			List<SlpDataField> attributes) {
		for (SlpDataField field : attributes) {
			sb.append("<attribute name=\"" + field.getName() + "\"");
			// A list attribute gets no type attribute because its type comes from the inline
			// simpleType list, and XSD allows only one of the two.
			if (!field.isList()) {
				sb.append(" type=\"" + field.getXsdTypeName() + "\"");
			}
			if (field.isRequired()) {
				sb.append(" use=\"required\"");
			}
			if (field.getDefaultValue() != null) {
				// The default uses the space-separated form, which is the lexical form of an XSD
				// list.
				sb.append(" default=\"" + 
						escapeAttribute(String.valueOf(field.getDefaultValue().getDefaultValueSpaceSeparated())) + "\"");
			}
			if (field.isList()) {
				sb.append("><simpleType><list itemType=\"" + field.getXsdTypeName() + "\"/></simpleType></attribute>");
			} else {
				sb.append("/>");
			}
		}
	}
	
	/**
	 * Escapes a value for use inside a double-quoted XML attribute.
	 */
	private static String escapeAttribute(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
	
	/**
	 * Appends this data field to the string builder.
	 */
	private static void appendDataField(StringBuilder sb, 
			SlpDataField dataField) {
		sb.append("<element name=\"" + dataField.getName() + "\" type=\"" + 
				dataField.getXsdTypeName() + "\"");
		
		// A required single value without a default is closed
		// immediately. Otherwise add the occurrence bounds for
		// lists and optional values, and the default value.
		if (dataField.isList() || !dataField.isRequired() || 
				dataField.getDefaultValue() != null) {
			
			if (dataField.isList() || !dataField.isRequired()) {
				sb.append(" minOccurs=\"");
				sb.append(dataField.isRequired() ? "1" : "0");
				sb.append("\" maxOccurs=\"");
				sb.append(dataField.isList() ? "unbounded" : "1");
				sb.append("\"");
			}
			
			if (dataField.getDefaultValue() != null) {
				sb.append(" default=\"" + 
					escapeAttribute(String.valueOf(dataField.getDefaultValue().getDefaultValueSpaceSeparated())) + "\"");
			}
		
			// The open and close tag pair is equivalent to the self-closing form below.
			sb.append(">");
			sb.append("</element>");
		} else {
			sb.append("/>");
		}
	}
	
}
