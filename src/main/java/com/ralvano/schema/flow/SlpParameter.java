/*
 * Parameter holding a transient LinkState view that is created lazily on first access. updateIcon
 * copies the field's icon onto the view's label.
 */
package com.ralvano.schema.flow;

import com.ralvano.flow.editor.LinkState;
import com.ralvano.schemagen.flow.Parameter;

public class SlpParameter extends Parameter {
	private transient LinkState view;

	public SlpParameter() {
	}

	public final LinkState getView() {
		if (view == null)
			view = new LinkState();
		return view;
	}

	public final void setView(LinkState view) {
		this.view = view;
	}

	/**
	 * Goes through getView, so a view exists before its label is set.
	 */
	public final void updateIcon() {		
		getView().getLabel().setIcon(getField().getIcon());
	}
}
