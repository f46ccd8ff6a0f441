/*
 * Fetches extra user data in the background and acts on it when done. doInBackground gets a token
 * from LoginFlow.getStWithCachedUser and passes it to getUserExtraInfo. onPostExecute first clears
 * the task held by AccountInfoActivity. For a result without an error, it may open
 * PreAccountBindingActivity and then sets the stored country code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.UserExtraInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UserExtraInfoTask  extends AsyncTask<Void, Void, UserExtraInfo> {

    public final AccountInfoActivity activity;

    public UserExtraInfoTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public void onPreExecute() {
    }

    @Override
    public UserExtraInfo doInBackground(Void... params) {
        STInfo st_info = LoginFlow.getStWithCachedUser(activity,
                "lenovoid_example.lenovo.com", true);
        return LenovoIdServerApi.getUserExtraInfo(activity, "lenovoid_example.lenovo.com",
                st_info.getSt());
    }

    @Override
    public void onPostExecute(UserExtraInfo userExtraInfo) {
        // Cleared first, whatever the result, so the activity can start another task.
        AccountInfoActivity.setRealNameTask(activity, null);
        if (userExtraInfo != null) {
            Logger.debug("AccountInfoActivity", "userExtraInfo:" + userExtraInfo.toString());
            if (userExtraInfo.getErrorString() == null) {
                // In non-oversea style, an extra2 of "2" opens the binding screen for a result
                // with request code 8, passing extra1, extra3 and extra6. The country code is then
                // fixed to "+86" either way.
                if (!SdkConfig.isOverseaStyle(activity)) {
                    if ("2".equals(userExtraInfo.getExtra2())) {
                        final String thirdPartyname = userExtraInfo.getExtra1();
                        final String halfUserName = userExtraInfo.getExtra3();
                        final String appkey = userExtraInfo.getExtra6();
                        Intent intent = new Intent(activity, PreAccountBindingActivity.class);
                        intent.putExtra("rid", "lenovoid_example.lenovo.com");
                        intent.putExtra("thirdPartyName", thirdPartyname);
                        intent.putExtra("halfName", halfUserName);
                        intent.putExtra("appkey", appkey);
                        activity.startActivityForResult(intent, 8);
                    }
                    Utility.setCountryCode("+86");
                    return;
                }
                // Oversea style takes the country code from extra5. A null result, or one with an
                // error string, changes nothing beyond the cleared task.
                Utility.setCountryCode(userExtraInfo.getExtra5());
                return;
            }
        }
    }
}
