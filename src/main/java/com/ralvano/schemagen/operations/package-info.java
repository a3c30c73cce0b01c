/**
 * Binds this package's JAXB types to one XML namespace, with elements namespace-qualified.
 */
@XmlSchema(namespace = "https://schemas.example/operations", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
