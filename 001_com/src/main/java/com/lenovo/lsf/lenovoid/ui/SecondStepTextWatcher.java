/*
 * Moves phone registration to the third step once a six-character code is present. On each
 * non-empty change it reads the trimmed text of the password edit, not the changed sequence. At
 * length six it starts RegistByPhoneActivityThirdStep for result with request code 1. The intent
 * carries the account without its country code, the rid, the code as "captcha", the pwd and the
 * app package name.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.Utility;

public class SecondStepTextWatcher implements TextWatcher {

    public final  RegistByPhoneActivitySecondStep step;

    public SecondStepTextWatcher(RegistByPhoneActivitySecondStep step) {
        this.step = step;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (!"".equals(charSequence.toString())) {
            String str = RegistByPhoneActivitySecondStep.getPasswordEdit(step).getText().toString().trim();
            // Trimming means surrounding spaces don't count toward six. Any later edit that leaves
            // six characters, such as replacing one digit, starts the next step again.
            if (str.length()==6) {
                Intent intent = new Intent(step, RegistByPhoneActivityThirdStep.class);
                intent.putExtra("current_account",
                        Utility.stripCountryCode(RegistByPhoneActivitySecondStep.getAccountEdit(step).getText().toString().trim()));
                intent.putExtra("rid", RegistByPhoneActivitySecondStep.getRid(step));
                intent.putExtra("captcha", RegistByPhoneActivitySecondStep.getPasswordEdit(step).getText().toString().trim());
                intent.putExtra("pwd", RegistByPhoneActivitySecondStep.getPwd(step));
                intent.putExtra("appPackageName", RegistByPhoneActivitySecondStep.getAppPackageName(step));
                step.startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
