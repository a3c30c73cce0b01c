/*
 * Replaces HTML 4 special and named characters in the text at index 0 with entities using Commons
 * Text escapeHtml4. For example, < becomes &lt; and & becomes &amp;.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class HtmlEscape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.escapeHtml4( textValue.getValue() )
        );
    }
}
