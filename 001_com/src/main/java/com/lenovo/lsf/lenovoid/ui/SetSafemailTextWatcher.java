/*
 * Keeps the submit button and the clear icon of the safe mail or bind phone screen in step with
 * the input text. Only onTextChanged acts; the other two callbacks are empty. Empty text disables
 * the button, dims its text and hides the clear icon, while any text enables the button, turns its
 * text white and shows the clear icon.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Input field listener to make automated UI update on user input.
 */
public class SetSafemailTextWatcher implements TextWatcher
{
	public final SetSafemailOrBindPhoneNumActivity activity;

	public SetSafemailTextWatcher(SetSafemailOrBindPhoneNumActivity setSafemailOrBindPhoneNumActivity)
	{
		super();
		activity = setSafemailOrBindPhoneNumActivity;
	}

    @Override
    public void afterTextChanged(Editable s)
    {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // String.equals is true only when s is itself a String, so the input view's current text
        // is also checked for emptiness.
        if ("".equals(s) || "".equals(SetSafemailOrBindPhoneNumActivity.getInputView(activity).getText().toString()))
        {
            SetSafemailOrBindPhoneNumActivity.getSubmitButton(activity).setEnabled(false);
            SetSafemailOrBindPhoneNumActivity.getSubmitButton(activity)
                    .setTextColor(Color.parseColor("#42000000"));
            SetSafemailOrBindPhoneNumActivity.getClearView(activity).setVisibility(View.INVISIBLE);
        }
        else
        {
            SetSafemailOrBindPhoneNumActivity.getSubmitButton(activity).setEnabled(true);
            SetSafemailOrBindPhoneNumActivity.getSubmitButton(activity)
                    .setTextColor(Color.parseColor("#ffffff"));
            SetSafemailOrBindPhoneNumActivity.getClearView(activity).setVisibility(View.VISIBLE);
        }
        
    }
}
