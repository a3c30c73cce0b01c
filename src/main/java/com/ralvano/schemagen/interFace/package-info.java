/**
 * Places every type of this package in the interface namespace, with namespace-qualified local
 * elements.
 */
@XmlSchema(namespace = "https://dataschema.example/interface", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.interFace;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
