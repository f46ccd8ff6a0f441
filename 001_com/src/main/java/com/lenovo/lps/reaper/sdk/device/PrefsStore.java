/*
 * Wraps one private SharedPreferences file so that strings can be read and written by key.
 * putString commits each write at once, so the value is on disk when the call returns.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore
{

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public PrefsStore(Context context)
    {
    	initPrefs(context);
    }
    
    private void initPrefs(Context context)
    {
    	prefs = context.getSharedPreferences("deviceid_default", Context.MODE_PRIVATE);
        // A single editor is created once and reused for every putString.
        editor = prefs.edit();
    }

    public void putString(String key, String value)
    {
    	editor.putString(key, value);
    	editor.commit();
    }

    public String getString(String key, String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

}
