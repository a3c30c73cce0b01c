/*
 * Escapes the text at index 0 for XML 1.1 using Commons Text escapeXml11. The five XML special
 * characters become entities, and control characters that XML 1.1 allows only as references are
 * escaped too.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class XmlEscape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.escapeXml11( textValue.getValue() )
        );
    }
}
