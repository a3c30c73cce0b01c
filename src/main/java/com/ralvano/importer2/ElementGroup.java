/*
 * Holds the same-named sibling elements that ChildGroups collects under one prefix-stripped tag,
 * created with its first node.
 */
package com.ralvano.importer2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

final class ElementGroup {
	String tagName;
	List<Node> nodes = new ArrayList<>();

	public ElementGroup(String tag, Node n) { tagName = tag;
	                                          nodes.add(n); }
	}
