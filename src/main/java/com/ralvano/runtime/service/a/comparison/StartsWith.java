/*
 * Answers whether a text begins with a given prefix and returns the answer as a boolean element.
 * NotStartsWith reuses the static startsWith test and negates it. The parameters are the text at
 * index 0, the prefix at 1 and an optional ignore-case flag at 2.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class StartsWith implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( startsWith( parameters ) );
    }

    protected static boolean startsWith( final RunElement[] parameters ) {

        final boolean ignoreCase;
        final String text;
        final String prefix;
        final RunBoolean ignoreCaseParameter;

        text = ( ( RunText )parameters[ 0 ] ).getValue();
        prefix = ( ( RunText )parameters[ 1 ] ).getValue();
        ignoreCaseParameter = ( RunBoolean )parameters[ 2 ];

        // A null flag means case-sensitive, but index 2 must exist in the array or the read
        // throws.
        if ( ignoreCaseParameter != null ) {

            ignoreCase = ( ( RunBoolean )parameters[ 2 ] ).getValue();

        } else {

            ignoreCase = false;
        }

        if ( ignoreCase ) {

            // Both sides are upper-cased, so "abcDEF" starts with "ABC" gives true. An empty
            // prefix always matches.
            return text
                      .toUpperCase()
                      .startsWith( prefix.toUpperCase() );

        } else {

            return text.startsWith( prefix );
        }
    }
}
