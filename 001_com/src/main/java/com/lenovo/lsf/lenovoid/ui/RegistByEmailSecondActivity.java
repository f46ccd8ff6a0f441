/*
 * Second step of email sign-up: it shows where a verification code was sent, lets the user ask for
 * a new one, and moves on once the code is fully entered. onCreate wires the views and starts the
 * resend timer. onClick handles back and resend; resend goes through sendVerificationCode into the
 * single SendCaptchaTask held in mResendTask. When the code view reports full input,
 * onInputChanged starts RegistByEmailThirdActivity. onActivityResult either keeps the returned
 * password after a wrong captcha, or passes the session token back up and finishes. The static
 * methods give package helpers access to the tokens, views, timer and task slot.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.ui.widget.CaptchaInputListener;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RegistByEmailSecondActivity extends BaseActivity implements View.OnClickListener, ResendEnabledListener,
        CaptchaInputListener {
    /**
     * mAccount is the address handed to SendCaptchaTask; it is copied from mCurrentAccount only
     * when a resend click is handled. mPassword stays null until a result code 140 brings one back
     * from the next screen.
     */
    public String mAccount, mAccountType, mCurrentAccount, mPassword, mAppPackageName, mRid, mSessionToken,
            mCaptchaToken;

    public RelativeLayout mTitleLayout;
    public TextView mTitleText, mTipsText, mResendCodeText, mVoiceCodeText;
    public ImageButton mBackButton;
    public LenovoIDVerificationView mVerifyCodeView;
    /**
     * Time of the last accepted click; onClick compares new clicks against it to drop taps that
     * come within 500 ms.
     */
    public long mLastClickTime;
    public ImgDialogUtils mLoadingDialog;
    public SendCodeTimer mResendTimer;
    public SendCaptchaTask mResendTask;
    public CloseSdkReceiver mCloseSdkReceiver2;
    public ImgDialogUtils mErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("PsSendCommonVerificationCodeActivity", "protected void onCreate()");
        int activity_verification_code = UssDataHelper.getResourceId(this, "layout",
                "activity_verification_code");
        setContentView(activity_verification_code);
        Intent intent = RegistByEmailSecondActivity.this.getIntent();
        mRid = intent.getStringExtra("rid");
        mAppPackageName = intent.getStringExtra("appPackageName");
        mCurrentAccount = intent.getStringExtra("current_account");
        // mAccountType is not read from the intent, so on a fresh instance it is null here and
        // becomes "email", which makes the tip text below take the email branch.
        if (TextUtils.isEmpty(mAccountType)) {
            mAccountType = "email";
        }
        int title_layout = UssDataHelper.getResourceIdRaw(this, "id", "title_layout");
        mTitleLayout = (RelativeLayout) findViewById(title_layout);
        mTitleLayout.setOnClickListener(this);

        int base_title_imb = UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb");
        mBackButton = (ImageButton) findViewById(base_title_imb);
        mBackButton.setOnClickListener(this);

        int tv_title = UssDataHelper.getResourceIdRaw(this, "id", "tv_title");
        mTitleText = (TextView) findViewById(tv_title);

        int tv_phone_or_email_tips = UssDataHelper.getResourceIdRaw(this, "id", "tv_phone_or_email_tips");
        mTipsText = (TextView) findViewById(tv_phone_or_email_tips);

        int tv_resend_code = UssDataHelper.getResourceIdRaw(this, "id", "tv_resend_code");
        mResendCodeText = (TextView) findViewById(tv_resend_code);
        mResendCodeText.setOnClickListener(this);

        int tv_voice_code = UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code");
        mVoiceCodeText = (TextView) findViewById(tv_voice_code);
        mVoiceCodeText.setVisibility(View.INVISIBLE);

        int verify_code = UssDataHelper.getResourceIdRaw(this, "id", "verify_code");
        mVerifyCodeView = (LenovoIDVerificationView) findViewById(verify_code);
        mVerifyCodeView.setOnListener(this);

        mLoadingDialog = new ImgDialogUtils(this);

        // The timer is started as soon as the screen opens, so the resend control is under its
        // control from the first frame; this activity is its listener through onEnabledChanged.
        mResendTimer = new SendCodeTimer(mResendCodeText, 60000L,
                1000L, false, this);
        mResendTimer.setListener(this);
        mResendTimer.start();
        mErrorDialog = new ImgDialogUtils(this);

        mTitleText.setText(UssDataHelper.getResourceId(this, "string", "verifycode_common"));
        // The phone branch prefixes the country code to the account; the email branch also removes
        // the voice-code view from layout with GONE, not just INVISIBLE.
        if ("phone".equalsIgnoreCase(mAccountType)) {
            String phone = Utility.getCountryCode() + mCurrentAccount;
            String content = getString(UssDataHelper.getResourceId(this, "string", "string_phone_sms_code"));
            // The string resource holds an "@" placeholder, which is replaced with the destination
            // shown to the user.
            mTipsText.setText(content.replace("@", phone));
        } else {
            String content = getString(UssDataHelper.getResourceId(this, "string", "verify_lenovo_email_tips"));
            mTipsText.setText(content.replace("@", mCurrentAccount));

            mVoiceCodeText.setVisibility(View.GONE);
        }
        // Explicit key-navigation order: back button, code view, resend, voice going down, and the
        // reverse going up.
        mBackButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
        mVerifyCodeView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend_code"));
        mResendCodeText.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));
        mVoiceCodeText.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend_code"));
        mResendCodeText.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
        mVerifyCodeView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb"));
    }

	@Override
    public void onResume() {
        super.onResume();
        // Focus is requested again on each resume so that returning from the next step puts the
        // cursor back in the code input.
        if (mVerifyCodeView.getVisibility() == View.VISIBLE) {
            mVerifyCodeView.requestEditeFocus();
        }
        // The null check registers the close receiver once per instance even though onResume runs
        // many times; onDestroy unregisters it.
        if (mCloseSdkReceiver2 == null) {
            mCloseSdkReceiver2 = new CloseSdkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            this.registerReceiver(mCloseSdkReceiver2, intentFilter);
        }
    }

    @Override
    public void onClick(View v) {
        long clcikCurrentTime = System.currentTimeMillis();
        boolean clickvValid;
        // Debounce example: a click at 1000 ms is accepted and stored, one at 1300 ms is dropped
        // (300 < 500), and one at 1600 ms is accepted (600 since the stored 1000). Dropped clicks
        // do not move mLastClickTime.
        if (Math.abs(clcikCurrentTime - mLastClickTime) < 500L)
            clickvValid = true;
        else {
            mLastClickTime = clcikCurrentTime;
            clickvValid = false;
        }
        // Clicks are also ignored once the activity is finishing.
        if (!clickvValid && !this.isFinishing()) {
        } else {
            return;
        }
        int viewId = v.getId();
        if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "base_title_imb")) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        } else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend_code")) {
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            // The shown account is copied into mAccount before validation because
            // sendVerificationCode passes mAccount to the task.
            mAccount = mCurrentAccount;
            if (!UssDataHelper.isValidEmail(mAccount)) {
                UssDataHelper.showEmailErrorToast(this);
                return;
            }
            sendVerificationCode();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    /**
     * flag 0 shows the shared loading indicator with the string resource named by display_text,
     * flag 1 dismisses it, and any other flag does nothing.
     */
    public static void showMessage(RegistByEmailSecondActivity context, int flag, String display_text) {
        switch (flag) {
        case 0:
            CryptoUtils.showLoading(context, UssDataHelper.getResourceId(context, "string", display_text));
            break;

        case 1:
            CryptoUtils.dismissLoading();
            break;
        }
    }

    // Static accessors for helper classes in this package.
    public static String getSessionToken(RegistByEmailSecondActivity activity) {
        return activity.mSessionToken;
    }

    public static String getCaptchaToken(RegistByEmailSecondActivity activity) {
        return activity.mCaptchaToken;
    }

    /**
     * Returns the task it stores, so a caller can assign and use it in one expression; storing
     * null lets sendVerificationCode start a new send.
     */
    public static SendCaptchaTask setResendTask(RegistByEmailSecondActivity activity, SendCaptchaTask task) {
        activity.mResendTask = task;
        return task;
    }

    public static String setSessionToken(RegistByEmailSecondActivity activity, String sessionToken) {
        activity.mSessionToken = sessionToken;
        return sessionToken;
    }

    public static String setCaptchaToken(RegistByEmailSecondActivity activity, String captchaToken) {
        activity.mCaptchaToken = captchaToken;
        return captchaToken;
    }

    public static TextView getResendCodeText(RegistByEmailSecondActivity activity) {
        return activity.mResendCodeText;
    }

    public static SendCodeTimer getResendTimer(RegistByEmailSecondActivity activity) {
        return activity.mResendTimer;
    }

    public static TextView getVoiceCodeText(RegistByEmailSecondActivity activity) {
        return activity.mVoiceCodeText;
    }

    public static LenovoIDVerificationView getVerifyCodeView(RegistByEmailSecondActivity activity) {
        return activity.mVerifyCodeView;
    }

    public static void startResendTask(RegistByEmailSecondActivity activity) {
        activity.sendVerificationCode();
    }

    /**
     * Only one send runs at a time: while mResendTask is set, further resend requests are ignored
     * until the slot is cleared through setResendTask or resetAsync.
     */
    private void sendVerificationCode() {
        if (mResendTask == null) {
            mResendTask = new SendCaptchaTask(this);
            mResendTask.execute(mAccount);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // The enabled flag is not consulted; each call hides the voice-code view and restores the
        // re-send label.
        mVoiceCodeText.setVisibility(View.INVISIBLE);
        mResendCodeText.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
    }

    @Override
    public void onInputChanged(String code, boolean full) {
        if (full) {
            Intent nextIntent = new Intent(this, RegistByEmailThirdActivity.class);
            nextIntent.putExtra("account", mCurrentAccount);
            nextIntent.putExtra("captcha", code);
            nextIntent.putExtra("rid", mRid);
            nextIntent.putExtra("appPackageName", mAppPackageName);
            nextIntent.putExtra("pwd", mPassword);
            // Request code 10020 is the one onActivityResult matches when relaying the final
            // token.
            startActivityForResult(nextIntent, 10020);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 140 is checked before RESULT_OK and regardless of request code. The password
        // from the next screen is kept, so a retry with a new code pre-fills it there.
        if (resultCode == 140) {
            mPassword = data.getStringExtra("pwd");
            UssDataHelper.showDialog(this, UssDataHelper.getResourceId(this, "string",
                    "string_wrong_captcha"));
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 10020:
                // On success the st and ttl extras are passed up unchanged, with ret set to true,
                // and this step finishes so the caller receives them.
                if (data != null) {
                    String st = data.getStringExtra("st");
                    String ttl = data.getStringExtra("ttl");
                    Intent intent = new Intent();
                    intent.putExtra("ret", true);
                    intent.putExtra("st", st);
                    intent.putExtra("ttl", ttl);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
    private void resetAsync() {
        if (mResendTask != null) {
            // cancel(true) allows the running task to be interrupted; clearing the field lets a
            // later send start fresh.
            mResendTask.cancel(true);
            mResendTask = null;
        }
    }

    @Override
    public void onDestroy() {
        resetAsync();
        if (mLoadingDialog != null) {
            mLoadingDialog = null;
        }
        if (mResendTimer != null) {
            mResendTimer = null;
        }
        // Pairs with the one-time registration in onResume.
        if (mCloseSdkReceiver2 != null) {
            unregisterReceiver(mCloseSdkReceiver2);
        }
        super.onDestroy();
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
