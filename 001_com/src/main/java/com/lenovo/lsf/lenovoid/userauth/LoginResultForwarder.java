/*
 * Adapter that launchLoginFlow passes as the listener to UserAuthHelper2.getStData2. It keeps the
 * caller's context and listener, so the result SsoAuthThread produces reaches the listener through
 * LoginFlow.notifyResult, on the UI thread when the context is an Activity.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;

/**
 * Forwards the ST result to the listener, on the UI thread when the context is an Activity.
 */
public final class LoginResultForwarder implements OnSTInfoListener {
    public final Context context;
    public final OnSTInfoListener listener;

    public LoginResultForwarder(Context context, OnSTInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFinished(STInfo info) {

        LoginFlow.notifyResult(context, listener, info);
    }
}
