/*
 * Encrypts and decrypts strings with AES in CBC mode, using a 256-bit key derived by
 * PBKDF2-HMAC-SHA1 over 100 iterations from AuthErrorRunnable.password, and returns Base64 text.
 * encrypt and decrypt choose the key source the same way. When the keystore entry exists and the
 * "keydata" preference encrypt_type is 1, the salt and IV are hex strings from KeyStoreHelper,
 * turned into bytes by hexToBytes. Otherwise the salt comes from the package name and the IV is
 * the fixed AuthErrorRunnable.iv. The class also holds one static loading dialog, which
 * showLoading creates or reuses and dismissLoading closes.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

import java.math.BigInteger;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import lombok.SneakyThrows;

public class CryptoUtils {
    /**
     * Shared by every showLoading call and created lazily there. dismissLoading sets it back to
     * null only when it was showing, so a dialog that never showed is kept and reused, still bound
     * to the context it was first built with.
     */
    public static Dialog loadingDialog;

    /**
     * Encrypt the plain text with a AEC key that is
     * secured under system context.
     *
     * @param plainText Plain text string to be encrypted.
     * @return String, AES encrypted cipher text.
     */
    @SneakyThrows
    public static String encrypt(String plainText, Context context) {
        Cipher cipher;
        if (KeyStoreHelper.isKeyPresent(context)) {
            // encrypt_type defaults to 1 when it was never written, so while the keystore key
            // exists a fresh install takes the keystore-salt branch.
            int type = context.getSharedPreferences("keydata", Context.MODE_PRIVATE).getInt("encrypt_type", 1);
            if (1 == type) {//AES加密
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                KeySpec spec;
                // getSalt returns 240 hex characters that hexToBytes turns back into the 120
                // random bytes; keyLength 256 gives an AES-256 key.
                spec = new PBEKeySpec(AuthErrorRunnable.password, hexToBytes(KeyStoreHelper.getInstance().getSalt(context)),
                        100, 256);
                SecretKey key = factory.generateSecret(spec);
                // getIv yields 32 hex characters, which become the 16-byte IV that CBC needs as
                // one AES block.
                IvParameterSpec ivSpec = new IvParameterSpec(hexToBytes(KeyStoreHelper.getInstance().getIv(context)));
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
                // getBytes() and the new String(...) in decrypt both use the platform default
                // charset, so a round trip holds only while both sides share that charset.
                byte[] values = cipher.doFinal(plainText.getBytes());
                return Base64Codec.encodeBase64(values);
            } else {
                // Any encrypt_type other than 1 falls back to the package-name key.
                return encryptWithPackageKey(plainText, context);
            }
        } else {
            return encryptWithPackageKey(plainText, context);
        }
    }

    /**
     * 对传入的明文使用包名进行加密，设备如果不支持KeyStore或密钥文件被删除，使用此方法进行加密。
     *
     * @param plainText 需要加密的明文；
     * @param context   上下文对象；
     * @return 加密后的密文字符串；
     */
    @SneakyThrows
    public static String encryptWithPackageKey(String plainText, Context context) {
        Cipher cipher;
        SecretKeyFactory factory;
        factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(AuthErrorRunnable.password, AuthErrorRunnable.toSaltBytes(context.getPackageName()), 100, 256);
        SecretKey key = factory.generateSecret(spec);
        IvParameterSpec ivSpec = new IvParameterSpec(AuthErrorRunnable.iv);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        // Records encrypt type 2 through UssDataHelper before encrypting. encrypt and decrypt read
        // encrypt_type from the keydata preferences to pick their key.
        UssDataHelper.setEncryptType(context, 2);
        byte[] values = cipher.doFinal(plainText.getBytes());
        return Base64Codec.encodeBase64(values);
    }

    /**
     * 对传入的明文使用包名进行加密。
     *
     * @param plainText 需要加密的明文；
     * @param context   上下文对象；
     * @return 加密后的密文字符串；
     */
    @SneakyThrows
    public static String encryptWithDefaultKey(String plainText, Context context) {
        // Same key and IV as encryptWithPackageKey, but the stored encrypt type is left unchanged,
        // so this call has no side effect on later key choice.
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(AuthErrorRunnable.password, AuthErrorRunnable.toSaltBytes(context.getPackageName()), 100, 256);
        SecretKey key = factory.generateSecret(spec);
        IvParameterSpec ivSpec = new IvParameterSpec(AuthErrorRunnable.iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] values =  cipher.doFinal(plainText.getBytes());
        return Base64Codec.encodeBase64(values);
    }

    /**
     * Decrypt the cipher text with a AEC key.
     * @param cipherText Cipher text string to be decrypted.
     * @param context    Context to lookup the key.
     * @return String, Decrypted plain text string.
     */
    @SneakyThrows
    public static String decrypt(String cipherText, Context context) {
        Cipher cipher;
        // Must take the same branch that was used when the text was encrypted; a mismatched key or
        // IV makes doFinal throw, and @SneakyThrows rethrows that checked exception undeclared.
        if (KeyStoreHelper.isKeyPresent(context)) {
            int type = context.getSharedPreferences("keydata",Context.MODE_PRIVATE).getInt("encrypt_type", 1);
            if (1 == type) {
                SecretKeyFactory secretKeyFactory;
                KeySpec keySpec;
                secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                keySpec = new PBEKeySpec(AuthErrorRunnable.password, hexToBytes(KeyStoreHelper.getInstance().getSalt(context)),
                        100, 256);
                SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
                IvParameterSpec ivSpec = new IvParameterSpec(hexToBytes(KeyStoreHelper.getInstance().getIv(context)));

                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                final byte[] values = cipher.doFinal(Base64Codec.decodeBase64(cipherText));
                return new String(values);
            } else {
                return decryptWithDefaultKey(cipherText, context);
            }
        } else {
            return decryptWithDefaultKey(cipherText,context);
        }
    }

    /**
     * 对传入的密文使用包名进行解密。
     *
     * @param cipherText 需要解密的密文；
     * @param context    上下文对象；
     * @return 解密后的明文字符串。
     */
    @SneakyThrows
    public static String decryptWithDefaultKey(String cipherText, Context context) {
        SecretKeyFactory secretKeyFactory;
        KeySpec keySpec;
        secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        keySpec = new PBEKeySpec(AuthErrorRunnable.password, AuthErrorRunnable.toSaltBytes(context.getPackageName()),
                100, 256);
        SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
        IvParameterSpec ivSpec = new IvParameterSpec(AuthErrorRunnable.iv);

        Cipher cipher;
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        byte[] values = cipher.doFinal(Base64Codec.decodeBase64(cipherText));
        return new String(values);
    }
    //将一个16进制表示的“字符串”转换成字节数组
    public static byte[] hexToBytes(String str) {
        // Reads two hex digits per byte, e.g. "0aff" gives {10, -1}, since parseInt returns 255
        // and the cast wraps it. An odd trailing digit is dropped, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            String subStr = str.substring(2 * i, 2 * i + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }
    //将一个字节数组转换成16进制表示的字符串
    public static String bytesToHex(byte[] buffer) {
        // Signum 1 makes the bytes unsigned, but BigInteger drops leading zeros: {0x00, 0x0f}
        // gives "f", so diff is 3.
        String data = new BigInteger(1, buffer).toString(16);
        int diff = buffer.length * 2 - data.length();
        if (diff > 0) {
            // "%03d" of 0 gives "000", restoring "000f". An empty buffer gives "0" with diff -1,
            // so the result is "0" rather than "".
            data = String.format("%0" + diff + "d", 0) + data;
        }
        return data;
    }

    /**
     * Any exception while styling or showing is caught and only printed. messageRes is a string
     * resource id.
     */
    public static void showLoading(Context context, int messageRes) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context,
                    UssDataHelper.getResourceIdRaw(context, "style",
                            "CustomProgressDialog"));
        }
        // The content view is set on every call, so a reused dialog gets a fresh message view.
        loadingDialog.setContentView(UssDataHelper.getResourceIdRaw(context, "layout", "com_lenovo_lsf_loading_dialog"));
        Window mWindow = loadingDialog.getWindow();
        try {
            mWindow.setBackgroundDrawableResource(UssDataHelper.getResourceIdRaw(context, "color",
                    "com_lenovo_lsf_transparent_color"));
            TextView loadingBarMsg = (TextView) mWindow.findViewById(UssDataHelper.getResourceIdRaw(context, "id",
                    "loading_bar_msg"));
            loadingBarMsg.setText(messageRes);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Set after show(), so the user can't cancel the dialog with the back key.
            loadingDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Clearing the field makes the next showLoading build a new Dialog with the
                // caller's current context.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
