/*
 * Runnable that moves focus to the input view of SetSafemailOrBindPhoneNumActivity, read afresh
 * each time it runs.
 */
package com.lenovo.lsf.lenovoid.ui;

public class SetSafemailFocusRunnable implements Runnable
{
    public final SetSafemailOrBindPhoneNumActivity activity;
    
    public SetSafemailFocusRunnable(final SetSafemailOrBindPhoneNumActivity at)
    {
        super();
        activity = at;
    }
    
    @Override
    public void run()
    {
        SetSafemailOrBindPhoneNumActivity.getInputView(activity).requestFocus();
    }
}
