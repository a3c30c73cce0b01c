/*
 * Records the Java type, element name and namespace prefix of one JAXB element, built from either
 * a root-element or an element-declaration annotation. The namespace field holds the prefix the
 * registry gives for the annotation's namespace URI, not the URI itself.
 */
package com.ralvano.support;

import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRootElement;

public final class XmlElementInfo {
	private Class<?> type;
	private String name;
	private String namespace;
	
	public XmlElementInfo(NamespaceRegistry nsResolver, Class<?> type, XmlRootElement rootAnno) {
		this.type = type;
		this.name = rootAnno.name();
		this.namespace = nsResolver.prefixForUri(rootAnno.namespace());
	}

	public XmlElementInfo(NamespaceRegistry nsResolver, Class<?> type, XmlElementDecl declAnno) {
		this.type = type;
		this.name = declAnno.name();
		this.namespace = nsResolver.prefixForUri(declAnno.namespace());
	}

	public final Class<?> getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final String getNamespace() {
		return namespace;
	}
}
