/*
 * Returns true when the element at index 0 is a null reference. An empty text or an empty binary
 * value counts as present.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class IsNull implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters ) {

        return new RunBoolean( parameters[ 0  ] == null );
    }
}
