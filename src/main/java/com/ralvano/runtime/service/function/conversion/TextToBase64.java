package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.support.SlurpUtils;

/**
 * Convert text to base 64.
 */
public class TextToBase64 implements ElementFunction {
	/**
	 * Convert text data to base 64 encoding.
	 *
	 * <h3 class="function-parameter">text</h3>
	 * <p class="function-description">The text to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) {
		RunText text = (RunText) args[0];
        // getBytes() uses the platform default charset, so non-ASCII text can encode differently
        // on different hosts.
        byte[] value = text.getValue().getBytes();

        return new RunText(SlurpUtils.base64Encode(value));
	}
}
