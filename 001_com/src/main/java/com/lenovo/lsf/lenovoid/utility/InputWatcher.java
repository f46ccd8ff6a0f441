/*
 * Clears the picture-code error state as soon as the field's text changes. It reaches the dialog's
 * error label, input field and context through static accessors on the ImgDialogUtils it wraps.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

/**
 * Watches the picture code field of ImgDialogUtils: once the user types again, the error shown
 * under it goes away and the field loses its error background.
 */
public class InputWatcher implements TextWatcher {
    /**
     * The dialog whose views are reset. It is public and final, so it is fixed at construction.
     */
    public final ImgDialogUtils utils;

    public InputWatcher(ImgDialogUtils utils) {
        this.utils = utils;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, deletions included, whether or not an error is showing; hiding an
        // already hidden label does no harm.
        ImgDialogUtils.getErrorText(utils).setVisibility(View.GONE);
        // The background is looked up by name on each change.
        ImgDialogUtils.getInputField(utils).setBackgroundResource(UssDataHelper.getResourceId(
                ImgDialogUtils.getContext(utils), "drawable", "edite_background_focus"));
    }
}
