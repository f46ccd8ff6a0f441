/*
 * Moves phone registration from the second step to the third. Once the captcha input reports a
 * complete six-character code, it starts RegistByPhoneActivityThirdStep for a result. It passes
 * along the account with its country code stripped, the rid, the code, the password and the app
 * package name, all taken from the second-step activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;

import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class CaptchaVerifyListener implements CaptchaInputListener {

    public final RegistByPhoneActivitySecondStep activity;

    public CaptchaVerifyListener(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        this.activity = registByPhoneActivitySecondStep;
    }

    @Override
    public void onInputChanged(String inputStr, boolean complete) {
        // The complete flag alone is not enough: any other length, for example five characters
        // reported as complete, starts nothing.
        if (complete && !"".equals(inputStr) && inputStr.length() == 6) {
            Intent intent = new Intent(this.activity, RegistByPhoneActivityThirdStep.class);
            intent.putExtra("current_account", Utility.stripCountryCode(RegistByPhoneActivitySecondStep.getAccountEdit(this.activity).getText().toString().trim()));
            intent.putExtra("rid", RegistByPhoneActivitySecondStep.getRid(this.activity));
            intent.putExtra("captcha", inputStr);
            intent.putExtra("pwd", RegistByPhoneActivitySecondStep.getPwd(this.activity));
            intent.putExtra("appPackageName", RegistByPhoneActivitySecondStep.getAppPackageName(this.activity));
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
