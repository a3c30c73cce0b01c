/*
 * Pairs a translator function with an enabled flag; both are package-visible and set only by the
 * constructor.
 */
package com.ralvano.flow.editor;

import com.ralvano.function.SlpFunction;

public final class TranslatorBinding {
	SlpFunction translator;
	boolean enabled;

	public TranslatorBinding(SlpFunction translator, boolean enabled) {
		this.translator = translator;
		this.enabled = enabled;
	}
}
