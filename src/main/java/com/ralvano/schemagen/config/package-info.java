/**
 * Binds this package's JAXB types to this namespace, qualifying local elements too.
 */
@XmlSchema(namespace = "https://schemas.example/config", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.config;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
