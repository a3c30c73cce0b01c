/*
 * Returns the first text argument converted with String.toLowerCase, which follows the JVM default
 * locale.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class LowerCaseText implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		RunText text = (RunText) params[0];

		String txt = text.getValue().toLowerCase();

		return new RunText(txt);
	}
}
