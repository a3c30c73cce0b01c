package com.ralvano.importer2;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

// What the scan of a sample document learns about one attribute of an element: its name, the
// type of its values, whether a value holds a whitespace separated list of numbers, booleans or
// date-times, and on how many instances of the element it was seen.  Equality goes by name alone, so that a name-only
// instance serves as an indexOf key.

final class XmlNodeInfo {

	String      name;
	FieldType   type;
	boolean     multiple;
	int         count;

	XmlNodeInfo(Node attr) {
		name = ServerTools.stripPrefix(attr.getNodeName());
		String value = attr.getNodeValue().trim();
		type = XmlFieldParser.inferType(List.of(value));

		// Several whitespace separated values of one non-text type, e.g. "1 2 3", are taken as
		// an xs:list; text with spaces stays a single TEXT value.
		String[] tokens = value.split("\\s+");
		FieldType tokenType = XmlFieldParser.inferType(Arrays.asList(tokens));

		if (tokens.length > 1 && tokenType != FieldType.TEXT) {
			type = tokenType;
			multiple = true;
			}

		count = 1;
		}

	XmlNodeInfo(String name) {
		this.name = name;
		}

	static void setMultiple(XmlNodeInfo info, boolean multiple) {
		info.multiple = multiple;
		}

	public final int      hashCode() { return name.hashCode(); }

	public final boolean  equals(Object o) { return o instanceof XmlNodeInfo && name.equals(((XmlNodeInfo) o).name); }
	}
