package com.ralvano.importer2;

import com.ralvano.runtime.server.ServerTools;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Buckets a parent's child elements by prefix-stripped tag name, keeping groups in order of first
 * appearance and nodes in document order.
 */
final class ChildGroups {
	List<ElementGroup> groups = new ArrayList<>();

	final void addElement(Node child) {
		String tagName = ServerTools.stripPrefix(child.getNodeName());
		ElementGroup group = null;

		for (ElementGroup g : groups) {
			if (g.tagName.equals(tagName)) {
				group = g;
				break; } }

	// If this is the first element group for this type, just add it to the list and return.
	// If other elements have been found previously with the same tagname, add the new one to
	// the existing list.

		if (group == null)
			groups.add(new ElementGroup(tagName, child));
		else
			group.nodes.add(child);
		}
	}
