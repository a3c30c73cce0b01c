package com.ralvano.flow.editor;

import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;

import java.awt.geom.Line2D;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * One drawn field-mapping line of the overlay, from a source tree path to a target tree path.
 */
final class FlowConnection {
	TreePath from;
	TreePath to;
	SlpDataFlow dataFlow;
	SlpFieldMapping mapping;
	/** The line as last drawn, for hit-testing. */
	Line2D line;

	FlowConnection(final TreePath from, final TreePath to, final SlpDataFlow dataFlow,
		final SlpFieldMapping mapping, final Line2D line) {
		this.from = from;
		this.to = to;
		this.dataFlow = dataFlow;
		this.mapping = mapping;
		this.line = line;
	}

	/**
	 * First connection whose paths equal from and to, or null.
	 */
	static FlowConnection find(final List<FlowConnection> connections, final TreePath from, final TreePath to) {
		for (FlowConnection fc : connections) {
			if (fc.from.equals(from) && fc.to.equals(to)) {
				return fc;
			}
		}
		return null;
	}

	/**
	 * Removes the mapping from its flow and this connection from the list, locking the list.
	 */
	void removeFrom(final List<FlowConnection> connections) {
		synchronized (connections) {
			dataFlow.getFieldMappings().remove(mapping);
			connections.remove(this);
		}
	}
}
