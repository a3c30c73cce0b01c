/*
 * Holds the equality and ordering rules that the comparison functions share. apply returns
 * equalValues as a boolean element, and IsNotEqual negates that same test. The ordering functions
 * call compareValues and read its sign. Both methods pick their branch from the base data type of
 * the left value only, then cast the right value as if it had the same type. A right value of a
 * different type therefore throws a ClassCastException, or in the equality test falls to the
 * element's own equals.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;

import java.time.LocalDateTime;

public class ValueComparator implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        return new RunBoolean( equalValues( parameters ) );
    }

    protected static boolean equalValues(
        final RunElement[] parameters
    ) {

        final RunNonListElement leftParameter;
        final RunNonListElement rightParameter;

        leftParameter = ( RunNonListElement )parameters[ 0 ];
        rightParameter = ( RunNonListElement )parameters[ 1 ];

        // Only text honours the ignore-case flag at index 2. For text the array needs that third
        // slot even when the flag is null.
        if ( leftParameter.getBaseDataType() == RunDataType.TEXT ) {

            final RunBoolean ignoreCaseParameter;
            final boolean ignoreCase;
            final String leftText;
            final String rightText;

            if ( ( ignoreCaseParameter = ( RunBoolean )parameters[ 2 ] )
                 !=
                 null
            ) {

                ignoreCase = ignoreCaseParameter.getValue();

            } else {

                ignoreCase = false;
            }


            leftText = ( String )leftParameter.getValue();
            rightText = ( String )rightParameter.getValue();

            if ( ignoreCase ) {

                return leftText.equalsIgnoreCase( rightText );

            } else {

                return leftText.equals( rightText );
            }

        } else {

            // Every other type uses the element's own equals, so any ignore-case flag passed in is
            // ignored here.
            return leftParameter.equals( rightParameter );
        }
    }

    // Returns null for types that have no ordering.
    protected static Integer compareValues( final RunElement[] parameters ) {

        final RunNonListElement leftParameter;
        final RunNonListElement rightParameter;

        // Both values must be non-list elements, or the cast throws.
        leftParameter = ( RunNonListElement )parameters[ 0 ];
        rightParameter = ( RunNonListElement )parameters[ 1 ];

        // The sign of the result carries the meaning: negative means the left value comes first,
        // and zero means equal. For example, INTEGER values 3 and 7 give a negative number, which
        // IsLess reads as true.
        switch ( leftParameter.getBaseDataType() ) {

            case TEXT:

                final RunBoolean ignoreCaseParameter;
                final boolean ignoreCase;
                final String leftText;
                final String rightText;

                if ( ( ignoreCaseParameter = ( RunBoolean )parameters[ 2 ] )
                     !=
                     null
                ) {

                    ignoreCase = ignoreCaseParameter.getValue();

                } else {

                    ignoreCase = false;
                }

                leftText = ( String )leftParameter.getValue();
                rightText = ( String )rightParameter.getValue();

                if ( ignoreCase ) {

                    // This ignores case character by character, so "apple" compared to "APPLE"
                    // gives 0. Plain compareTo instead puts uppercase letters before lowercase
                    // ones.
                    return leftText.compareToIgnoreCase( rightText );

                } else {

                    return leftText.compareTo( rightText );
                }

            case INTEGER:

                return ( ( Long )leftParameter.getValue() ).compareTo(
                    ( Long )rightParameter.getValue()
                );

            // Double.compareTo puts NaN above every other number and -0.0 below 0.0, unlike the <
            // operator.
            case DECIMAL:

                return ( ( Double )leftParameter.getValue() ).compareTo(

                    ( Double )rightParameter.getValue()
                );

            case DATETIME:

                return ( ( LocalDateTime )leftParameter.getValue())
                    .compareTo( ( LocalDateTime )rightParameter.getValue() );
        }

        // Any base type outside the four cases above ends here, and the callers turn the null into
        // false.
        return null;
    }
}
