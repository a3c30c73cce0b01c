/*
 * Builds a URL query string from a list of records, where each record holds "Name" and "Value"
 * text elements. Each name and value is encoded separately through ServerTools.urlEncode, and the
 * results are then joined with "=" and "&". An empty list yields an empty string.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class UrlQueryBuilder implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {
        
        final RunDataList parameterList;
        final StringBuilder resultBuilder;
        
        parameterList = ( RunDataList )parameters[ 0 ];
        resultBuilder = new StringBuilder();
        
        {
            int index;
            
            index = 0;
            
            for ( final RunData data : parameterList.getValues() ) {

                final String encodedValue;

                // The counter exists only so that "&" goes between entries and never before the
                // first one or after the last.
                if ( index > 0 ) {
                    
                    resultBuilder.append( '&' );
                }
                
                // Each record must hold text under both keys. A missing element or one of another
                // type throws.
                encodedValue = ServerTools.urlEncode(
                    ( ( RunText )data.getElement( "Value" ) ).getValue()
                );
                
                // For records (a,1) and (b,2), with encoding that leaves them unchanged, the
                // output is "a=1&b=2". The joining "=" and "&" are added after encoding, so they
                // are never themselves encoded.
                resultBuilder.append( 
                    ServerTools.urlEncode( 
                        ( ( RunText )data.getElement( "Name" ) ).getValue()
                    )
                    +
                    "=" 
                    +
                    encodedValue
                );
                
                index ++;
            }
        }
        
        return new RunText( resultBuilder.toString() );
    }
}
