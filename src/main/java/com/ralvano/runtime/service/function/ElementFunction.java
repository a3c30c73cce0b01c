/*
 * Common signature for runtime functions: positional argument elements in, one element out,
 * failures thrown.
 */
package com.ralvano.runtime.service.function;

import com.ralvano.runtime.service.data.RunElement;

public interface ElementFunction {
	public RunElement apply(RunElement[] args) throws Exception;
}
