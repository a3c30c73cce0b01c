/**
 * Puts every type of this package in the flow namespace, with local elements namespace-qualified.
 */
@XmlSchema(namespace = "https://dataschema.example/flow", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.flow;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
