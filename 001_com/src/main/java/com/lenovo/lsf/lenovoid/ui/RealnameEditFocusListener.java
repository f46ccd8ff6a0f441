/*
 * Focus handler for an input on the real-name authentication screen. When the bound view gains
 * focus, it places the cursor after the existing text, asks the input method to show the soft
 * keyboard for it, and switches the surrounding layout to the focused background. When focus is
 * lost, it restores the normal background. Both drawables are resolved by name at runtime through
 * UssDataHelper.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class RealnameEditFocusListener implements View.OnFocusChangeListener {
    public final RealnameAuthActivity activity;
    /**
     * The view acted on; the focus callback's own view parameter shadows this name and is not
     * used.
     */
    public final View view;
    public final RelativeLayout layout;

    public RealnameEditFocusListener(RealnameAuthActivity activity, View view,
                              RelativeLayout layout) {
        this.activity = activity;
        this.view = view;
        this.layout = layout;
    }

    public void onFocusChange(View view, boolean focus) {
        if (focus) {
            // Only EditText views get the cursor moved; e.g. text of length 4 puts the selection
            // at index 4, after the last character.
            if (this.view instanceof EditText) {
                ((EditText) this.view).setSelection(((EditText) this.view)
                        .getText().length());
            }
            ((InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(this.view,
                            InputMethodManager.SHOW_IMPLICIT);
            // The focused and normal backgrounds differ only in the drawable name looked up.
            this.layout.setBackgroundResource(UssDataHelper
                    .getResourceId(this.activity, "drawable",
                            "edite_background_focus"));
        } else {
            this.layout.setBackgroundResource(UssDataHelper
                    .getResourceId(this.activity, "drawable",
                            "edite_background"));
        }
    }
}
