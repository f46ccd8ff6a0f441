/*
 * Enables the activity's OK button only while both the watched field and the confirm field are
 * non-empty. The check runs again on each text change of the watched field. In any other case the
 * button is disabled and given the #42000000 text colour.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 设置确认按钮的textWatcher
 */
public class FindPasswordFinalTextWatcher implements TextWatcher {
    public final FindPasswordFinalActivity activity;

    public FindPasswordFinalTextWatcher(FindPasswordFinalActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // s is the watched field's new text, and the confirm field is read through the activity's
        // static getter at this moment. For example, "abc" with an empty confirm field leaves the
        // button disabled.
        if (!"".equals(s.toString()) && !"".equals(FindPasswordFinalActivity.getConfirmInput(activity).getText().toString())) {
            FindPasswordFinalActivity.getOkButton(activity).setEnabled(true);
            FindPasswordFinalActivity.getOkButton(activity).setSelected(true);
            FindPasswordFinalActivity.getOkButton(activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            FindPasswordFinalActivity.getOkButton(activity).setEnabled(false);
            FindPasswordFinalActivity.getOkButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }

    public void afterTextChanged(Editable s) {
    }

}
