package com.lenovo.lsf.lenovoid.userauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UserAuthManager$LogoutReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        LenovoSetBean loadConfig = LenovoSetConfigLoader.loadConfig(context);
        String str = loadConfig != null ? !loadConfig.is_contect_apk ? "com.lenovo.lsf.sdk.LENOVOUSER_STATUS" : !Utility.isUserAppEnabled(context) ? Utility.isLsfAppEnabled(context) ? "android.intent.action.LENOVOUSER_STATUS" : "com.lenovo.lsf.sdk.LENOVOUSER_STATUS" : "com.lenovo.lsf.user.LENOVOUSER_STATUS" : !Utility.isUserAppEnabled(context) ? Utility.isLsfAppEnabled(context) ? "android.intent.action.LENOVOUSER_STATUS" : "com.lenovo.lsf.sdk.LENOVOUSER_STATUS" : "com.lenovo.lsf.user.LENOVOUSER_STATUS";
        if (str.equals(intent.getAction())) {
            int status;
            try {
                status = Integer.parseInt(intent.getStringExtra("status"));
            } catch (NumberFormatException e) {
                return;
            }
            Logger.info("UserAuthManager", status + "--state");
            if (status == 1) {
                LogoutManager.getInstance().handleLogout();
            }
        }
    }
}
