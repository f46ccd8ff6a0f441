/*
 * Keeps an RSA key pair in the Android keystore and uses it to wrap the random salt and IV that
 * CryptoUtils needs for its AES key. init2 has to run first: it loads the static keyStore and
 * creates the pair if it is missing, and isKeyPresent, encryptRsa and decryptRsa all read that
 * static field. getSalt and getIv create random bytes on first use, store them hex-encoded,
 * RSA-encrypted and Base64-encoded in the "keydata" preferences, and cache the decrypted hex on
 * the singleton. A failed key creation or RSA decryption calls clearLegacyKeyData, which wipes
 * stored user and token data along with the stored salt and IV.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.lsf.lenovoid.data.DBDataStorage.DatabaseHelper;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {
    /**
     * Lazily created under the class lock in getInstance.
     */
    public static KeyStoreHelper instance = null;
    public static KeyStore keyStore = null;
    /**
     * Static, and given the default alias by isKeyPresent when null. The keyAlias parameters of
     * init2, createKeyPair and the RSA methods shadow it.
     */
    public static String keyAlias = null;
    /**
     * Hex salt once decrypted. When non-empty, later calls return it without reading the
     * preferences again.
     */
    public String cachedSalt = null;
    public String cachedIv = null;

    public static KeyStoreHelper getInstance() {
        synchronized (KeyStoreHelper.class) {
            if (instance == null) {
                instance = new KeyStoreHelper();
            }
        }
        return instance;
    }

    /**
     * An empty alias or an alias already in the keystore does nothing. The API 18 to 22 path uses
     * the given alias with a ten-year certificate. Below API 18 no key is made.
     */
    private void createKeyPair(String keyAlias, Context context) {
        if (!"".equals(keyAlias)) {
            try {
                System.currentTimeMillis();
                // Needs keyStore loaded by init2; if it is not, the exception lands in the catch
                // below.
                if (keyStore.containsAlias(keyAlias)) {
                    return;
                }
                Calendar instance = Calendar.getInstance();
                Calendar instance2 = Calendar.getInstance();
                instance2.add(Calendar.YEAR, 10); // 存储的密钥有效期10年
                if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 23) {
                    KeyPairGenerator instance3;
                    instance3 = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    instance3.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias(keyAlias).setSubject(new X500Principal("CN=Sample Name, O=Android Authority")).setSerialNumber(BigInteger.ONE).setStartDate(instance.getTime()).setEndDate(instance2.getTime()).build());
                    instance3.generateKeyPair();
                } else if (Build.VERSION.SDK_INT >= 23) {
                    KeyPairGenerator instance4;
                    instance4 = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    // API 23+ 始终使用默认别名生成密钥对
                    instance4.initialize(new KeyGenParameterSpec.Builder("com.lenovo.lsf.keystore_alias", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setDigests(new String[]{KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512}).setEncryptionPaddings(new String[]{"PKCS1Padding"}).build());
                    instance4.generateKeyPair();
                }
            } catch (Exception e) {
                // Any failure while making the pair wipes the stored salt and IV together with
                // user and token data.
                clearLegacyKeyData(context);
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception, including a keyStore that was never loaded, yields false, which sends
     * CryptoUtils to the package-name key.
     */
    public static boolean isKeyPresent(Context context) {
        try {
            if (keyAlias == null) {
                keyAlias = "com.lenovo.lsf.keystore_alias";
            }
            // API 28 and later read the private key directly, while older levels go through the
            // key entry.
            if (Build.VERSION.SDK_INT >= 28) {
                PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias, null);
                if (key == null) {
                    return false;
                }
                return true;
            } else {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                if (privateKeyEntry == null) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void clearLegacyKeyData(Context context) {
        SharedPreferences keyDataSharedPreferences = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
        String salt = keyDataSharedPreferences.getString("salt", "");
        String encryptIv = keyDataSharedPreferences.getString("iv", "");
        // Data is wiped only when a salt or IV was actually stored; otherwise the call changes
        // nothing.
        if (!TextUtils.isEmpty(salt) || !TextUtils.isEmpty(encryptIv)) {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            dbHelper.clearUserData(new DatabaseHelper(context).getReadableDatabase());
            dbHelper.clearTokenData(new DatabaseHelper(context).getReadableDatabase());
            // apply() writes asynchronously; the in-memory preferences lose both values at once.
            keyDataSharedPreferences.edit().remove("iv").remove("salt").apply();
        }
    }

    public void init2(String keyAlias, Context context) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore has to be loaded, with a null parameter, before aliases can be
            // queried or keys generated.
            keyStore.load(null);
            createKeyPair(keyAlias, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSalt(Context context) {
        if (!TextUtils.isEmpty(cachedSalt)) {
            return cachedSalt;
        }
        SharedPreferences keyDataSharedPreferences = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = keyDataSharedPreferences.edit();
        // 120 random bytes become 240 hex characters, which are then RSA-encrypted under the fixed
        // alias.
        if (TextUtils.isEmpty(keyDataSharedPreferences.getString("salt", ""))) {
            byte[] bArr = new byte[120];
            new SecureRandom().nextBytes(bArr);
            edit.putString("salt", KeyStoreHelper.getInstance().encryptRsa(CryptoUtils.bytesToHex(bArr), "com.lenovo.lsf.keystore_alias"));
            // commit() writes synchronously before the stored value is read back below.
            edit.commit();
        }
        // decryptRsa returns "" on failure, so the cache stays empty and the next call reads the
        // preferences again.
        cachedSalt = decryptRsa(keyDataSharedPreferences.getString("salt", ""), "com.lenovo.lsf.keystore_alias", context);
        return cachedSalt;
    }

    public String getIv(Context context) {
        if (!TextUtils.isEmpty(cachedIv)) {
            return cachedIv;
        }
        SharedPreferences keyDataSharedPreferences = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = keyDataSharedPreferences.edit();
        if (TextUtils.isEmpty(keyDataSharedPreferences.getString("iv", ""))) {
            // 16 bytes, one AES block, stored as 32 hex characters.
            byte[] bArr = new byte[16];
            new SecureRandom().nextBytes(bArr);
            edit.putString("iv", KeyStoreHelper.getInstance().encryptRsa(CryptoUtils.bytesToHex(bArr), "com.lenovo.lsf.keystore_alias"));
            edit.commit();
        }
        cachedIv = decryptRsa(keyDataSharedPreferences.getString("iv", ""), "com.lenovo.lsf.keystore_alias", context);
        return cachedIv;
    }

    /**
     * 使用keystore进行RSA加密。
     *
     * @param valuesToEncrypt 需要加密的明文；
     * @param keyAlias        取公私钥的别名。
     * @return 加密后的明文字符串密文；
     */
    public String encryptRsa(String valuesToEncrypt, String keyAlias) {
        if ("".equals(keyAlias) || "".equals(valuesToEncrypt))
            return "";
        String encryptedData = "";
        try {
            if (valuesToEncrypt.isEmpty())
                return encryptedData;

            Cipher cipher;
            KeyStore.PrivateKeyEntry prke;
            // On API 28 and later the public key always comes from the fixed alias's certificate,
            // whatever keyAlias is passed.
            if (Build.VERSION.SDK_INT >= 28) {
                Certificate certificate = keyStore.getCertificate("com.lenovo.lsf.keystore_alias");
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());

            } else {
                prke = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                Certificate certificate = prke.getCertificate();
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(valuesToEncrypt.getBytes("UTF-8"));
            // Closing the stream runs the cipher's final step; without it the output stays empty.
            cipherOutputStream.close();

            byte[] values = outputStream.toByteArray();
            // Flag 0 is Base64.DEFAULT, which wraps lines; decryptRsa decodes with the same flag.
            encryptedData = Base64.encodeToString(values, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * 使用keystore进行RSA解密。
     *
     * @param valuesToDecrypt 需要解密的RSA密文；
     * @param keyAlias        取公私钥的别名。
     * @return 解密后的明文
     */
    public String decryptRsa(String valuesToDecrypt, String keyAlias, Context context) {
        // Empty input or alias gives "". Any failure wipes legacy data, records encrypt type 2 and
        // also returns "".
        if ("".equals(keyAlias) || "".equals(valuesToDecrypt))
            return "";
        String decryptedData = "";
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            if (Build.VERSION.SDK_INT >= 28) {
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
            } else {
                KeyStore.PrivateKeyEntry prke = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                PrivateKey privateKey = prke.getPrivateKey();
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
            }
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(
                            Base64.decode(valuesToDecrypt, 0)), cipher);
            // Reads the plaintext one byte at a time into a boxed list, then copies it into an
            // array for UTF-8 decoding.
            ArrayList<Byte> values = new ArrayList<>();
            while (true) {
                int nextByte = cipherInputStream.read();
                if (nextByte == -1) {
                    break;
                } else {
                    values.add((byte) nextByte);
                }
            }
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }
            decryptedData = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            clearLegacyKeyData(context);
            UssDataHelper.setEncryptType(context, 2);
            e.printStackTrace();
        }
        return decryptedData;
    }
}
