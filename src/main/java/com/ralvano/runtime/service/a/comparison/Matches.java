/*
 * Tests a text against a regular expression and returns the answer as a boolean element.
 * NotMatches reuses the static matches test and negates it. The parameters are the text at index
 * 0, the pattern at 1 and an optional ignore-case flag at 2. The pattern is compiled again on each
 * call.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Matches implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( matches( parameters ) );
    }

    protected static boolean matches( final RunElement[] parameters ) {

        final boolean ignoreCase;
        final String text;
        final String regularExpression;
        final RunBoolean ignoreCaseParameter;
        final Pattern pattern;
        final Matcher matcher;

        text = ( ( RunText )parameters[ 0 ] ).getValue();
        regularExpression = ( ( RunText )parameters[ 1 ] ).getValue();
        ignoreCaseParameter = ( RunBoolean )parameters[ 2 ];

        // A null flag means case-sensitive matching, but index 2 must still exist in the array.
        if ( ignoreCaseParameter != null ) {

            ignoreCase = ( ( RunBoolean )parameters[ 2 ] ).getValue();

        } else {

            ignoreCase = false;
        }

        if ( ignoreCase ) {

            // CASE_INSENSITIVE on its own folds only ASCII letters. A pattern that is not valid
            // makes compile throw PatternSyntaxException.
            pattern = Pattern.compile( regularExpression, Pattern.CASE_INSENSITIVE );

        } else {

            pattern = Pattern.compile( regularExpression );
        }

        matcher = pattern.matcher(text);

        // matches requires the whole text to fit the pattern, so "abc" against "b" gives false,
        // while ".*b.*" gives true.
        return matcher.matches();
    }
}
