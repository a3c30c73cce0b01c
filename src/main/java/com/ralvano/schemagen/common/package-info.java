/**
 * Puts this package's JAXB types in the common schema namespace.
 */
@XmlSchema(namespace = "https://schemas.example/common")
package com.ralvano.schemagen.common;

import jakarta.xml.bind.annotation.XmlSchema;
