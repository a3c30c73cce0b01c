/*
 * Returns true when the first value orders before or equal to the second. Types with no ordering
 * make compareValues return null, which yields false.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class IsLessOrEqual implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        final Integer comparisonResult;
        final boolean result;

        comparisonResult = ValueComparator.compareValues( parameters );
        result = ( comparisonResult != null && comparisonResult <= 0 );

        return new RunBoolean( result );
    }
}
