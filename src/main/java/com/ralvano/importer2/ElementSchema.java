package com.ralvano.importer2;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Represents an XML element in a hierarchy during a scan of the XML document being imported to
// build up a schema.  Sibling elements with the same name are coalesced into a single field
// with the 'repeated' flag set.
//
// Attributes are scanned for all instances for a given element; if some but not all instances
// of a given attribute have the attribute, the 'required' property is set to 'false'.  If the
// value of the attribute on different instances could be parsed as different data types, it is
// represented as a String.
//
// The subelements of an element encountered in an XML instance are (in general) NOT in order.
// For this reason, the scanning process remembers the order of each subelement name the first
// time it is encountered.  After each element is scanned, an insertion sort is performed on the
// subelement list, using the discovered first seen ordering.

final class ElementSchema {

	private             String      elementName;
	private             boolean     repeated;
	private             List<XmlNodeInfo> attributes = new ArrayList<>();
	private             List<ElementSchema> children   = new ArrayList<>();
	private             List<String> textValues = new ArrayList<>(), cdataValues = new ArrayList<>();
	private             int     totalOccurrences;   // instances of this element scanned
	private             int     instanceCount;      // parent instances containing this element

	ElementSchema() {
		instanceCount = 1;
		}

	/**
	 * Name-only instance, used both for a newly seen child and as an indexOf key, since equality
	 * goes by name alone.
	 */
	private ElementSchema(String name) {
		elementName = name;
		}

	// Scan an element encountered on the parent element.  Try to match it by name to
	// an existing one; otherwise create a new instance.

	final void scan(Element sourceElement) {
		// Prefixes are stripped so the same local name under different prefixes merges into one
		// schema.
		elementName = ServerTools.stripPrefix(sourceElement.getNodeName());
		totalOccurrences++;

	// Process the element's attributes

		NamedNodeMap attrList = sourceElement.getAttributes();

		for (int i=0 ; i<attrList.getLength() ; i++) {
			Node n = attrList.item(i);

			XmlNodeInfo ai = new XmlNodeInfo(n);
			int ix = attributes.indexOf(new XmlNodeInfo(
								ServerTools.stripPrefix(n.getNodeName())));
			if (ix < 0)
				attributes.add(ai);
			else {
				XmlNodeInfo eai = attributes.get(ix);

				// Differing types across instances widen the stored type to TEXT; it is never narrowed back.
				if (ai.type != eai.type)
					eai.type = FieldType.TEXT;

				if (ai.multiple)
					XmlNodeInfo.setMultiple(eai, true);

				eai.count++;
				}
			}

	// Process the element's child elements and any text content

		ChildGroups childGroups = new ChildGroups();
		NodeList childNodes = sourceElement.getChildNodes();

		for (int i=0 ; i<childNodes.getLength() ; i++) {
			Node child = childNodes.item(i);
			short t = child.getNodeType();

			// Comments and processing instructions are ignored; whitespace-only text nodes are
			// recorded too.
			if (t == Node.ELEMENT_NODE)
				childGroups.addElement(child);
			else if (t == Node.TEXT_NODE)
				textValues.add(child.getNodeValue());
			else if (t == Node.CDATA_SECTION_NODE)
				cdataValues.add(child.getNodeValue());
			}

	// Child groups are accumulated, now for each group determine if we have an instance of
	// this element of the same type (e.g. name).  If so, use it.  Otherwise, add a new one.

		for (int i=0 ; i<childGroups.groups.size() ; i++) {
			ElementGroup group = childGroups.groups.get(i);
			String tagName = group.tagName;

			ElementSchema child = getChild(tagName);

			if (child == null) {
				child = new ElementSchema(tagName);
				children.add(child);
				}

			// Counted once per parent instance, not per node: parent scanned 3 times with this
			// child in 2 gives 2, so not required.
			child.instanceCount++;

			// Sticky: one parent instance with two or more makes the child repeated for good.
			if (group.nodes.size() > 1)
				child.repeated = true;

			for (Node node : group.nodes)
				child.scan((Element) node);
			}

	// Do an insertion sort to place the child elements in the order we saw them in
	// the source document.

		List<ElementSchema> local = children;
		List<String> names = new ArrayList<>();

		NodeList cChildren = sourceElement.getChildNodes();

		for (int cx=0 ; cx<cChildren.getLength() ; cx++)
			if (cChildren.item(cx).getNodeType() == Node.ELEMENT_NODE
					&& !names.contains(ServerTools.stripPrefix(cChildren.item(cx).getNodeName())))
				names.add(ServerTools.stripPrefix(cChildren.item(cx).getNodeName()));

		// The positions held by this instance's element names are refilled in their document order,
		// leaving other children in place. E.g. [b, a] with document order a, b gives [a, b].
		List<Integer> slots = new ArrayList<>();
		List<ElementSchema> ordered = new ArrayList<>();
		for (String name : names) {
			int ix = local.indexOf(new ElementSchema(name));
			slots.add(ix);
			ordered.add(local.get(ix));
			}
		Collections.sort(slots);
		for (int i=0 ; i<slots.size() ; i++)
			local.set(slots.get(i), ordered.get(i));
		}

	// Find a child element schema by name, or null if none has been seen yet

	private ElementSchema getChild(String name) {
		for (ElementSchema c : children)
			if (c.elementName.equals(name))
				return c;

		return null;
		}

	// Convert the information accumulated for this element to a field definition.

	public final SlpField toField() {
		int textCount = textValues.size();
		int cdataCount = cdataValues.size();

	// A container is only needed if the element contains multiple fields

		if ((attributes.size() == 0) && (children.size() == 0) && (textCount != 0 || cdataCount != 0)) {
			// A leaf with only character content becomes a plain data field; when CDATA is present
			// its values alone drive type inference.
			SlpDataField df = (SlpDataField) SlpField.newInstance(elementName,
												XmlFieldParser.inferType(cdataCount != 0 ? cdataValues : textValues), false, false);

			if (cdataCount != 0)
				df.setXmlRendering(XmlRendering.CDATA_SECTION);

			df.setRequired(totalOccurrences == instanceCount ? null : false);
			df.setList(repeated ? true : null);
			return df;
			}

		SlpFieldContainer cf = SlpFieldContainer.newInstance(elementName, true, false);
		List<SlpField> flds = cf.getFields();

	// Render each of the attributes to fields in the container

		for (XmlNodeInfo attr : attributes) {
			// Required only if present on every scanned instance, e.g. count 3 of totalOccurrences
			// 4 gives false.
			SlpDataField f = (SlpDataField) SlpField.newInstance(attr.name, attr.type,
																totalOccurrences == attr.count, attr.multiple);
			f.setXmlRendering(XmlRendering.ATTRIBUTE);
			flds.add(f);
			}

	// Now add a field for each child element.  Sub-elements are either containers or data
	// fields, and have a 'repeated' flag set if more than one instance was seen on a parent.

		if (children.size() != 0) {
			for (ElementSchema c : children) {
				SlpField f = c.toField();
				// These calls overwrite the list and required flags the child set on itself.
				f.setList(c.repeated);

				// Required stays unset when the child appeared in every instance of this element;
				// false otherwise.
				f.setRequired(totalOccurrences == c.instanceCount ? null : false);
				cf.getFields().add(f);
				}

			return cf;
			}

		// Reached only without child elements: character content beside attributes becomes a
		// SimpleContent field, CDATA winning over text.
		String simpleContentName = "SimpleContent";

		if (cdataCount > 0) {
			SlpDataField f = (SlpDataField) SlpField.newInstance(simpleContentName,
																XmlFieldParser.inferType(cdataValues), false, false);
			f.setXmlRendering(XmlRendering.CDATA_SECTION);
			flds.add(f);
			}
		else if (textCount > 0) {
			SlpDataField f = (SlpDataField) SlpField.newInstance(simpleContentName,
																XmlFieldParser.inferType(textValues), false, false);
			f.setXmlRendering(XmlRendering.SIMPLE_TYPE);
			flds.add(f);
			}

		return cf;
		}

	public final int      hashCode() { return elementName.hashCode(); }

	public final boolean  equals(Object o) { ElementSchema e = (ElementSchema) o; return elementName.equals(e.elementName); }
	}
