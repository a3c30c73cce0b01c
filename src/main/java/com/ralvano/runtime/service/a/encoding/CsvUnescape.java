/*
 * Reverses CSV field quoting using Commons Text unescapeCsv. "a,""b""" becomes a,"b", while a
 * value without surrounding quotes comes back unchanged.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class CsvUnescape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.unescapeCsv( textValue.getValue() )
        );
    }
}
