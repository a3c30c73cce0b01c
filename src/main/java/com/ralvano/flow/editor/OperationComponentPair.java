package com.ralvano.flow.editor;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.flow.SlpDataFlow;

/**
 * An operation of the mapping editor with its matching component.
 */
public final class OperationComponentPair {
	/** Operation side. */
	public SlpOperation operation;
	/** Component side. */
	public SlpComponent component;

	/**
	 * Takes the first operation and the first component.
	 * @param owner Parent editor
	 */
	public OperationComponentPair(final MappingEditor owner) {
		// Both arrays must be non-empty.
		operation = owner.sourceOperations[0];
		component = owner.sourceComponents[0];
	}

	/**
	 * Picks the operation and component of the given flow.
	 * @param owner Parent editor
	 * @param flow Editing this flow
	 */
	public OperationComponentPair(final MappingEditor owner, final SlpDataFlow flow) {
		// Search by identity. The flow must be in owner.flows, or idx equals flows.length and the
		// lookup below goes out of range. With one operation, flows pair with components. For
		// example, flows[2] gives operations[0] with components[2]. Otherwise flows pair with
		// operations and components[0].
		int idx = 0;
		for (; idx < owner.flows.length; idx++) {
			if (owner.flows[idx] == flow) {
				break;
			}
		}
		if (owner.sourceOperations.length == 1) {
			operation = owner.sourceOperations[0];
			component = owner.sourceComponents[idx];
		} else {
			operation = owner.sourceOperations[idx];
			component = owner.sourceComponents[0];
		}
	}
}
