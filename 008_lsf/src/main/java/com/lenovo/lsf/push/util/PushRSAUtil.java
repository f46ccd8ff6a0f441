/*
 * Each call decodes the public key first. Encryption cuts the UTF-8 text into chunks small enough
 * for PKCS#1 padding, and decryption cuts the decoded input into whole key-sized blocks. Each
 * chunk goes through the cipher separately and the outputs are joined.
 */
package com.lenovo.lsf.push.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The RSA of the push protocol, with a public key given as URL-safe Base64 of its X.509 form:
 * bodies sent to the server are encrypted with it, and bodies the server signed with its private
 * key are opened with it. Both run block by block (RSA/ECB/PKCS1Padding), the result in URL-safe
 * Base64.
 */
public class PushRSAUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private PushRSAUtil() {
    }

    private static RSAPublicKey getKey(String pubKey) throws Exception {
        // The key text must be URL-safe Base64 of an X.509 SubjectPublicKeyInfo; anything else
        // throws.
        byte[] der = Base64.decode(pubKey, Base64.URL_SAFE);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static String encodeSecret(String pubKey, String data) throws Exception {
        RSAPublicKey key = getKey(pubKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes, so a 1024-bit key (128 bytes) encrypts at most 117
        // bytes per block; a 300-byte text becomes three blocks and 384 bytes of output.
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        return Base64.encodeToString(run(cipher, data.getBytes("UTF-8"), block), FLAGS);
    }

    public static String decodeSecretByPubKey(String pubKey, String data) throws Exception {
        RSAPublicKey key = getKey(pubKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Each encrypted block is exactly the key size, for example 128 bytes, so the decoded
        // input must be a multiple of it.
        int block = (key.getModulus().bitLength() + 7) / 8;
        return new String(run(cipher, Base64.decode(data, Base64.URL_SAFE), block), "UTF-8");
    }

    private static byte[] run(Cipher cipher, byte[] in, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            // doFinal resets the cipher after each block, so the same cipher handles the next
            // chunk.
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return out.toByteArray();
    }
}
