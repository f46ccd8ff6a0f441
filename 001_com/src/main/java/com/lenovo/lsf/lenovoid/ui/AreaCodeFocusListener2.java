/*
 * Changes the phone entry area's background as focus changes. Gaining focus opens the soft
 * keyboard for the phone field and applies the focused drawable; losing focus restores the normal
 * drawable.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class AreaCodeFocusListener2 implements android.view.View.OnFocusChangeListener {

    public final IncludeAreaCodeActivity owner;

    public AreaCodeFocusListener2(IncludeAreaCodeActivity includeAreaCodeActivity) {
        owner = includeAreaCodeActivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // The keyboard is requested for phoneEditText itself, whichever view this listener is
        // attached to. SHOW_IMPLICIT makes the request non-forced.
        if (hasFocus) {
            ((InputMethodManager) ((AccountAuthenticatorActivity) owner)
                    .getSystemService("input_method"))
                    .showSoftInput(owner.phoneEditText, InputMethodManager.SHOW_IMPLICIT);
            owner.accountNamePswLayout
                    .setBackgroundResource(UssDataHelper.getResourceId(owner, "drawable",
                            "edite_background_focus"));
        } else {
            owner.accountNamePswLayout
                    .setBackgroundResource(UssDataHelper.getResourceId(owner, "drawable",
                            "edite_background"));
        }
    }
}
