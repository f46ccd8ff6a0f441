/*
 * Dispatches one-key login results by message code, holding the activity strongly.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.userauth.sns.OneKeyMessage;

/**
 * Takes the one-key login's reports on the main thread: 2000 finishes the login with its user
 * name and service ticket, 2002 shows the registration notice, 2005 names the account that got
 * its ticket, and 2001, 2003 (timeout) and 2006 end the screen with their error.
 */
final class OnekeyLoginMessageHandler extends Handler {
    private final OnekeyLoginActivity activity;

    OnekeyLoginMessageHandler(OnekeyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Reports that arrive while the screen is finishing are ignored.
        if (activity.isFinishing()) {
            return;
        }
        switch (message.what) {
        case 2000:
            // For 2000, obj must be a OneKeyMessage. For 2002 and 2005 it must be a String.
            OneKeyMessage result = (OneKeyMessage) message.obj;
            activity.finishLogin(result.userName, result.result);
            break;
        case 2002:
            activity.showNotification((String) message.obj);
            break;
        case 2005:
            // Only stores the name on the activity, and the screen stays open.
            activity.username = (String) message.obj;
            break;
        case 2001:
        case 2003:
        case 2006:
            Intent intent = new Intent();
            // String.valueOf turns a null obj into the text "null".
            intent.putExtra("errorCode", String.valueOf(message.obj));
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.lenovo.lsf.account");
            // The same extras go both to the authenticator result and to the RESULT_CANCELED
            // result, so either reader sees the error code and account type.
            activity.setAccountAuthenticatorResult(intent.getExtras());
            activity.setResult(Activity.RESULT_CANCELED, intent);
            activity.finish();
            break;
        // Unknown codes are ignored.
        default:
            break;
        }
    }
}
