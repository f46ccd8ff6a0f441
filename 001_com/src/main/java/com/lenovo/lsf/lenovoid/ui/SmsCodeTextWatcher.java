/*
 * Submits the real-name SMS code once the input view holds exactly six trimmed characters. It
 * checks the network first, then starts the auth task with the stored auth name and the code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class SmsCodeTextWatcher implements TextWatcher {

    public final RealnameAuthSecondActivity owner;

    public SmsCodeTextWatcher(
            RealnameAuthSecondActivity realnameAuthSecondActivity) {
        owner = realnameAuthSecondActivity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
                                  int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j,
                              int k) {
        // Submit automatically once a complete 6-digit code has been entered
        if (!"".equals(charsequence.toString().trim())
                && RealnameAuthSecondActivity.getInputView(owner).getText()
                .toString().trim().length() == 6) {
            // The length is read from the input view, not from the changed text. Any edit that
            // leaves six characters, such as replacing one digit, starts another submission.
            if (!UssDataHelper
                    .isNetworkAvailable(owner)) {
                // With no network only a toast is shown and the code stays in place. The next edit
                // that again leaves six characters tries again.
                UssDataHelper.showNetworkErrorToast(owner);
                return;
            } else {
                RealnameAuthSecondActivity.startAuthTask(
                        owner,
                        RealnameAuthSecondActivity
                                .getAuthName(owner),
                        RealnameAuthSecondActivity
                                .getInputView(owner)
                                .getText()
                                .toString()
                                .trim());
                return;
            }
        }
    }
}
