package com.ralvano.runtime.service.function.binary;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Concatenates two binaries.
 */
public class BinaryConcat implements ElementFunction {
	/**
	 * Concatenates two binaries.
	 *
	 * <h3 class="function-parameter">element</h3>
	 * <p class="function-description">First binary</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * <br />
	 * <h3 class="function-parameter">append</h3>
	 * <p class="function-description">Second binary</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) {
		// Both slots are cast before any work, so a non-binary in either position fails with a
		// ClassCastException.
		RunBinary element1 = (RunBinary) args[0];
		RunBinary element2 = (RunBinary) args[1];

		// The result holds the first value followed by the second, e.g. [1,2] and [3] give
		// [1,2,3]. An empty input adds nothing.
		byte[] concatenated = new byte[element1.getValue().length + element2.getValue().length];
		System.arraycopy(element1.getValue(), 0, concatenated, 0, element1.getValue().length);
		// The second copy starts at the first value's length, so it begins right after the first
		// block.
		System.arraycopy(element2.getValue(), 0, concatenated, element1.getValue().length, element2.getValue().length);

		return new RunBinary(concatenated);
	}
}
