/*
 * Enables or disables the login button and shows or hides the password toggle as the watched field
 * changes. Non-empty text enables the button with white text and shows the toggle. In oversea
 * style this also requires the country field to be non-empty. Empty text disables the button with
 * the #42000000 text colour.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class PsLoginInputWatcher implements TextWatcher{

    public final PsLoginActivity activity;
    public PsLoginInputWatcher(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!"".equals(s.toString())){
            // In oversea style, if the country field is blank after trimming, non-empty input
            // changes nothing: the button and the toggle stay as they were.
            if(SdkConfig.isOverseaStyle(activity)){
                if(!"".equals(PsLoginActivity.getCountryCityInput(activity).getText().toString().trim())){
                    PsLoginActivity.getLoginButton(activity).setEnabled(true);
                    PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
                    PsLoginActivity.getPasswordToggle(activity).setVisibility(View.VISIBLE);
                }
            }else{
                PsLoginActivity.getLoginButton(activity).setEnabled(true);
                PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
                PsLoginActivity.getPasswordToggle(activity).setVisibility(View.VISIBLE);
            }
        }else{
            // Unlike the other branch, the oversea branch leaves the password toggle visible when
            // the field is emptied.
            if(SdkConfig.isOverseaStyle(activity)){
                PsLoginActivity.getLoginButton(activity).setEnabled(false);
                PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
            }else{
                PsLoginActivity.getLoginButton(activity).setEnabled(false);
                PsLoginActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
                PsLoginActivity.getPasswordToggle(activity).setVisibility(View.INVISIBLE);
            }
        }
    }

}
