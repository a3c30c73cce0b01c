/*
 * Returns true when the binary element at index 0 holds at least one byte. A null element or a
 * null byte array throws instead of giving an answer.
 */
package com.ralvano.runtime.service.a.comparison;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class IsBinaryNotEmpty implements ElementFunction {

    @Override
    public final RunElement apply ( final RunElement[] parameters ) {

        final RunBinary binaryValue = ( RunBinary )parameters[ 0 ];

        return new RunBoolean( binaryValue.getValue().length != 0 );
    }
}
