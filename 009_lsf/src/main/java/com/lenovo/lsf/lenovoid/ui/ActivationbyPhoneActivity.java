/*
 * Runs account activation by SMS code for the account passed in the "current_account" extra. On
 * creation it shows that account, builds an SMS code observer with its callback, starts one
 * send-code task and a countdown timer. The activate button checks the typed code and runs an
 * activation task with the account and code. Two static hooks take the activity as an argument, so
 * other classes can clear the pending send and re-enable resend. Because onStop finishes the
 * screen, leaving it always ends the flow.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.InputValidator;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class ActivationbyPhoneActivity extends Activity implements View.OnClickListener {
    private TextView phoneView;
    EditText codeInput;
    Button resendButton;
    Dialog progressDialog;
    private String account;
    /**
     * Built once in onCreate; the null check there keeps a single observer per instance.
     */
    SmsCodeObserver codeReceiver;
    /**
     * Non-null while a send is pending or not yet reset; startSendCode does nothing until
     * clearSendCodeTask or enableResend sets it back to null.
     */
    ActivationPhoneSendCodeTask sendCodeTask;
    private ActivationPhoneTask activateTask;
    String resendText = null;
    private String verifyCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ac_phone"));
        account = getIntent().getStringExtra("current_account");
        resendText = getString(ResourceUtil.getResourceIdRaw(this, "string", "com_lenovo_lsf_string_resend"));
        progressDialog = new ProgressDialog(this);
        phoneView = (TextView) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ac_name_phone"));
        phoneView.setText(account);
        codeInput = (EditText) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ac_verify_code_etext"));
        resendButton = (Button) findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ac_resend_btn"));
        // Stays disabled until enableResend runs when the countdown ends, so the first code cannot
        // be re-requested at once.
        resendButton.setEnabled(false);
        resendButton.setOnClickListener(this);
        ((TextView) this.findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ac_cancel"))).setOnClickListener(this);
        ((TextView) this.findViewById(ResourceUtil.getResourceIdRaw(this, "id", "ac_active"))).setOnClickListener(this);
        if (codeReceiver == null) {
            codeReceiver = new SmsCodeObserver(this, new ActivationPhoneTextCallback(this, (byte) 0));
        }
        startSendCode();
        new ActivationPhoneCountDownTimer(this, (byte) 0).start();
        
    }
    
    /**
     * The null guard makes repeated taps harmless: a second request starts only after the current
     * task has been cleared.
     */
    private void startSendCode() {
        if (sendCodeTask == null) {
            sendCodeTask = new ActivationPhoneSendCodeTask(this, this);
            sendCodeTask.execute(account);
        }
        
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so the progress dialog does not outlive its window.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }
    
  public final void showToast(String text) {
  	MessageUtil.showDialogText(this, text);
  }

  public final void showError(String str) {
      MessageUtil.showToastText(this,str);
  }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen does not survive going to the background; a new visit starts again with a
        // fresh send and countdown.
        finish();
    }
    
    public void onClick(View v) {
        // IDs are resolved by name through ResourceUtil at runtime, so each branch compares
        // against a looked-up value rather than a constant.
        int i = v.getId();
        if (i == ResourceUtil.getResourceIdRaw(this, "id",
                "ac_resend_btn") ) {
            startSendCode();
        }else if (i == ResourceUtil.getResourceIdRaw(this, "id",
                "ac_cancel") ) {
            finish();
        }else if (i == ResourceUtil.getResourceIdRaw(this, "id",
                "ac_active")) {
            // Stored in the field first because checkVerifyCode reads the field, not the input.
            verifyCode = codeInput.getText().toString();
            if (checkVerifyCode()) {
                verifyCode = codeInput.getText().toString();
                // Extra taps while an activation runs are ignored; a finished activation can be
                // retried.
                if (activateTask == null || activateTask.getStatus() == AsyncTask.Status.FINISHED) {
                    activateTask = new ActivationPhoneTask(this, (byte) 0);
                    activateTask.execute(account, verifyCode);
                }
            }
        }
    }

    // Shows an error and returns false when the code is empty, malformed or there is no network.
    private boolean checkVerifyCode() {
        // Checks run in order (empty, then pattern, then network), and only the first failure's
        // message is shown.
        if (TextUtils.isEmpty(verifyCode)) {
            MessageUtil.showToastText(this, "error_empty_verycode");
            return false;
        }
        if (!InputValidator.isValidCaptcha(verifyCode)) {
            MessageUtil.showToastText(this, "string_captcha_pattern_is_wrong");
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MessageUtil.showToastText(this, "string_no_net_work");
            return false;
        }
        return true;
    }

    // Lets a new send-code request start.
    static ActivationPhoneSendCodeTask clearSendCodeTask(ActivationbyPhoneActivity activity) {
        // Returns null so a caller can assign the result straight back to its own task reference.
        activity.sendCodeTask = null;
        return null;
    }

    // Re-enables the resend button once the countdown is over.
    static void enableResend(ActivationbyPhoneActivity activity) {
        // Besides relabelling and enabling the button, this also clears sendCodeTask, so the next
        // tap starts a new send even if the previous task never cleared itself.
        activity.resendButton.setText(activity.getString(ResourceUtil.getResourceIdRaw(activity, "string",
                "com_lenovo_lsf_string_send_again")));
        activity.resendButton.setEnabled(true);
        activity.sendCodeTask = null;
    }
}
