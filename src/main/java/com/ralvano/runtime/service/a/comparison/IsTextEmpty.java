/*
 * Returns true when the text at index 0 has length zero. A blank text such as " " counts as not
 * empty, and a null element throws.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class IsTextEmpty implements ElementFunction {

    @Override
    public final RunElement apply( final RunElement[] parameters )
    throws Exception {

        final RunText textValue = ( RunText )parameters[ 0 ];

        return new RunBoolean( textValue.getValue().length() == 0 );
    }
}
