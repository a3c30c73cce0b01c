/*
 * Returns the first argument as is, the same object, and never reads any further arguments.
 */
package com.ralvano.runtime.service.auth;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;

public class IdentityFirst implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {

		return args[0];
	}
}
