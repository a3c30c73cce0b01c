/*
 * Parses a query string into a list of records. Each record holds a decoded "Name" and a decoded
 * "Value" text, which mirrors what UrlQueryBuilder expects. The string is split on "&", then each
 * piece is split on "=", and only well-formed pairs are kept, in input order.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class UrlQueryParser implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        final String queryString;
        final String[] pairs;
        final RunDataList result;

        result = new RunDataList();
        queryString = ( ( RunText )parameters[ 0 ] ).getValue();
        // An empty query splits into one empty piece. That piece fails the check below, so the
        // result is an empty list.
        pairs = queryString.split( "&" );

        for ( final String pair : pairs ) {

            final String[] parts;

            parts = pair.split( "=" );

            // Pieces with no "=" ("flag"), an empty side ("a=") or more than one "=" ("a=b=c")
            // give a count other than two and are silently dropped. Splitting happens before
            // decoding, so an encoded "=" or "&" inside a value survives.
            if ( parts.length == 2 ) {

                final RunData data;

                data = new RunData();

                data.setElement(
                    "Name",
                    new RunText( ServerTools.urlDecode( parts[ 0 ] ) )
                );
                data.setElement(
                    "Value",
                    new RunText( ServerTools.urlDecode( parts[ 1 ] ) )
                );

                result.addContainer( data );
            }
        }

        return result;
    }
}
