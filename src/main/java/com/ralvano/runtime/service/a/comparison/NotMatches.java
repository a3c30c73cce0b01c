/*
 * Negates Matches.matches, so a partial match still counts as "not matching". A pattern that is
 * not valid throws rather than returning true.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class NotMatches implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( ! Matches.matches( parameters ) );
    }
}
