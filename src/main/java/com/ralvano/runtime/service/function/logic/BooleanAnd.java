package com.ralvano.runtime.service.function.logic;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Boolean AND operation.
 */
public class BooleanAnd implements ElementFunction {
	/**
	 * Perform a logical AND operation between two Booleans.
	 *
	 * <h3 class="function-parameter">condition1</h3>
	 * <p class="function-description">First condition</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * <br />
	 * <h3 class="function-parameter">condition2</h3>
	 * <p class="function-description">Second condition</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		// Both arguments are cast and read before the && is evaluated. The second must therefore
		// be a RunBoolean even when the first is false.
		boolean condition1 = ((RunBoolean) args[0]).getValue();
		boolean condition2 = ((RunBoolean) args[1]).getValue();
		// The && here only short-circuits the two boolean values already read.
		boolean result = condition1 && condition2;
		return new RunBoolean(result);
	}
}
