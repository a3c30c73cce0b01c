package com.ralvano.schemagen.data;

import com.ralvano.schema.data.SlpBinary;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpDateTime;
import com.ralvano.schema.data.SlpDecimal;
import com.ralvano.schema.data.SlpInteger;
import com.ralvano.schema.data.SlpText;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * SLP element object
 *
 * <p>
 * Java class for Element complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Element"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Element")
@XmlSeeAlso({ SlpText.class, SlpBoolean.class, SlpInteger.class,
	SlpDecimal.class, SlpDateTime.class, SlpBinary.class, SlpContainer.class })
public abstract class Element implements Serializable {

	// This type has no content of its own. The XmlSeeAlso list above is what lets JAXB resolve the
	// Slp subtypes by xsi:type, so a new subtype must be added there or it will not bind on
	// unmarshal.
	private static final long serialVersionUID = 1L;

}
