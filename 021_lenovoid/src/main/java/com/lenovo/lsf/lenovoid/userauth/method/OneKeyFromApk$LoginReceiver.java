package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class OneKeyFromApk$LoginReceiver extends BroadcastReceiver {
    final OneKeyFromApk apk;

    public OneKeyFromApk$LoginReceiver(OneKeyFromApk apk) {
        this.apk = apk;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.LENOVOUSER_STATUS".equals(intent.getAction())) {
            int status;
            try {
                status = Integer.parseInt(intent.getStringExtra("status"));
            } catch (NumberFormatException e) {
                return;
            }
            LogUtil.i("OneKeyFromApk", String.valueOf(status) + "--state");
            // Status 2 means the user is online
            if (status == 2) {
                try {
                    if (this.apk.loginReceiver != null) {
                        this.apk.context.unregisterReceiver(this.apk.loginReceiver);
                        this.apk.loginReceiver = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!this.apk.timedOut) {
                    LogUtil.d("OneKeyFromApk", "BroadcastReceiver LENOVOUSER_ONLINE");
                    this.apk.timer.cancel();
                    Settings.System.putInt(this.apk.context.getContentResolver(), "LenovoID_Boot_Registered", 0);
                    new FetchStTask(this.apk).execute(new String[0]);
                }
            }
        }
    }
}
