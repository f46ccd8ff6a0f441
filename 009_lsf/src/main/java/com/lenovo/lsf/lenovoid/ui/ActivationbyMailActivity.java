/*
 * Starts the activation mail task for the account from the "current_account" extra as soon as it
 * is created, and shows that address. The ok view's listener gets this activity, and showMessage
 * lets the task report text in a dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class ActivationbyMailActivity extends Activity
{
    private String currentAccount;
    private TextView mailNameView;
    ActivationMailTask sendMailTask;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ac_mail"));
        this.currentAccount = getIntent().getStringExtra("current_account");
        this.sendMailTask = new ActivationMailTask(this, this);
        // The task is started before the views are looked up; the address text is set just after.
        this.sendMailTask.execute(new String[]{this.currentAccount});
        this.mailNameView = (TextView)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "name_mail"));
        this.mailNameView.setText(this.currentAccount);
        ((TextView)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ac_ok"))).setOnClickListener(new ActivationMailCloseListener(this));
    }

    /**
     * Finishing whenever the screen stops means leaving it discards it, so returning starts a
     * fresh send.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        finish();
    }

    public final void showMessage(String paramString)
    {
        MessageUtil.showDialogText(this, paramString);
    }
}
