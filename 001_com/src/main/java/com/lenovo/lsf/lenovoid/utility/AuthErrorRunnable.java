/*
 * Groups static key inputs for the package's AES helpers; it holds no logic beyond building the
 * salt.
 */
package com.lenovo.lsf.lenovoid.utility;

/**
 * The key material of CryptoUtils' AES helpers: the password, the fixed IV and the salt made from
 * the package name. The password and IV are placeholders; the product's own are not in the
 * sources.
 */
final class AuthErrorRunnable {
    static final char[] password = "<CRYPTO_PASSWORD>".toCharArray();
    /**
     * Sixteen bytes, one AES block.
     */
    static final byte[] iv = new byte[16];

    private AuthErrorRunnable() {
    }

    static byte[] toSaltBytes(String packageName) {
        // Uses the platform default charset.
        return packageName.getBytes();
    }
}
