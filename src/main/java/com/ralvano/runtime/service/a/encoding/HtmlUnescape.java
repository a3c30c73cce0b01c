/*
 * Turns HTML 4 entities in the text at index 0 back into characters using Commons Text
 * unescapeHtml4. For example, &lt;b&gt; becomes <b>, and numeric entities are decoded too.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class HtmlUnescape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.unescapeHtml4( textValue.getValue() )
        );
    }
}
