/*
 * Answers whether a text ends with a given suffix and returns the answer as a boolean element.
 * NotEndsWith reuses the static endsWith test and negates it. The parameters are the text at index
 * 0, the suffix at 1 and an optional ignore-case flag at 2.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class EndsWith implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( endsWith( parameters ) );
    }

    protected static boolean endsWith( final RunElement[] parameters ) {

        final boolean ignoreCase;
        final String text;
        final String suffix;
        final RunBoolean ignoreCaseParameter;

        text = ( ( RunText )parameters[ 0 ] ).getValue();
        suffix = ( ( RunText )parameters[ 1 ] ).getValue();
        ignoreCaseParameter = ( RunBoolean )parameters[ 2 ];

        // A null flag means case-sensitive, but index 2 must exist in the array or the read
        // throws.
        if ( ignoreCaseParameter != null ) {

            ignoreCase = ( ( RunBoolean )parameters[ 2 ] ).getValue();

        } else {

            ignoreCase = false;
        }

        if ( ignoreCase ) {

            // Both sides are upper-cased first, so "Report.PDF" ends with ".pdf" gives true.
            return text
                        .toUpperCase()
                        .endsWith( suffix.toUpperCase() );

        } else {

            return text.endsWith( suffix );
        }
    }
}
