/*
 * Describes one field of a generated schema: its name, XML name, rendering, field type, whether it
 * is required, whether it is a list or a container, and, for enum types, the allowed text values.
 * One constructor builds a container entry straight from a Java class. The other derives
 * everything from a reflected field and uses SchemaGenerator.fieldTypeOf to classify the field's
 * class.
 */
package com.ralvano.importer2;

import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

import jakarta.xml.bind.annotation.XmlEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SchemaField {
	String name;
	String xmlName;
	boolean container;
	boolean required;
	XmlRendering rendering;
	boolean list;
	FieldType type;
	private List<String> enumValues;
	String namespace;
	Class<?> javaType;

	public SchemaField(SchemaGenerator generator, String name, String xmlName, Class javaType, boolean required) {
		this.name = name;
		this.xmlName = xmlName;
		this.required = required;
		this.rendering = XmlRendering.ELEMENT;
		this.container = true;
		this.type = FieldType.CONTAINER;
		this.javaType = javaType;
	}

	public SchemaField(SchemaGenerator generator, String name, String xmlName, boolean required, XmlRendering rendering, String namespace, Field field)
			throws Exception {
		this.name = name;
		this.xmlName = xmlName;
		this.required = required;
		this.rendering = rendering;
		this.namespace = namespace;
		XmlEnum annotation;
		// The annotation is checked on the field's declared type, so a List of an @XmlEnum type
		// takes the list branch instead; enum fields become TEXT and keep javaType null.
		if ((annotation = field.getType().getAnnotation(XmlEnum.class)) != null) {
			this.type = FieldType.TEXT;
			this.enumValues = new ArrayList<>();
			Class enumType = field.getType();
			Method declaredMethod;
			try {
				declaredMethod = enumType.getDeclaredMethod("value");
			} catch (NoSuchMethodException e) {
				// enums without value() fall back to their constant names
				declaredMethod = null;
			}
			Object[] enumConstants;
			int length = (enumConstants = enumType.getEnumConstants()).length;
			for (int index = 0; index < length; index++) {
				Object constant = enumConstants[index];
				if (declaredMethod != null) {
					// Values come from the enum's declared value() when there is one, else from
					// each constant's name, in declaration order.
					this.enumValues.add((String) declaredMethod.invoke(constant));
				} else {
					this.enumValues.add(((Enum) constant).name());
				}
			}
			return;
		}
		Type genericType;
		if ((genericType = field.getGenericType()) instanceof ParameterizedType) {
			ParameterizedType parameterizedType;
			// Only List is accepted, so Set<String> throws; the first type argument must be a
			// plain class, so List<List<String>> fails the Class cast.
			if ((parameterizedType = (ParameterizedType) genericType).getRawType() != List.class) {
				throw new Exception("Collection must be a list");
			}
			Class itemClass;
			if ((itemClass = (Class) parameterizedType.getActualTypeArguments()[0]) == Object.class) {
				throw new Exception("Field type cannot be Object");
			}
			this.javaType = itemClass;
			if ((this.type = SchemaGenerator.fieldTypeOf(this.javaType)) == FieldType.CONTAINER) {
				this.container = true;
			}
			this.list = true;
		} else {
			this.javaType = (Class) genericType;
			if ((this.type = SchemaGenerator.fieldTypeOf(this.javaType)) == FieldType.CONTAINER) {
				this.container = true;
			}
		}
		this.required = required;
	}
}
