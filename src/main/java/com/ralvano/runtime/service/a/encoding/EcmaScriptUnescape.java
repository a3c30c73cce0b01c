/*
 * Turns ECMAScript backslash sequences in the text at index 0 back into characters using Commons
 * Text unescapeEcmaScript. For example, the two characters \n become a line break.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class EcmaScriptUnescape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.unescapeEcmaScript( textValue.getValue() )
        );
    }
}
