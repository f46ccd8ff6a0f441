/*
 * Stores string values encrypted with CryptoUtils in the private pay_default preferences and reads
 * them back decrypted. Construction also resets stored data: pay_default is wiped on the first run
 * where its ENCRYPT flag is missing, and the userdata and userid files are cleared on every
 * construction.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferencesHelper {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PreferencesHelper(Context context) {
        initPreferences(context);
    }

    private void initPreferences(Context context) {
        this.prefs = context.getSharedPreferences("pay_default", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();

        // Clearing before setting the flag drops whatever was stored before the flag existed;
        // later constructions find the flag and keep the data.
        if (!this.prefs.getBoolean("ENCRYPT", false)) {
            this.editor.clear();
            this.editor.commit();
            this.editor.putBoolean("ENCRYPT", true);
            this.editor.commit();
        }

        // A failure clearing one file is printed and does not stop the other.
        try {
            SharedPreferences.Editor userDataEditor = context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
            userDataEditor.clear();
            userDataEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreferences.Editor userIdEditor = context.getSharedPreferences("userid", Context.MODE_PRIVATE).edit();
            userIdEditor.clear();
            userIdEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On any encryption or write error, the exception is printed and nothing is stored.
     */
    public void putSecureString(Context context, String key, String value) {
        try {
            String encryptedValue = CryptoUtils.encrypt(value, context);
            this.editor.putString(key, encryptedValue);
            this.editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to defaultValue when the stored text is empty, when it decrypts to an empty
     * string, or when decrypting throws.
     */
    public String getSecureString(Context context, String key, String defaultValue) {
        String encryptedValue = this.prefs.getString(key, defaultValue);
        String result = defaultValue;
        try {
            if (TextUtils.isEmpty(encryptedValue)) {
                return defaultValue;
            }
            String decryptedValue = CryptoUtils.decrypt(encryptedValue, context);
            if (TextUtils.isEmpty(decryptedValue)) {
                return defaultValue;
            }
            result = decryptedValue;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
}
