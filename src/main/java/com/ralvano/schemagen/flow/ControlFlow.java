/*
 * Binds the ControlFlow XML type as a subclass of SlpFlow that adds no fields of its own, so it
 * carries only what SlpFlow and its ancestors declare.
 */
package com.ralvano.schemagen.flow;

import com.ralvano.schema.flow.SlpFlow;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ControlFlow")
public class ControlFlow extends SlpFlow implements Serializable {

	private static final long serialVersionUID = 1L;

}
