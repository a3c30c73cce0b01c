/**
 * Binds every JAXB type in this package to one XML namespace, with local elements qualified.
 */
@XmlSchema(namespace = "https://acme-schemas.example/security", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.security;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
