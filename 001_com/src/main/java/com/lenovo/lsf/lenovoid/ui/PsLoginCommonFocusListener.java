/*
 * Reacts to focus changes on an input by swapping the background of its enclosing group between a
 * focused and an unfocused drawable, both looked up by name through UssDataHelper. When the input
 * gains focus, the cursor also moves to the end of the text and the soft keyboard is requested.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

/**
 * 为输入框设置EditText焦点监听器OnFocusChangeListener
 */
public class PsLoginCommonFocusListener implements OnFocusChangeListener {
    public final PsLoginCommonActivity activity;
    public final View view;
    public final ViewGroup group;

    public PsLoginCommonFocusListener(PsLoginCommonActivity activity, View view, ViewGroup group) {
        this.activity = activity;
        this.view = view;
        this.group = group;
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        if (hasFocus) {
            // The stored view gets the cursor and keyboard, not the v argument. A view that is not
            // an EditText skips only the cursor step.
            if (view instanceof EditText) {
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            group.setBackgroundResource(UssDataHelper.getResourceId(activity, "drawable", "edite_background_focus"));
        } else {
            group.setBackgroundResource(UssDataHelper.getResourceId(activity, "drawable", "edite_background"));
        }
    }
}
