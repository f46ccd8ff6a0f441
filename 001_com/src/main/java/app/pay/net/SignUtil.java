/*
 * The enum's single INIT constant carries the signing method. content builds the text that is
 * signed, and sign turns the key and that text into a Base64 signature.
 */
package app.pay.net;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/**
 * Signs a request (signType RSA2): SHA256withRSA over its non-empty parameters but "sign", as
 * key=value pairs in key order joined by '&', with the merchant's PKCS#8 private key (Base64);
 * the signature in Base64.
 */
public enum SignUtil {
    INIT;

    public static String content(RequestParams params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.map.entrySet()) {
            // Skips the "sign" entry, so a request that already carries its signature yields the
            // same text. Null and empty values are also left out: {c=, b=2, sign=s, a=1} gives
            // a=1&b=2.
            if (!"sign".equals(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the key is missing or not a private key.
     */
    public String sign(RequestParams params, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content(params).getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, with no line breaks inside a header or form
            // value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
