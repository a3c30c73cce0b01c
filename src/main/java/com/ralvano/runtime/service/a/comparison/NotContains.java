/*
 * Negates Contains.contains and uses the same parameter layout: the text, the text to find, and an
 * optional ignore-case flag.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class NotContains implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( ! Contains.contains( parameters ) );
    }
}
