/*
 * Asks the server in the background whether the account name from AccountBindingActivity exists,
 * then reacts on the UI thread to the integer code it gets back. Code 0 starts binding and code
 * 100 shows a pattern error. Code 103 either runs local password checks before binding (overseas
 * style) or reports the account as unregistered. Any other code is treated as a network error. The
 * activity's login-task reference is cleared before the code is handled, so the slot is free
 * whichever branch runs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class AccountBindingTask extends AsyncTask<String, Void, Integer> {

    public final AccountBindingActivity activity;

    public AccountBindingTask(AccountBindingActivity accountBindingActivity) {
        this.activity = accountBindingActivity;
    }

    @Override
    public void onPreExecute() {
    }

    public void onPostExecute(Integer ret) {
        AccountBindingActivity.setLoginTask(this.activity, (AccountBindingTask) null);
        switch (ret.intValue()) {
            case 0:
                AccountBindingActivity.triggerBinding(this.activity, false);
                return;
            case 100:
                UssDataHelper.showToast(this.activity, "string_account_pattern_is_wrong");
                return;
            case 103:
                if (SdkConfig.isOverseaStyle(this.activity)) {
                    // The password checks run in a fixed order and stop at the first match, so the
                    // toast names only the first rule broken. The order is: leading or trailing
                    // whitespace, characters outside the single-byte range, characters outside the
                    // allowed set, a character repeated three times in a row, then the composition
                    // rule.
                    if (UssDataHelper.matchesPattern(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "(^\\s+.*)|(.*\\s+$)")) {
                        UssDataHelper.showToastByKey(this.activity, "check_password_space_first_last");
                        return;
                    } else if (UssDataHelper.matchesPattern(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^.*[^\\x00-\\xff].*$")) {
                        UssDataHelper.showToastByKey(this.activity, "check_password_special");
                        return;
                    } else if (UssDataHelper.matchesPattern(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-].*$")) {
                        UssDataHelper.showToastByKey(this.activity, "check_password_special");
                        return;
                    } else if (UssDataHelper.matchesPattern(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^.*(.)\\1{2,}.*$")) {
                        UssDataHelper.showToastByKey(this.activity, "check_password_repeat");
                        return;
                    } else if (!UssDataHelper.matchesPattern(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"\';:_-]{8,20}$")) {
                        UssDataHelper.showToastByKey(this.activity, "check_password_rules");
                        return;
                    } else {
                        // Only a password passing every check reaches binding here, with the same
                        // false argument as code 0.
                        AccountBindingActivity.triggerBinding(this.activity, false);
                        return;
                    }
                }
                // Outside overseas style the password is never checked, and code 103 always ends
                // in this toast.
                UssDataHelper.showToast(this.activity, "thirdbind_unregisted");
                return;
            default:
                UssDataHelper.showNetworkErrorToast(this.activity);
                return;
        }
    }

    /**
     * Runs off the UI thread; the execute params are ignored and the user name is read from the
     * activity when this runs.
     */
    public Integer doInBackground(String... params) {
        return LenovoIdServerApi.isAccountExist(this.activity, AccountBindingActivity.getUserName(this.activity));
    }
}
