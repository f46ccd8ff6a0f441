package com.lenovo.lsf.pay.plugin.helper;

import android.content.Intent;

/**
 * A callback that receives an Intent.
 */
public interface IntentListener {
	void onIntent(Intent t);
}
