/*
 * Ties the next button and clear icon of PreAccountBindingActivity to text input. After each
 * change, the button is enabled with white text and the clear icon shown only when both the
 * watched text and the getInput field are non-empty. Otherwise the button is disabled and greyed,
 * and the icon is hidden.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class PreAccountBindingTextWatcher implements TextWatcher {

    public final PreAccountBindingActivity activity;

    public PreAccountBindingTextWatcher(PreAccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!"".equals(s.toString()) && !"".equals(PreAccountBindingActivity.getInput(activity).getText().toString())) {
                PreAccountBindingActivity.getNextButton(activity).setEnabled(true);
                PreAccountBindingActivity.getNextButton(activity).setTextColor(Color.parseColor("#ffffff"));
                PreAccountBindingActivity.getClearImage(activity).setVisibility(View.VISIBLE);
        } else {
                // #42000000 parses as black with partial alpha, giving the greyed text colour used
                // for the disabled state.
                PreAccountBindingActivity.getNextButton(activity).setEnabled(false);
                PreAccountBindingActivity.getNextButton(activity).setTextColor(Color.parseColor("#42000000"));
                PreAccountBindingActivity.getClearImage(activity).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
