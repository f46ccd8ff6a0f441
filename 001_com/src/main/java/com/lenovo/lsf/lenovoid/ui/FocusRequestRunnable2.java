/*
 * A Runnable that moves focus to RealnameAuthActivity's input view when it runs.
 */
package com.lenovo.lsf.lenovoid.ui;

public class FocusRequestRunnable2
        implements Runnable
{
    public final RealnameAuthActivity activity;

    public FocusRequestRunnable2(RealnameAuthActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        RealnameAuthActivity.getInputView(this.activity).requestFocus();
    }
}
