package com.ralvano.runtime.service.text;

import com.ralvano.support.StringObfuscator;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class TextDecrypt implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        String ofuscated = ((RunText) data[0]).getValue();
        String key = ((RunText) data[1]).getValue();

        // Argument 0 is the encrypted text and argument 1 the key; both must be RunText or the
        // cast throws.
        return new RunText(StringObfuscator.decrypt(ofuscated, key, true));
    }
}
