/*
 * A single numeric field that reports its whole text to a listener on every change. It also
 * reports whether the text has reached CODE_LENGTH. The view is its own TextWatcher, so the
 * listener is called straight from the field's edit events. It can be set or replaced at any time;
 * while it is null, changes go unreported.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The six-digit verify code entry of the account screens: one field that tells its listener
 * the code after each change, and whether all six digits are in.
 */
public class LenovoIDVerificationView extends LinearLayout implements TextWatcher {
    public static final int CODE_LENGTH = 6;
    private final EditText edit;
    private CaptchaInputListener listener;

    public LenovoIDVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input past six characters, so the completeness test below can
        // only become true at exactly six.
        edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        edit.addTextChangedListener(this);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnListener(CaptchaInputListener listener) {
        this.listener = listener;
    }

    /**
     * Focuses the field first so the soft keyboard opens for it. If no input method service is
     * returned, focus still moves but no keyboard is shown.
     */
    public void requestEditeFocus() {
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            // Fires on deletions too: "12345" reports false, "123456" true.
            listener.onInputChanged(s.toString(), s.length() == CODE_LENGTH);
        }
    }
}
