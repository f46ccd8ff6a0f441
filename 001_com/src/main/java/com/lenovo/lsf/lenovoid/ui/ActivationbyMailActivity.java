/*
 * Tells the user that an activation mail was sent to the account passed in the intent, and starts
 * an ActivationMailVerifyTask with that account as soon as the screen is created. The OK button's
 * listener calls onOkClick, which just closes the screen. The screen also finishes in onStop, so
 * it does not survive being left. onDestroy cancels the task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class ActivationbyMailActivity extends BaseActivity {
    public ActivationMailVerifyTask mailTask;
    public String currentAccount;
    public TextView nameMailView, okButton;
    public OnVerifyListener verifyListener;

    public static void onOkClick(ActivationbyMailActivity activity, View view) {
        activity.finish();
    }

    public static OnVerifyListener getVerifyListener(ActivationbyMailActivity activity) {
        return activity.verifyListener;
    }

    public static ActivationMailVerifyTask setMailTask(ActivationbyMailActivity activity, ActivationMailVerifyTask task) {
        activity.mailTask = task;
        return task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_ac_mail"));
        currentAccount = getIntent().getStringExtra(
                "current_account");
        // The task starts before the views are looked up, using the account from the intent even
        // if that extra is null.
        mailTask = new ActivationMailVerifyTask(this, this);
        mailTask.execute(currentAccount);
        nameMailView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "name_mail"));
        nameMailView.setText(currentAccount);
        okButton = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "ac_ok"));
        okButton.setOnClickListener(new ActivationClickListener(this));
        // Read from the shared LoginCallbacks instance and exposed through getVerifyListener.
        verifyListener = LoginCallbacks.getInstance().verifyListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen, even to the background, ends it instead of keeping it on the back
        // stack.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task after the base teardown and clears the reference.
        if (mailTask != null) {
            mailTask.cancel(true);
            mailTask = null;
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
