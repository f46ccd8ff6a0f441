/*
 * Delivers values to the page by running a script call on the interface's web view from the
 * handler's thread. The message's what picks the page function, and obj holds the string, which is
 * placed between double quotes as the call's only argument. Any failure, such as obj not being a
 * String, is logged and the value is dropped.
 */
package com.lenovo.pay.mobile.ui.minewebview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class JsCallbackHandler extends Handler {
    static final int CMD_RETURN_TOKEN = 100;
    static final int CMD_RETURN_USERID = 101;

    final HomeJsInterface owner;

    JsCallbackHandler(HomeJsInterface owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case CMD_RETURN_TOKEN:
                try {
                    String token = (String)msg.obj;
                    owner.webView.loadUrl("javascript:onReceiveLenovoIdToken(\"" + token + "\")");
                } catch (Exception e) {
                    Log.d("777", "return token error.", e);
                }
                break;

            case CMD_RETURN_USERID:
                try {
                    String userId = (String)msg.obj;
                    owner.webView.loadUrl("javascript:onReceiveLenovoIdUserId(\"" + userId + "\")");
                } catch (Exception e) {
                    Log.d("777", "return userid error.", e);
                }
                break;
        }
    }
}
