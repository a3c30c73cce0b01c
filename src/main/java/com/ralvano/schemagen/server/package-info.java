/**
 * Puts ServerConfig's clientAuth and oAuth2Auth elements, and other local elements, in this
 * namespace.
 */
@XmlSchema(namespace = "https://acme-schemas.example/server", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.server;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
