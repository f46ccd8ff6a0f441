/*
 * Collects the verification code for the new account name. onCreate reads the current and new
 * names from the intent and turns the shared layout into a code screen with a verification view.
 * It also starts a SendCodeTimer and registers this activity as its ResendEnabledListener.
 * SmsCodeInputListener, UpdateNameCallback and StepThirdClickListener each receive this activity
 * and can reach the public static helpers, which start the send, voice and verify tasks, switch
 * between SMS and voice mode, and open step four. A task of each kind is held at most once, and
 * onDestroy cancels all three.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UpdateAccountNameActivityStepThird extends BaseActivity implements View.OnClickListener,
        ResendEnabledListener {
    public TextView titleView;
    public TextView subtitleView;
    public TextView resendView;
    public TextView voiceCodeView;
    public Button confirmButton;
    public ImageView backButton;
    public EditText codeInput;
    public LenovoIDVerificationView verifyView;
    public RelativeLayout layoutView;
    /**
     * Set through setVerifyCode and forwarded to step four as the "verifyCode" extra.
     */
    public String verifyCode;
    public String currentAccount;
    public String newAccountName;
    public String savedFirst;
    public String savedSecond;
    /**
     * Starts true. It decides whether a resend tap runs the SMS send task or opens the image
     * dialog, and which texts onEnabledChanged shows.
     */
    public boolean smsMode = true;
    public SendCodeTimer countdownTimer;
    public ImgDialogUtils imgDialogUtils;
    public SendCodeTask sendSmsCodeTask;
    public UpdateAccountCaptchaTask2 verifyCodeTask;
    public VoiceCodeTask voiceCodeTask;
    /**
     * Time of the last accepted click in milliseconds. It is 0 at start, so the first click always
     * passes.
     */
    public long lastClickTime;

    /**
     * Carries the new name, current account and entered code to step four; SINGLE_TOP reuses an
     * instance already on top.
     */
    public static void navigateToStepForth(UpdateAccountNameActivityStepThird third) {
        Intent intent = new Intent(third, UpdateAccountNameActivityStepForth.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", third.newAccountName);
        intent.putExtra("current_account", third.currentAccount);
        intent.putExtra("verifyCode", third.verifyCode);
        third.startActivity(intent);
    }
    
    /**
     * Sends to the stored new account name only when no send task is held; the second constructor
     * argument is passed as null.
     */
    private void startSendCodeTask() {
        if (sendSmsCodeTask == null) {
            sendSmsCodeTask = new SendCodeTask(this, null);
            String[] params = new String[1];
            params[0] = newAccountName;
            sendSmsCodeTask.execute(params);
        }
    }

    /**
     * Rejects a click within 1000 ms of the last accepted one, and rejected clicks don't move
     * lastClickTime. Example: after a click accepted at 5000, a click at 5600 differs by 600 and
     * is rejected, while one at 6100 differs by 1100, is accepted and becomes the new reference.
     * Because of the absolute value, a clock moved back by less than 1000 ms also counts as a fast
     * click.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = Math.abs(currentTime - lastClickTime);
        if (timeDiff < 1000L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    // Accessors used by the tasks and listeners of this screen.
    public static void startVerifyCodeTask(UpdateAccountNameActivityStepThird third, String code) {
        // Checks the network first. Then, like the other tasks, a verify task is started with the
        // code only when none is held.
        if (!UssDataHelper.isNetworkAvailable(third)) {
            UssDataHelper.showNetworkErrorToast(third);
        } else if (third.verifyCodeTask == null) {
            UpdateAccountCaptchaTask2 task = new UpdateAccountCaptchaTask2(third);
            third.verifyCodeTask = task;
            task.execute(new String[]{code});
        }
    }

    /**
     * Uses the same lastClickTime as onClick, so a call that returns false also records the time.
     */
    public static boolean checkRapidClick(UpdateAccountNameActivityStepThird third) {
        return third.isRapidClick();
    }

    public static boolean isSmsMode(UpdateAccountNameActivityStepThird third) {
        return third.smsMode;
    }

    /**
     * Same as the image-dialog branch of onClick: the dialog is shown first, and then an
     * UpdateNameCallback is attached.
     */
    public static void showImgDialog(UpdateAccountNameActivityStepThird third) {
        third.imgDialogUtils.showDialog();
        third.imgDialogUtils.setListener(new UpdateNameCallback(third));
    }

    public static void requestSendCode(UpdateAccountNameActivityStepThird third) {
        third.startSendCodeTask();
    }

    /**
     * Starts a VoiceCodeTask with the two strings in this order, only when none is held.
     */
    public static void startVoiceCodeTask(UpdateAccountNameActivityStepThird third, String first, String second) {
        if (third.voiceCodeTask == null) {
            VoiceCodeTask task = new VoiceCodeTask(third);
            third.voiceCodeTask = task;
            String[] params = new String[2];
            params[0] = first;
            params[1] = second;
            task.execute(params);
        }
    }

    public static ImgDialogUtils getImgDialogUtils(UpdateAccountNameActivityStepThird third) {
        return third.imgDialogUtils;
    }

    public static String getNewAccountName(UpdateAccountNameActivityStepThird third) {
        return third.newAccountName;
    }

    public static VoiceCodeTask setVoiceCodeTask(UpdateAccountNameActivityStepThird third, VoiceCodeTask task) {
        third.voiceCodeTask = task;
        return task;
    }

    public static SendCodeTimer getCountdownTimer(UpdateAccountNameActivityStepThird third) {
        return third.countdownTimer;
    }

    public static TextView getVoiceCodeView(UpdateAccountNameActivityStepThird third) {
        return third.voiceCodeView;
    }

    public static TextView getSubtitleView(UpdateAccountNameActivityStepThird third) {
        return third.subtitleView;
    }

    public static boolean setSmsMode(UpdateAccountNameActivityStepThird third, boolean smsMode) {
        third.smsMode = smsMode;
        return smsMode;
    }

    public static LenovoIDVerificationView getVerifyView(UpdateAccountNameActivityStepThird third) {
        return third.verifyView;
    }

    public static String getCurrentAccount(UpdateAccountNameActivityStepThird third) {
        return third.currentAccount;
    }

    public static SendCodeTask setSendSmsCodeTask(UpdateAccountNameActivityStepThird third, SendCodeTask task) {
        third.sendSmsCodeTask = task;
        return task;
    }

    public static String setVerifyCode(UpdateAccountNameActivityStepThird third, String code) {
        third.verifyCode = code;
        return code;
    }

    public static UpdateAccountCaptchaTask2 setVerifyCodeTask(UpdateAccountNameActivityStepThird third, UpdateAccountCaptchaTask2 task) {
        third.verifyCodeTask = task;
        return task;
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, goes through the rapid-click guard, which records the time
        // when it lets a click through. Clicks while the activity is finishing are ignored.
        if (isRapidClick() || isFinishing()) {
        } else {
            int id = v.getId();
            if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
                finish();
            } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend")) {
                if (!UssDataHelper.isNetworkAvailable(this)) {
                    UssDataHelper.showNetworkErrorToast(this);
                } else if (smsMode) {
                    startSendCodeTask();
                } else {
                    imgDialogUtils.showDialog();
                    imgDialogUtils.setListener(new UpdateNameCallback(this));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this,"layout", "common_layout"));
        // Both extras are required: newAccountName.contains below and currentAccount.contains in
        // onEnabledChanged would throw on null.
        currentAccount = getIntent().getStringExtra("current_account");
        newAccountName = getIntent().getStringExtra("newAccountname");
        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        resendView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"));
        resendView.setOnClickListener(this);
        voiceCodeView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));
        codeInput = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        confirmButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
        // The shared layout becomes a code screen: the confirm button and the relative layout are
        // hidden, and the resend text and verification view are shown. Entered codes reach
        // SmsCodeInputListener through that view.
        confirmButton.setVisibility(View.GONE);
        subtitleView.setVisibility(View.VISIBLE);
        codeInput.setHint(UssDataHelper.getResourceId(this, "string", "login_smscode_hint"));
        resendView.setVisibility(View.VISIBLE);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Codes are numeric and at most 6 characters.
        codeInput.setFilters(new InputFilter[]{new LengthFilter(6)});
        // The timer receives the resend view and this activity, with 60000 and 1000 passed as they
        // are. setListener then registers this activity as its ResendEnabledListener.
        SendCodeTimer timer = new SendCodeTimer(resendView, 60000L, 1000L, false, this);
        countdownTimer = timer;
        timer.start();
        countdownTimer.setListener(this);
        imgDialogUtils = new ImgDialogUtils(this);
        verifyView = ((LenovoIDVerificationView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "verify_code")));
        verifyView.setVisibility(View.VISIBLE);
        layoutView = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));
        layoutView.setVisibility(View.GONE);
        titleView.setText(UssDataHelper.getResourceId(this,"string", "verifycode_common"));
        
        // Every "@" marker in the string resource is replaced with the target: the email itself,
        // or the country code joined to the number, so "+86" and "123" give "+86123". This branch
        // keys on the new name, while onEnabledChanged keys on the current account.
        if (newAccountName.contains("@")) {
            subtitleView.setText(getString(UssDataHelper.getResourceId(this,"string",
                    "verify_lenovo_email_tips")).replace("@", newAccountName));
        } else {
            subtitleView.setText(getString(UssDataHelper.getResourceId(this,"string",
                    "string_phone_sms_code")).replace("@", Utility.getCountryCode() + newAccountName));
        }
        verifyView.setOnListener(new SmsCodeInputListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes back to the verification view each time the screen resumes, as long as it is
        // visible.
        if (verifyView.getVisibility() == View.VISIBLE) {
            verifyView.requestEditeFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceCodeTask != null) {
            voiceCodeTask.cancel(true);
            voiceCodeTask = null;
        }
        if (sendSmsCodeTask != null) {
            sendSmsCodeTask.cancel(true);
            sendSmsCodeTask = null;
        }
        if (verifyCodeTask != null) {
            verifyCodeTask.cancel(true);
            verifyCodeTask = null;
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The switch link appears only for a phone account in non-oversea style whose country code
        // is "+86". Otherwise voiceCodeView is left untouched.
        if ((!currentAccount.contains("@")) && (!SdkConfig.isOverseaStyle(this))
                && (Utility.getCountryCode().equals("+86"))) {
            voiceCodeView.setVisibility(View.VISIBLE);
            voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
            String prefix;
            String linkText;
            TextView textView = voiceCodeView;
            StepThirdClickListener clickListener = new StepThirdClickListener(this);
            if (smsMode) {
                prefix = getString(UssDataHelper.getResourceId(this, "string", "no_getverifycode"));
                linkText = getString(UssDataHelper.getResourceId(this, "string", "common_msg_voicecode"));
            } else {
                prefix = getString(UssDataHelper.getResourceId(this, "string", "no_getvoicecode"));
                linkText = getString(UssDataHelper.getResourceId(this, "string", "common_msg_smscode"));
            }
            // Only the link part is clickable. With a 10-character prefix and a 4-character link,
            // the span covers indexes 10 to 14.
            SpannableString spannableString = new SpannableString(prefix + linkText);
            int startIndex = prefix.length();
            int endIndex = spannableString.length();
            ClickableLinkSpan linkSpan = new ClickableLinkSpan(clickListener, "#2196F3");
            spannableString.setSpan(linkSpan, startIndex, endIndex, 33);
            textView.setText(spannableString);
        }
        // The resend label follows the current mode whatever the region.
        if (smsMode) {
            resendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
        } else {
            resendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_revoicecode"));
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
