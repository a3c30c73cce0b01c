package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.support.SlurpUtils;

/**
 * Convert binary to base 64.
 */
public class BinaryToBase64 implements ElementFunction {
    /**
     * Convert binary data to base 64 encoding.
     *
     * <h3 class="function-parameter">value</h3>
     * <p class="function-description">The binary data to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        // The argument must be a RunBinary despite the variable name. Its bytes are passed to the
        // encoder unchanged.
        RunBinary text = (RunBinary) args[0];
        byte[] value = text.getValue();

        // The returned text is whatever SlurpUtils.base64Encode produces for these bytes.
        return new RunText(SlurpUtils.base64Encode(value));
    }
}
