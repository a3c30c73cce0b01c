/*
 * Turns XML entities in the text at index 0 back into characters using Commons Text unescapeXml.
 * For example, &lt;a&gt; becomes <a>, and numeric character references are decoded as well.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class XmlUnescape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.unescapeXml( textValue.getValue() )
        );
    }
}
