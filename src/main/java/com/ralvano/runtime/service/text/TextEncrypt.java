package com.ralvano.runtime.service.text;

import com.ralvano.support.StringObfuscator;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class TextEncrypt implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        String unofuscated = ((RunText) data[0]).getValue();
        String key = ((RunText) data[1]).getValue();
        // Argument 0 is the plain text and argument 1 the key; both must be RunText or the cast
        // throws.
        return new RunText(StringObfuscator.encrypt(unofuscated, key, true));
    }
}
