/**
 * Qualified form makes nested elements of these data types carry this namespace.
 */
@XmlSchema(namespace = "https://schemas.example/data", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ralvano.schemagen.data;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
