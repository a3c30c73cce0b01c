/*
 * Formats the text at index 0 as a single CSV field using Commons Text escapeCsv. A value with a
 * comma, quote or line break is wrapped in quotes, with inner quotes doubled, so a,"b" becomes
 * "a,""b""".
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import org.apache.commons.text.StringEscapeUtils;

public class CsvEscape implements ElementFunction {
    
    @Override
    public final RunElement apply ( final RunElement[] parameters ) {
        
        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText(
            StringEscapeUtils.escapeCsv( textValue.getValue() )
        );
    }
}
