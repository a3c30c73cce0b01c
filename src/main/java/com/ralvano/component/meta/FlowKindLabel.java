/*
 * Icon-only label for a flow kind that shows the kind's label as its tooltip and keeps the kind so
 * callers can read it back.
 */
package com.ralvano.component.meta;

import javax.swing.JLabel;

 public final class FlowKindLabel extends javax.swing.JLabel {
	private FlowDataKind kind;
    
	public FlowKindLabel(final FlowDataKind kind) {
		super(kind.getIcon());
		this.setToolTipText(kind.getLabel());
		this.kind=kind;
	}

	public final FlowDataKind getKind() {
		return this.kind;
	}
}
