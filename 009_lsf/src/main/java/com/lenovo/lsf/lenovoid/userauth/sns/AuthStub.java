package com.lenovo.lsf.lenovoid.userauth.sns;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.ErrorManager;

/**
 * Base of the third-party logins: once QQ or Weibo has signed the user in, the third-party
 * account is logged in or bound through the account service.
 */
public class AuthStub
{
    /**
     * "Bind" binds the third-party account to the given account; any other action logs in with it,
     * registering a new account when none is bound. On success the ticket is kept for the account
     * and the activity finishes with RESULT_OK; else the error is shown.
     */
    final void bindThirdParty(final Activity activity, final String action, final String account, final String appKey,
            final String accessToken, final String openId, final String thirdName) {
        new Thread() {
            @Override
            public void run() {
                final String result = ServerApi.bindThirdPartyAccount(activity, account, null, appKey, accessToken,
                        openId, "2.0", thirdName, null, false, "Bind".equalsIgnoreCase(action) ? 0 : 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(activity, result);
                    }
                });
            }
        }.start();
    }

    /** Keeps a ticket "tgt:ttl:userid:name" for its account, which it adds; returns the name. */
    static String keepTicket(Context context, String ticket) {
        String[] parts = ticket.split(":");
        AccountStore.hasUserValue(context, parts[3]);
        AccountStore.saveAccountData(context, "Userid", parts[2], parts[3]);
        AccountStore.saveAccountData(context, "TgtData", parts[0], parts[3]);
        AccountStore.saveAccountData(context, "TgtDatattl", parts[1], parts[3]);
        return parts[3];
    }

    private static void showResult(Activity activity, String result) {
        String[] ticket = result == null || result.startsWith("USS-") ? null : result.split(":");
        if (ticket == null || ticket.length < 4) {
            String code = result == null ? "-1" : result;
            if (code.startsWith("USS-")) {
                try {
                    code = String.valueOf(Integer.parseInt(code.substring(4)));
                } catch (NumberFormatException e) {
                    // a local code such as USS-0x0203 keeps its form
                }
            }
            ErrorManager.getInstance().loadErrorMessage(code, activity);
            Toast.makeText(activity, ErrorManager.getInstance().getErrorMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        keepTicket(activity, result);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
