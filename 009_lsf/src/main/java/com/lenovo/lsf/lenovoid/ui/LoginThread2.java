/*
 * Binds a third-party account to the typed account off the UI thread, then closes the binding
 * activity with its result. The bind reply is split on colons, and a first field starting with USS
 * is an error handed to LoginErrorRunnable2 on the UI thread. On success the reply may replace the
 * email. Without a rid the activity finishes at once with the username; with a rid it first asks
 * for a service ticket and returns it as the st extra.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.util.ErrorManager;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class LoginThread2 extends Thread {
    final AccountBindingActivity activity;
    final boolean autoLogin;
    final Toast toast;

    LoginThread2(AccountBindingActivity paramAccountBindingActivity, boolean paramBoolean, Toast paramToast) {
        this.activity = paramAccountBindingActivity;
        this.autoLogin = paramBoolean;
        this.toast = paramToast;
    }

    @Override
    public final void run() {
        // The bind call gets 1 only when the activity's mode is 3, and 0 otherwise.
        int modeFlag = this.activity.mode == 3 ? 1 : 0;
        String[] bindings = NormalSingleUserAuthHelper.bindThirdPartyAccount(this.activity, this.activity.email, this.activity.password, this.activity.appKey, this.activity.accessToken, this.activity.refreshToken, this.activity.oauthVersion, this.activity.name, this.activity.thirdDesc, this.autoLogin, modeFlag).split(":");
        // The first field needs at least three characters, or substring throws.
        if (bindings[0].substring(0, 3).equalsIgnoreCase("USS")) {
            this.activity.runOnUiThread(new LoginErrorRunnable2(this, bindings[0]));
            if (this.activity.destroyed) {
                return;
            }
            this.activity.dismissProgress();
            return;
        }
        // A reply of "A:B" replaces the email with B, while "A" or "A:" keeps the email as typed.
        if (bindings.length > 1 && !TextUtils.isEmpty(bindings[1])) {
            this.activity.email = bindings[1];
        }
        // When ready is false, as LoginPollThread leaves it for a fourth field of "0", the
        // password and email are saved under "onkey".
        if (!this.activity.ready) {
            AccountStore.getInstance();
            AccountStore.saveAccountData(this.activity, "onkey", this.activity.password, this.activity.email);
        }
        View focusSeat = this.activity.getCurrentFocus();
        // The soft keyboard is hidden only when some view has focus. Flag 2 is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        if (focusSeat != null) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(focusSeat.getWindowToken(), 2);
        }
        if (this.activity.rid == null) {
            this.activity.dismissProgress();
            this.toast.setText(ResourceUtil.getResourceId(this.activity, "string", "string_login_success"));
            this.toast.show();
            AccountStore.getInstance();
            AccountStore.saveCachedValue(this.activity, "UserName", this.activity.email);
            Intent intent = new Intent();
            intent.putExtra("username", this.activity.email);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return;
        }
        // This uses the account name: the reply's second field when it has one, else the name typed.
        String st = NormalSingleUserAuthHelper.getServiceTicket(this.activity, this.activity.rid, this.activity.email, null, this.activity.appPackageName, this.activity.appSign);
        this.activity.dismissProgress();
        // USS-0195 finishes with RESULT_OK and passes the code itself as st, but unlike the
        // success path it does not cache UserName.
        if ("USS-0195".equalsIgnoreCase(st)) {
            Intent result = new Intent();
            result.putExtra("username", this.activity.email);
            result.putExtra("st", st);
            this.activity.setResult(Activity.RESULT_OK, result);
            this.activity.finish();
        } else if (st.substring(0, 3).equalsIgnoreCase("USS")) {
            this.toast.setText(ErrorManager.getInstance().lookupErrorMessage(this.activity, st.substring(5)));
            this.toast.show();
        } else {
            AccountStore.getInstance();
            AccountStore.saveCachedValue(this.activity, "UserName", this.activity.email);
            Intent result2 = new Intent();
            result2.putExtra("username", this.activity.email);
            result2.putExtra("st", st);
            this.activity.setResult(Activity.RESULT_OK, result2);
            this.activity.finish();
        }
    }
}
