/*
 * Decodes the text at index 0 by handing it to ServerTools.urlDecode and wraps the result as text.
 * The decoding rules and any exceptions come from that helper.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class UrlDecode implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText( ServerTools.urlDecode( textValue.getValue() ) );
    }
}
