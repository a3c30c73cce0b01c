/*
 * Hands back the first parameter object unchanged; the other parameters are not read.
 */
package com.ralvano.runtime.service.auth;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;

public class PassthroughFirst implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		return params[0];
	}
}
