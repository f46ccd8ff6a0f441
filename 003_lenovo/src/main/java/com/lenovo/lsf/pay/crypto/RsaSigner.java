/*
 * Produces a Base64 RSA signature. The private key arrives as Base64 PKCS#8 bytes, and the content
 * is encoded with the given charset and signed with SHA1withRSA. Any failure, such as undecodable
 * key text (decode returns null), an unknown charset or a bad key, prints the stack trace and
 * yields null.
 */
package com.lenovo.lsf.pay.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    /**
     * 調用RSA簽名方法
     * 
     * @param content 字符串
     * @param privateKey 私钥
     * @return 签名后字符串
     */
    public static String sign(String content, String privateKey,String charset) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature sig = java.security.Signature.getInstance("SHA1WithRSA");
            sig.initSign(priKey);
            sig.update(content.getBytes(charset));
            byte[] signed = sig.sign();
            return Base64.encode(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
