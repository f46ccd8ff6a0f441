/*
 * Switches the background of the login screen's city or email layout between a focused and a
 * normal drawable as the watched view gains or loses focus, looking both up by name at runtime
 * through UssDataHelper.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class PsLoginFocusListener implements View.OnFocusChangeListener {

    public final PsLoginActivity activity;

    public PsLoginFocusListener(PsLoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            PsLoginActivity.getCityOrEmailLayout(activity).setBackgroundResource(UssDataHelper.getResourceId(activity, "drawable", "edite_background_focus"));
        }else {
            PsLoginActivity.getCityOrEmailLayout(activity).setBackgroundResource(UssDataHelper.getResourceId(activity, "drawable", "edite_background"));
        }
    }
}
