/*
 * Returns true only when the first value orders before the second. A null from
 * ValueComparator.compareValues, which it gives for types that have no ordering, yields false.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class IsLess implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        final Integer comparisonResult;
        final boolean result;

        comparisonResult = ValueComparator.compareValues( parameters );
        result = ( comparisonResult != null && comparisonResult < 0 );

        return new RunBoolean( result );
    }
}
