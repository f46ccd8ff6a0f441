/*
 * Provides reset and attach hooks for an Activity; both bodies are empty.
 */
package com.lenovo.lsf.pay.ui2;

import android.app.Activity;

public class PayActivityHelper {

    public void reset() {

    }
    public void attach(Activity activity) {

    }

}
