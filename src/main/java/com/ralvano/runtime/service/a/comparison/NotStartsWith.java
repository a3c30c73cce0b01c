/*
 * Negates StartsWith.startsWith and uses the same parameter layout: the text, the prefix, and an
 * optional ignore-case flag at index 2.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class NotStartsWith implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( ! StartsWith.startsWith( parameters ) );
    }
}
