package com.ralvano.runtime.service.function.logic;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Boolean XOR operation.
 */
public class BooleanXor implements ElementFunction {
	/**
	 * Perform a logical XOR operation between two Booleans.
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
		// Both arguments are always read, because XOR needs both values.
		boolean condition1 = ((RunBoolean) args[0]).getValue();
		boolean condition2 = ((RunBoolean) args[1]).getValue();
		// This is true only when exactly one condition is true, the same as condition1 !=
		// condition2. Both true or both false give false.
		boolean result = (condition1 || condition2) && !(condition1 && condition2);
		return new RunBoolean(result);
	}
}
