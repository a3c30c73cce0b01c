/*
 * Escapes the text at index 0 for use inside an ECMAScript string literal using Commons Text
 * escapeEcmaScript. Quotes, backslashes, slashes and control characters become backslash
 * sequences.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class EcmaScriptEscape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.escapeEcmaScript( textValue.getValue() )
        );
    }
}
