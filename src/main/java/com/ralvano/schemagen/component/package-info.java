/**
 * Binds this package's JAXB types to the component namespace, with namespace-qualified elements.
 */
@XmlSchema(namespace = "https://schemas.example/component", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
