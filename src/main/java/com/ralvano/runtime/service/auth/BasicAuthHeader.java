/*
 * Builds an HTTP Basic authorization header value from a user name and a password, which arrive as
 * the first two text arguments.
 */
package com.ralvano.runtime.service.auth;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class BasicAuthHeader implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		String name = ((RunText) params[0]).getValue();
		String pswd = ((RunText) params[1]).getValue();

		// The colon joins the two parts, so "u" and "p" become "u:p" before its bytes, in the
		// platform default charset, go to SlurpUtils.base64Encode.
		String raw = name + ':' + pswd;
		
		String base64 = SlurpUtils.base64Encode(raw.getBytes());
		
		return new RunText("Basic " + base64);
	}
}
