/*
 * Styles a text field's surrounding layout and raises the soft keyboard as focus changes. On
 * gaining focus it moves the caret to the end of the stored view if that view is an EditText, asks
 * the input method to show, and switches the layout to the focus background. On losing focus it
 * restores the plain background.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class AccountBindingFocusListener implements View.OnFocusChangeListener{

    public final AccountBindingActivity activity;
    public final View view;
    public final RelativeLayout layout;

    public AccountBindingFocusListener(AccountBindingActivity activity, View view, RelativeLayout layout) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The stored view is used, not the argument v. Setting the selection to the text
            // length, for example 5 for "hello", places the caret after the last character.
            if(view instanceof EditText){
                EditText editText = (EditText)view;
                ((EditText)view).setSelection(editText.getText().length());
            }
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            layout.setBackgroundResource(UssDataHelper.getResourceId(activity, "drawable",
                    "edite_background_focus"));
        } else {
            // Each focus loss resets the background, so the layout never keeps the focus drawable
            // once the field is left.
            layout.setBackgroundResource(UssDataHelper.getResourceId(activity, "drawable",
                    "edite_background"));
        }
    }

}
