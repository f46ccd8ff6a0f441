/*
 * Enables the login button of PsLoginCommonActivity, marked selected with white text, only while
 * both the watched text and accountInput are non-empty. Otherwise it is disabled with translucent
 * black text.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class PsLoginInputWatcher2  implements TextWatcher {
    
	public final PsLoginCommonActivity activity;
	
	public PsLoginInputWatcher2(PsLoginCommonActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!"".equalsIgnoreCase(s.toString())){
        	// The outer test covers the watched text and this one covers accountInput. For
        	// example, typing into the watched field while accountInput is empty still leaves the
        	// button disabled.
        	if (!"".equals(activity.accountInput.getText().toString())) {
        		activity.loginButton.setEnabled(true);
        		activity.loginButton.setSelected(true);
                activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
            	
        	} else {
        		activity.loginButton.setEnabled(false);
                activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        	}
            
            
        } else {
            activity.loginButton.setEnabled(false);
            activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
