/*
 * Declares an abstract JAXB type named Comment on top of SlpComponent, read by field access and
 * adding no fields of its own, so all its content comes from SlpComponent.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpComponent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comment")
public abstract class Comment extends SlpComponent implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
}
