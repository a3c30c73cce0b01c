/*
 * Negates ValueComparator.equalValues. The text case and the ignore-case flag at index 2 work
 * exactly as they do for the equality test.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class IsNotEqual implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( ! ValueComparator.equalValues( parameters ) );
    }
}
