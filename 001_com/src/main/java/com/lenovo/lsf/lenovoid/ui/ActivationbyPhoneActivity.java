/*
 * Runs the phone activation screen. It shows the account from the launching intent, starts a
 * 60-second countdown and at once runs an ActivationVerifyTask with that account. It then waits
 * for a six-digit code and runs an ActivatePhoneTask with the account and code. Each task field
 * also serves as a guard, so a second task of either kind starts only after its field is cleared,
 * which the public static accessors allow other classes to do. Once the activity stops it
 * finishes, and onDestroy cancels the timer and both tasks.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.OnVerifyListener;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;

import java.util.regex.Pattern;

public class ActivationbyPhoneActivity extends BaseActivity implements View.OnClickListener {
    public Dialog progressDialog;
    public String currentAccount;
    public TextView activeView;
    public String verifyCode;
    public Button resendButton;
    /**
     * Filled in onCreate from a string resource; null until then.
     */
    public String resendText = null;
    public EditText verifyCodeEditText;
    public OnVerifyListener verifyListener;
    /**
     * Created in onCreate with 60000 ms (1000 * 60) and started again on every resend click.
     */
    public ActivationCountdownTimer countDownTimer;
    /**
     * Non-null while a send is outstanding; sendVerifyCode starts nothing while it is set, so it
     * must be cleared (for example by resetResendButton) before another code can be sent.
     */
    public ActivationVerifyTask sendCodeTask;

    /**
     * Non-null once a verification has started; further taps on the activate view are ignored
     * until setVerifyTask clears it.
     */
    public ActivatePhoneTask verifyTask;

    public static Button getResendButton(ActivationbyPhoneActivity activity) {
        return activity.resendButton;
    }

    public static ActivationVerifyTask setSendCodeTask(ActivationbyPhoneActivity activity,
            ActivationVerifyTask task) {
        activity.sendCodeTask = task;
        return task;
    }

    public static String getResendText(ActivationbyPhoneActivity activity) {
        return activity.resendText;
    }

    /**
     * Brings the resend button back to an enabled "send again" label and clears sendCodeTask,
     * which is what lets the next resend click actually start a new send.
     */
    public static void resetResendButton(ActivationbyPhoneActivity activity) {
        activity.resendButton.setText(activity.getString(UssDataHelper.getResourceIdRaw(activity, "string",
                "com_lenovo_lsf_string_send_again")));
        activity.resendButton.setEnabled(true);
        activity.sendCodeTask = null;
    }

    public static Dialog getProgressDialog(ActivationbyPhoneActivity activity) {
        return activity.progressDialog;
    }

    public static ActivatePhoneTask setVerifyTask(ActivationbyPhoneActivity activity, ActivatePhoneTask task) {
        activity.verifyTask = task;
        return task;
    }

    public static OnVerifyListener getVerifyListener(ActivationbyPhoneActivity activity) {
        return activity.verifyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "activity_ac_phone"));
        Intent intent = getIntent();
        currentAccount = intent.getStringExtra("current_account");
        resendText = getString(UssDataHelper.getResourceIdRaw(this, "string",
                "com_lenovo_lsf_string_resend"));
        progressDialog = new ProgressDialog(this);
        TextView mPassText = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ac_name_phone"));
        mPassText.setText(currentAccount);

        verifyCodeEditText = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ac_verify_code_etext"));
        resendButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ac_resend_btn"));
        // The button starts disabled and is re-enabled here only through resetResendButton, so the
        // first code cannot be requested again straight away.
        resendButton.setEnabled(false);
        resendButton.setOnClickListener(this);

        TextView cancelView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ac_cancel"));
        cancelView.setOnClickListener(this);

        activeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "ac_active"));
        activeView.setOnClickListener(this);

        // The listener reference is read once from the shared LoginCallbacks instance; a later
        // change to that field is not seen by this screen.
        verifyListener = LoginCallbacks.getInstance().verifyListener;
        // Timer and first send start together, so the countdown runs alongside the code that was
        // just requested.
        countDownTimer = new ActivationCountdownTimer(this, 1000 * 60);
        countDownTimer.start();
        sendVerifyCode();
    }

    @Override
    public void onDestroy() {
        // The dialog and timer are torn down before super.onDestroy; cancel(true) asks any running
        // task to be interrupted, and nulling the fields leaves no pending work recorded.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (verifyTask != null) {
            verifyTask.cancel(true);
            verifyTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on every stop means the screen does not survive going to the background;
        // coming back needs a new launch, whose onCreate sends a fresh code.
        this.finish();
    }

    private void sendVerifyCode() {
        // Skips the send while a previous one is still outstanding.
        if (sendCodeTask == null) {
            sendCodeTask = new ActivationVerifyTask(this, this);
            sendCodeTask.execute(currentAccount);
        }
    }

    @Override
    public void onClick(View v) {
        boolean check = true;
        int id = v.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "ac_resend_btn")) {
            // The timer restarts even when sendCodeTask is still set, in which case sendVerifyCode
            // sends nothing.
            countDownTimer.start();
            sendVerifyCode();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "ac_cancel")) {
            this.finish();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "ac_active")) {
            verifyCode = verifyCodeEditText.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                UssDataHelper.showDialog(this, "login_smscode_hint");
                check = false;
            } else if (!Pattern.compile("^\\d{6}$").matcher(verifyCode).matches()) {
                UssDataHelper.showDialog(this, "string_captcha_pattern_is_wrong2");
                check = false;
            }
            if (check) {
                // Network state is checked only after the code format passes.
                if (!UssDataHelper.isNetworkAvailable(this)) {
                    UssDataHelper.showNetworkErrorToast(this);
                    check = false;
                }
            }
            if (check) {
                verifyCode = verifyCodeEditText.getText().toString();
                // Guards against starting a second verification with the same code from repeated
                // taps.
                if (verifyTask == null) {
                    verifyTask = new ActivatePhoneTask(this);
                    verifyTask.execute(currentAccount, verifyCode);
                }
            }
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
