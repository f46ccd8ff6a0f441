/*
 * Wraps the private SharedPreferences file "pay_default" for string values. All writes share one
 * editor and commit synchronously.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceStore {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Leaves prefs and editor null; only the Context constructor gives methods a file to use.
	 */
	public PreferenceStore() {}

	public PreferenceStore(Context context) {
		init(context);
	}

	private void init(Context context) {
		prefs = context.getSharedPreferences("pay_default", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void saveString(String key, String value){
		editor.putString(key, value);
		editor.commit();
	}

	public void saveAll(Map params){
		for (Object o : params.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			// Non-String keys or values throw ClassCastException, and entries put before that stay
			// pending in the shared editor until the next commit.
			editor.putString((String) entry.getKey(), (String) entry.getValue());
		}
		editor.commit();
	}

	public String getString(String key, String defaultVlaue) {
		return prefs.getString(key, defaultVlaue);
	}

	public void clear() {
		editor.clear();
		editor.commit();
	}
}
