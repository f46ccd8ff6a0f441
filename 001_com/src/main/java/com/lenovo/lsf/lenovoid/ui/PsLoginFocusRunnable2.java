package com.lenovo.lsf.lenovoid.ui;

/**
 * Requests the focus for the input field of the login screen.
 */
public class PsLoginFocusRunnable2 implements Runnable
{
    public final PsLoginActivity activity;

    public PsLoginFocusRunnable2(final PsLoginActivity psLogin)
    {
        super();
        activity = psLogin;
    }

    @Override
    public void run()
    {
        // Meant to be posted so focus is requested after layout.
        PsLoginActivity.getInputField(activity).requestFocus();
    }
}
