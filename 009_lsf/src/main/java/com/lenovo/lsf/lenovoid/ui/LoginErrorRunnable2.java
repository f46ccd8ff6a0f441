/*
 * Turns a binding error code into on-screen feedback for the account binding activity.
 * LoginThread2 posts it to the UI thread with the first field of the server reply. The code is
 * tested against a fixed chain of cases in order, and the first match picks a string resource by
 * name through ResourceUtil. Most cases show that string as the activity's inline error message;
 * some also move focus to the account or password field and mark that field, and two use a short
 * toast instead. Unknown codes fall through to a generic message, and progress is dismissed after
 * any branch.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class LoginErrorRunnable2 implements Runnable {
    /**
     * Compared case-insensitively for whole-code matches. It must not be null, since every branch
     * calls a method on it.
     */
    final String errorCode;
    final LoginThread2 loginThread;

    LoginErrorRunnable2(LoginThread2 paramLoginThread2, String paramString) {
        this.loginThread = paramLoginThread2;
        this.errorCode = paramString;
    }

    public final void run() {
        // Once the activity is destroyed, nothing is shown and progress is not dismissed here, so
        // no view of a dead activity is touched.
        if (this.loginThread.activity.destroyed) {
            return;
        }
        // Account codes focus the account field and pass true to showInputError. Password codes,
        // such as USS-0101 and USS-0170, focus the password field and pass false.
        if (this.errorCode.equalsIgnoreCase("USS-0100")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error7"));
            this.loginThread.activity.accountInput.requestFocus();
            AccountBindingActivity.showInputError(this.loginThread.activity, true);
        } else if (this.errorCode.equalsIgnoreCase("USS-0101")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error2"));
            this.loginThread.activity.passwordInput.requestFocus();
            AccountBindingActivity.showInputError(this.loginThread.activity, false);
        } else if (this.errorCode.equalsIgnoreCase("USS-0103")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error1"));
            this.loginThread.activity.accountInput.requestFocus();
            AccountBindingActivity.showInputError(this.loginThread.activity, true);
        } else if (this.errorCode.equalsIgnoreCase("USS-0151")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error6"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0111")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error8"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0105")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error3"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0135")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error10"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0110")) {
            // USS-0110 and USS-0999 show a short toast with the resolved string and leave the
            // inline message and focus untouched.
            Toast.makeText(this.loginThread.activity, this.loginThread.activity.getResources().getString(ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
        } else if (this.errorCode.equalsIgnoreCase("USS-0999")) {
            Toast.makeText(this.loginThread.activity, this.loginThread.activity.getResources().getString(ResourceUtil.getResourceId(this.loginThread.activity, "string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
        } else if (this.errorCode.contains("USS-0191")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "account_link_third_accout_timeout"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0193")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "account_binding_error"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0194")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "account_has_binding_antheor"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0195")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "thirdaccount_has_binding_antheor_lenovoid"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0170")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_register_error3"));
            this.loginThread.activity.passwordInput.requestFocus();
            AccountBindingActivity.showInputError(this.loginThread.activity, false);
        } else if (this.errorCode.equalsIgnoreCase("USS-0210")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error11"));
        } else if (this.errorCode.equalsIgnoreCase("USS-0220")) {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error12"));
        } else {
            AccountBindingActivity.showErrorMessage(this.loginThread.activity, ResourceUtil.getResourceId(this.loginThread.activity, "string", "lenovouser_login_error20"));
        }
        // This runs after every branch, toast branches included, so the progress indicator is
        // cleared whatever the code.
        this.loginThread.activity.dismissProgress();
    }
}
