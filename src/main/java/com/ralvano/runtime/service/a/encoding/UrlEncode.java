/*
 * Encodes the text at index 0 by handing it to ServerTools.urlEncode and wraps the result as text.
 * The encoding rules and any exceptions come from that helper.
 */
package com.ralvano.runtime.service.a.encoding;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class UrlEncode implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters )
    throws Exception {

        final RunText textValue;

        textValue = ( RunText )parameters[ 0 ];

        return new RunText( ServerTools.urlEncode( textValue.getValue() ) );
    }
}
