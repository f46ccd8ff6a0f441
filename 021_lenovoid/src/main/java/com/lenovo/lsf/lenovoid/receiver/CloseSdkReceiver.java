/*
 * Broadcast receiver that closes the Activity given at construction whenever any broadcast reaches
 * it. The intent's contents are not read, and a null activity makes receipt do nothing.
 */
package com.lenovo.lsf.lenovoid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关闭SDK页面的广播接收器
 */
public class CloseSdkReceiver extends BroadcastReceiver {
    private Activity activity;

    public CloseSdkReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            activity.finish();
        }
    }
}
