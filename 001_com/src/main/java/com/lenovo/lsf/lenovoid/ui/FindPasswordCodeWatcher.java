/*
 * Watches the password-reset code field and, once it holds six characters, opens
 * FindPasswordFinalActivity. The new screen receives the current account, rid, the code, the
 * activity's pwd, the app package name and the binding flag, and is started for a result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

public class FindPasswordCodeWatcher implements TextWatcher {
    public final FindPasswordConfirmActivity activity;

    public FindPasswordCodeWatcher(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable arg0) {
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // The length test reads the code field again rather than s, after trimming; e.g. " 12345 "
        // counts as 5 and does not proceed, while "123456" starts the next screen.
        if ((!"".equals(s.toString().trim()))
                && (FindPasswordConfirmActivity.getCodeInput(this.activity)
                .getText().toString().trim().length() == 6)) {
            Intent i = new Intent(this.activity,
                    FindPasswordFinalActivity.class);
            i.putExtra("current_account", FindPasswordConfirmActivity
                    .getCurrentAccount(this.activity));
            i.putExtra("rid", FindPasswordConfirmActivity
                    .getRid(this.activity));
            // The code is sent trimmed, matching the length that was checked.
            i.putExtra("captcha", FindPasswordConfirmActivity
                    .getCodeInput(this.activity).getText().toString().trim());
            i.putExtra("pwd", activity.pwd);
            i.putExtra("appPackageName",
                    FindPasswordConfirmActivity
                            .getAppPackageName(this.activity));
            i.putExtra("isBinding",
                    FindPasswordConfirmActivity.isBinding(this.activity));
            // Request code 1 identifies this launch when the result comes back to
            // FindPasswordConfirmActivity.
            this.activity.startActivityForResult(i, 1);
        }
    }
}
