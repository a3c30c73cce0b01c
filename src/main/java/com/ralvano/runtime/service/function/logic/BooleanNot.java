package com.ralvano.runtime.service.function.logic;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Boolean NOT operation.
 */
public class BooleanNot implements ElementFunction {
	/**
	 * Perform a logical NOT operation on a Boolean.
	 *
	 * <h3 class="function-parameter">condition</h3>
	 * <p class="function-description">First condition</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		// Only the first slot is read, and it must hold a RunBoolean or the cast throws. Any
		// further arguments are ignored.
		boolean condition = ((RunBoolean) args[0]).getValue();
		boolean result = !condition;
		return new RunBoolean(result);
	}
}
