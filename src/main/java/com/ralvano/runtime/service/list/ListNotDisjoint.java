package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

/**
 * True exactly when ListContains.contains returns false for the two inputs.
 */
public class ListNotDisjoint implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		return new RunBoolean(Boolean.valueOf(!ListContains.contains(inputs)));
	}

}
