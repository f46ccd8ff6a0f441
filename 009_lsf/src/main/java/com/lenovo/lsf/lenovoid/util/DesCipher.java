/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, using a constant key and a constant
 * 8-byte IV. The ciphertext goes through Base64Encoder, so the result is URL-encoded Base64.
 */
package com.lenovo.lsf.lenovoid.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Utility class for DES.
 */
public final class DesCipher {
    /**
     * This IV and the key never change, so equal inputs always encrypt to equal output strings.
     */
    private final static byte[] iv = {
        1, 2, 3, 4, 5, 6, 7, 8
    };

    /**
     * Encrypt with DES and return the Base64 encoded string.
     *
     * @param src src
     * @return des string
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(final String src) throws InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        final IvParameterSpec ivspec = new IvParameterSpec(iv);
        final SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes(), "DES");
        final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);

        // String.getBytes here and for the key uses the platform default charset, so the bytes
        // given to the cipher depend on that charset.
        return Base64Encoder.encode(cipher.doFinal(src.getBytes()));
    }

}
