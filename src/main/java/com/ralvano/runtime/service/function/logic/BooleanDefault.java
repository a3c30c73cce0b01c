package com.ralvano.runtime.service.function.logic;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Boolean default operation.
 */
public class BooleanDefault implements ElementFunction {
    /**
     * Create a Boolean initialized with its default value.
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        // The arguments are ignored. The value is whatever RunBoolean's no-argument constructor
        // sets, so this can differ from BooleanTrue.
        return new RunBoolean();
    }
}
