/*
 * Answers whether one text contains another and returns the answer as a boolean element. apply
 * wraps the static contains test, and NotContains calls the same test and negates it, so both read
 * the parameters the same way: the searched text at index 0, the text to find at 1, and an
 * optional ignore-case flag at 2.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class Contains implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( contains( parameters ) );
    }

    protected static boolean contains( final RunElement[] parameters ) {

        final boolean ignoreCase;
        final String haystack;
        final String needle;
        final RunBoolean ignoreCaseParameter;

        haystack = ( ( RunText )parameters[ 0 ] ).getValue();
        needle = ( ( RunText )parameters[ 1 ] ).getValue();
        ignoreCaseParameter = ( RunBoolean )parameters[ 2 ];

        // A null flag means a case-sensitive search, but the array still needs a third slot,
        // because reading index 2 on a shorter array throws.
        if ( ignoreCaseParameter != null ) {

            ignoreCase = ( ( RunBoolean )parameters[ 2 ] ).getValue();

        } else {

            ignoreCase = false;
        }

        if ( ignoreCase ) {

            // Upper-casing both sides makes the search ignore case, so "Hello" contains "ELL"
            // gives true. An empty text to find always matches.
            return haystack
                        .toUpperCase()
                        .contains( needle.toUpperCase() );

        } else {

            return haystack.contains( needle );
        }
    }


}
