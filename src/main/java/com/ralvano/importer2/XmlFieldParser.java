package com.ralvano.importer2;

import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Builds the fields of an XML operation from a sample document: the document element and
// everything below it become one field, a container unless the element holds only text.

public final class XmlFieldParser {

	public XmlFieldParser() {
		}

	public final SlpField parse(String sampleXml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new InputSource(new StringReader(sampleXml)));

		removeNamespaceDeclarations(doc.getDocumentElement());

		ElementSchema root = new ElementSchema();
		root.scan(doc.getDocumentElement());
		return root.toField();
		}

	// xmlns and xmlns:prefix declarations are not data, so they must not become attribute fields.

	private static void removeNamespaceDeclarations(Element element) {
		NamedNodeMap attrs = element.getAttributes();

		for (int i=attrs.getLength()-1 ; i>=0 ; i--) {
			String name = attrs.item(i).getNodeName();
			if (name.equals("xmlns") || name.startsWith("xmlns:"))
				element.removeAttribute(name);
			}

		NodeList children = element.getChildNodes();

		for (int i=0 ; i<children.getLength() ; i++)
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				removeNamespaceDeclarations((Element) children.item(i));
		}

	// The narrowest type every non-blank value fits: INTEGER, DECIMAL, BOOLEAN or DATE_TIME,
	// otherwise (and when there is no value at all) TEXT.

	static FieldType inferType(List<String> values) {
		boolean integer = true, decimal = true, bool = true, dateTime = true, any = false;

		for (String raw : values) {
			String value = raw.trim();
			if (value.length() == 0)
				continue;

			any = true;

			if (integer) {
				try { new BigInteger(value); }
				catch (NumberFormatException e) { integer = false; }
				}
			if (decimal) {
				try { new BigDecimal(value); }
				catch (NumberFormatException e) { decimal = false; }
				}
			if (bool && !value.equals("true") && !value.equals("false"))
				bool = false;
			if (dateTime && SlurpUtils.parseDateTimeOrNull(value) == null)
				dateTime = false;
			}

		if (!any)
			return FieldType.TEXT;
		if (integer)
			return FieldType.INTEGER;
		if (decimal)
			return FieldType.DECIMAL;
		if (bool)
			return FieldType.BOOLEAN;
		if (dateTime)
			return FieldType.DATE_TIME;
		return FieldType.TEXT;
		}
	}
