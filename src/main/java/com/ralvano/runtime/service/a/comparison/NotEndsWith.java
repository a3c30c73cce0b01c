/*
 * Negates EndsWith.endsWith and uses the same parameter layout: the text, the suffix, and an
 * optional ignore-case flag.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class NotEndsWith implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( ! EndsWith.endsWith( parameters ) );
    }
}
