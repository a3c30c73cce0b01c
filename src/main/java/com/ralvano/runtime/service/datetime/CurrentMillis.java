/*
 * Returns the current wall-clock time as milliseconds since the Unix epoch, wrapped in a
 * RunInteger; its arguments are ignored.
 */
package com.ralvano.runtime.service.datetime;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class CurrentMillis implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) {
        return new RunInteger(System.currentTimeMillis());
    }
}
