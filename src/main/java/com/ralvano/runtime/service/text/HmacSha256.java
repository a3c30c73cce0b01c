/*
 * Signs a text message with HMAC-SHA256 under a binary secret and returns the signature as text
 * produced by SlurpUtils.base64Encode.
 */
package com.ralvano.runtime.service.text;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha256 implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        String message = ((RunText) data[0]).getValue();
        byte[] secret = ((RunBinary) data[1]).getValue();


        // A new Mac is created and keyed on each call, so no state is shared between calls.
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec key = new SecretKeySpec(secret, "HmacSHA256");
        mac.init(key);

        // The message is encoded with the platform default charset before signing.
        String signature = SlurpUtils.base64Encode(mac.doFinal(message.getBytes()));
        return new RunText(signature);
    }
}
