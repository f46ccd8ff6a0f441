/*
 * Focus handler for an input on the second phone-registration step. When the bound view gains
 * focus, it places the cursor after the existing text, asks the input method to show the soft
 * keyboard for that view, and switches the surrounding layout to the focused background. When
 * focus is lost, it restores the normal background. The drawables are looked up by name at runtime
 * through UssDataHelper, so both resource names must exist in the package.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class EditFocusListener implements View.OnFocusChangeListener {
    /**
     * The view acted on; the arg0 passed to onFocusChange is not used, so each listener only
     * affects the view it was built with.
     */
    public final View view;
    public final RegistByPhoneActivitySecondStep step;
    /**
     * Container whose background marks the focus state around the field.
     */
    public final RelativeLayout layout;

    public EditFocusListener(RegistByPhoneActivitySecondStep step, View view,
                      RelativeLayout layout) {
        this.step = step;
        this.view = view;
        this.layout = layout;
    }

    public void onFocusChange(View arg0, boolean focus) {
        if (focus) {
            // Only EditText views get the cursor moved; e.g. with text of length 5 the selection
            // is set to index 5, after the last character.
            if (this.view instanceof EditText) {
                ((EditText) this.view).setSelection(((EditText) this.view)
                        .getText().length());
            }
            ((InputMethodManager) this.step
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(this.view,
                            InputMethodManager.SHOW_IMPLICIT);
            this.layout.setBackgroundResource(UssDataHelper
                    .getResourceId(this.step, "drawable",
                            "edite_background_focus"));
        } else {
            this.layout.setBackgroundResource(UssDataHelper
                    .getResourceId(this.step, "drawable",
                            "edite_background"));
        }
    }
}
