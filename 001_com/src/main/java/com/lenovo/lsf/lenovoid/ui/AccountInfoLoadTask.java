/*
 * Loads the signed-in user's key info off the UI thread and shows it on the account screen. The
 * background step gets a service ticket for a fixed site tag from the cached user, then calls one
 * of two server endpoints depending on the oversea style setting. On the UI thread, an error-free
 * result fills the alias view and notifies the nickname listener when the value differs from what
 * the activity holds. It then stores the user id, nick name and first name in secure preferences.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.model.UkiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class AccountInfoLoadTask extends AsyncTask<Void, Void, UkiResult>
{
    public final AccountInfoActivity activity;

    public AccountInfoLoadTask(AccountInfoActivity activity)
    {
        this.activity = activity;
    }

    public void onPreExecute()
    {
    }

    public UkiResult doInBackground(Void[] arg0)
    {
        String siteTag = "lenovoid_example.lenovo.com";

        STInfo stInfo = LoginFlow.getStWithCachedUser(this.activity, siteTag, true);
        UkiResult ukiResult = null;
        // Oversea style selects getUserKeyInfo and otherwise getUkiUserInfo. onPostExecute repeats
        // the same test so it reads the matching field: account for oversea style, ticket
        // otherwise.
        if (SdkConfig.isOverseaStyle(this.activity))
            ukiResult = LenovoIdServerApi.getUserKeyInfo(
                    this.activity, siteTag, stInfo.getSt());
        else {
            ukiResult = LenovoIdServerApi.getUkiUserInfo(
                    this.activity, siteTag, stInfo.getSt());
        }
        Logger.d("AccountInfoActivity", ukiResult.toString());
        return ukiResult;
    }

    public void onPostExecute(UkiResult result)
    {
        // The task reference is cleared before the finishing check, so it is released even when
        // the result is dropped.
        AccountInfoActivity.setLoadInfoTask(this.activity, null);
        if (this.activity.isFinishing()) {
            return;
        }
        // Only a non-null result with an empty error updates the screen and preferences; any other
        // result leaves both unchanged.
        if ((result != null) && (TextUtils.isEmpty(result.getError()) == true))
        {
            if ((!SdkConfig.isOverseaStyle(this.activity)) &&
                    (!TextUtils.isEmpty(result.getTicket())))
            {
                AccountInfoActivity.getAliasView(this.activity).setText(result.getTicket());
                if ((LoginCallbacks.getInstance().nickNameListener != null) &&
                        (!AccountInfoActivity.getNickName(this.activity).equals(result.getTicket())))
                {
                    LoginCallbacks.getInstance().nickNameListener.onNickNameChanged(result.getTicket());
                }
            }
            else if ((SdkConfig.isOverseaStyle(this.activity)) && (!TextUtils.isEmpty(result.getAccount())))
            {
                AccountInfoActivity.getAliasView(this.activity).setText(result.getAccount());
                if ((LoginCallbacks.getInstance().nickNameListener != null) &&
                        (!AccountInfoActivity.getFirstName(this.activity).equals(result.getAccount())))
                {
                    LoginCallbacks.getInstance().nickNameListener.onNickNameChanged(result.getAccount());
                }
            }
            // All three secure strings are written even when neither display branch ran, with an
            // empty string written for any missing value.
            String userId = LoginFlow.getUserIdOrError(this.activity);

            AccountInfoActivity.getPreferencesHelper(this.activity).putSecureString(this.activity,  "Userid",
                    TextUtils.isEmpty(userId) ? "" : userId);
            AccountInfoActivity.getPreferencesHelper(this.activity).putSecureString(this.activity,  "nick_name",
                    TextUtils.isEmpty(result.getTicket()) ? "" : result.getTicket());
            AccountInfoActivity.getPreferencesHelper(this.activity).putSecureString(this.activity, "firstname",
                    TextUtils.isEmpty(result.getAccount()) ? "" : result.getAccount());
        }
    }
}
