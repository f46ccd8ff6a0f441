/*
 * Runs the second real-name step: the user enters the code sent to the number from the first
 * screen, which arrives as the "authName" extra. On creation a 60 s SendCodeTimer starts on the
 * resend label and calls back onEnabledChanged. That method sets the resend text and, for +86
 * outside oversea style, adds a link that switches between SMS and voice codes. isSmsMode decides
 * what a resend does: start a RealnameSendCodeTask, or show the image dialog whose
 * RealnameAuthCallback2 listener carries on. The auth, send-code and voice-code tasks are each
 * held in a field, started only when that field is null and cancelled in onDestroy.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class RealnameAuthSecondActivity extends BaseActivity implements OnClickListener,
        ResendEnabledListener {
    
    public String currentAccountName;
    public String authName;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView backButton;
    public TextView resendButton;
    public EditText inputView;
    public Button nextButton;
    public TextView voiceCodeButton;
    public LenovoIDVerificationView verifyView;
    public ImgDialogUtils dialogUtils;
    public long lastClickTime = 0;
    public SendCodeTimer sendCodeTimer;
    /**
     * When true, resend starts an SMS send task; when false, resend shows the image dialog.
     * Outside code changes it only through setSmsMode.
     */
    public boolean isSmsMode = true;
    public RelativeLayout layoutView;

    /**
     * Each task field is non-null while its task is held; the start methods skip while it is set,
     * and the matching set methods let outside code clear it.
     */
    public RealnameSendCodeTask sendCodeTask;
    public RealnameVoiceCodeTask voiceCodeTask;
    public RealnameAuthTask2 authTask;

    public String tgtToken;
    public String tgtData;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            currentAccountName = UserAuthHelper2.getAccountName(this);
        } else {
            currentAccountName = LoginFlow.getCachedUserId(this);
        }
        if (currentAccountName == null) {
            Logger.log(RealnameAuthSecondActivity.class.getSimpleName(), "curAccountName == null");
            finish();
            return;
        } else if (SdkConfig.isOverseaStyle(this)) {
            Logger.log(RealnameAuthSecondActivity.class.getSimpleName(), "oversea ");
            Toast.makeText(RealnameAuthSecondActivity.this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The first screen fills this from its trimmed input.
        authName = getIntent().getStringExtra("authName");
        if (authName == null) {
            finish();
        }

        titleView = (TextView) findViewById(UssDataHelper
                .getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_subtitle"));
        backButton = (ImageView) findViewById(UssDataHelper
                .getResourceIdRaw(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        resendButton = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_resend"));
        resendButton.setOnClickListener(this);
        voiceCodeButton = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "tv_voice_code"));
        inputView = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "et_common_input"));
        nextButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
                "bt_common_button"));
        // On this screen the shared layout's button is hidden and codes come in
        // through verifyView.
        nextButton.setVisibility(View.GONE);
        titleView.setText(UssDataHelper.getResourceId(this, "string", "verifycode_common"));
        // Each "@" in the template becomes the country code followed by the number; for example,
        // "+86" and "123" give "+86123".
        if (!TextUtils.isEmpty(authName)) {
            String info = getString(UssDataHelper.getResourceId(this, "string",
                    "string_phone_sms_code"));
            info = info.replace("@", Utility.getCountryCode() + authName);
            subtitleView.setText(info);
        }

       
        inputView.setHint(UssDataHelper.getResourceId(this, "string", "login_smscode_hint"));
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps a typed code at six characters.
        inputView.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(6)
        });
        resendButton.setVisibility(View.VISIBLE);
        dialogUtils = new ImgDialogUtils(this);
        // 获取短信验证码倒计时60 s
        sendCodeTimer = new SendCodeTimer(resendButton, 60 * 1000,
                1000, false, this);
        // Registers this screen so the timer's enabled changes reach onEnabledChanged; the timer
        // runs 60 000 ms in 1000 ms ticks.
        sendCodeTimer.setListener(this);
        sendCodeTimer.start();

        inputView.addTextChangedListener(new SmsCodeTextWatcher(this));
        inputView.setOnKeyListener(new RealnameSecondKeyListener(this));
        
        layoutView = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));
        // The shared input row, which holds inputView, is hidden as well.
        layoutView.setVisibility(View.GONE);
        
        verifyView = (LenovoIDVerificationView) findViewById(UssDataHelper.getResourceIdRaw(this, "id",
				"verify_code"));
		verifyView.setVisibility(View.VISIBLE);
		verifyView.setOnListener(new RealnameAuthCodeListener(this));
		// RealnameAuthFocusRunnable moves focus to verifyView half a second after creation.
		verifyView.postDelayed(new RealnameAuthFocusRunnable(this),500);
		
		// The focus chain going down is back, code view, resend, then voice link; going up it runs
		// in reverse.
		backButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(
		        this, "id", "verify_code"));
		verifyView.setNextFocusDownId(UssDataHelper.getResourceIdRaw(
		        this, "id", "tv_resend"));
		resendButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(
		        this, "id", "tv_voice_code"));
		voiceCodeButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(
		        this, "id", "tv_resend"));
		resendButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(
		        this, "id", "verify_code"));
		verifyView.setNextFocusUpId(UssDataHelper.getResourceIdRaw(
		        this, "id", "iv_back"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the code entry again each time the screen comes back to the front.
        if (verifyView.getVisibility() == View.VISIBLE) {
            verifyView.requestEditeFocus();
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the same one-second click guard as the first screen, and also ignores clicks while
        // finishing.
        if (isRapidClick() || isFinishing()) {
            return;
        }
        final int id = view.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            ((AccountAuthenticatorActivity) RealnameAuthSecondActivity.this)
                    .onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend")) {
            // Both resend paths need the network, so it is checked first.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }

            if (isSmsMode) {
                // Only one send task runs at a time.
                if (sendCodeTask == null) {
                    sendCodeTask = new RealnameSendCodeTask(this);
                    sendCodeTask.execute();
                }
            } else {
                // In voice mode the image dialog is shown and its listener is set to
                // RealnameAuthCallback2.
                dialogUtils.showDialog();
                dialogUtils.setListener(new RealnameAuthCallback2(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first here; each held task is then cancelled with interruption and
        // its field cleared.
        super.onDestroy();
        if (dialogUtils != null) {
            dialogUtils = null;
        }
        if (authTask != null) {
            authTask.cancel(true);
            authTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (voiceCodeTask != null) {
            voiceCodeTask.cancel(true);
            voiceCodeTask = null;
        }
    }

    /**
     * Uses the same one-second window as the first screen; checkRapidClick lets outside listeners
     * share this stamp.
     */
    private boolean isRapidClick() {
        boolean isRapidClick = false;
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) < 1000) {
            isRapidClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isRapidClick;
    }

    /**
     * The task receives its parameters in the order encryptStr, then tgtTokenApi12; the call does
     * nothing while an auth task is held.
     */
    public static void startAuthTask(RealnameAuthSecondActivity realNameSecondActivity, String encryptStr,String tgtTokenApi12) {
        
            if (realNameSecondActivity.authTask == null) {
                realNameSecondActivity.authTask = new RealnameAuthTask2(realNameSecondActivity);
                realNameSecondActivity.authTask.execute(new String[] {encryptStr, tgtTokenApi12});
            }
        
    }

    /**
     * Follows the same guard and parameter order as startAuthTask, but for the voice-code task.
     */
    public static void startVoiceCodeTask(RealnameAuthSecondActivity activity,
            String encryptStr,String tgtTokenApi12) {
       
                if (activity.voiceCodeTask == null) {
                    activity.voiceCodeTask = new RealnameVoiceCodeTask(
                            activity);
                    activity.voiceCodeTask.execute(new String[] {encryptStr, tgtTokenApi12});
                }
            
       
    }

    public static void startSendCodeTask(RealnameAuthSecondActivity activity) {
        if (activity.sendCodeTask == null) {
            activity.sendCodeTask = new RealnameSendCodeTask(activity);
            activity.sendCodeTask.execute();
        }
    }

    /**
     * Called by SendCodeTimer. enabled is not read: the labels depend only on isSmsMode, the
     * country code and the style.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        // The voice/SMS switch link is built only for +86 outside oversea style; otherwise
        // voiceCodeButton is left unchanged.
        if (!SdkConfig.isOverseaStyle(this) && Utility.getCountryCode().equals("+86")) {
            voiceCodeButton.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets the clickable span respond to taps.
            voiceCodeButton.setMovementMethod(LinkMovementMethod.getInstance());
            String resend_voice_code = getString(UssDataHelper.getResourceId(this, "string",
                    "no_getverifycode"));
            String resend_sms_code = getString(UssDataHelper.getResourceId(this, "string",
                    "common_msg_voicecode"));
            // In voice mode the two parts swap to the no-voice-code prompt and the SMS offer.
            if (!isSmsMode) {
                resend_voice_code = getString(UssDataHelper.getResourceId(this, "string",
                        "no_getvoicecode"));
                resend_sms_code = getString(UssDataHelper.getResourceId(this, "string",
                        "common_msg_smscode"));
            }
            SpannableString resendStr = new SpannableString(resend_voice_code + resend_sms_code);
            // Only the second part becomes a link: a 10-character first part and a 6-character
            // second part give a span from 10 to 16, coloured #2196F3 and handled by
            // RealnameAuthClickListener.
            int scid = resend_voice_code.length();
            int ecid = resendStr.length();
            resendStr.setSpan(new ClickableLinkSpan(new RealnameAuthClickListener(this),
                    "#2196F3"), scid, ecid, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            voiceCodeButton.setText(resendStr);
        }
        // The resend label follows the current mode.
        if (isSmsMode) {
            resendButton.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
        } else {
            resendButton.setText(UssDataHelper
                    .getResourceId(this, "string", "common_msg_revoicecode"));
        }
    }

    /**
     * Follows the same dialog path as a voice-mode resend click; it reads dialogUtils, which
     * onDestroy sets to null.
     */
    public static void showCaptchaDialog(RealnameAuthSecondActivity activity) {
        activity.dialogUtils.showDialog();
        activity.dialogUtils.setListener(new RealnameAuthCallback2(activity));
        
    }

    public static EditText getInputView(RealnameAuthSecondActivity activity) {
        return activity.inputView;
    }

    public static String getAuthName(RealnameAuthSecondActivity activity) {
        return activity.authName;
    }

    public static LenovoIDVerificationView getVerifyView(RealnameAuthSecondActivity activity) {
        return activity.verifyView;
    }

    public static String getCurrentAccountName(RealnameAuthSecondActivity activity) {
        return activity.currentAccountName;
    }

    public static String getTgtToken(RealnameAuthSecondActivity activity) {
        return activity.tgtToken;
    }

    public static String getTgtData(RealnameAuthSecondActivity activity) {
        return activity.tgtData;
    }

    public static RealnameSendCodeTask setSendCodeTask(RealnameAuthSecondActivity activity,
            RealnameSendCodeTask sendCodeTask) {
        activity.sendCodeTask = sendCodeTask;
        return sendCodeTask;
    }

    public static SendCodeTimer getSendCodeTimer(RealnameAuthSecondActivity activity) {
        return activity.sendCodeTimer;
    }

    public static String setTgtToken(RealnameAuthSecondActivity activity, String tgtToken) {
        activity.tgtToken = tgtToken;
        return tgtToken;
    }

    public static String setTgtData(RealnameAuthSecondActivity activity, String tgtData) {
        activity.tgtData = tgtData;
        return tgtData;
    }

    public static ImgDialogUtils getDialogUtils(RealnameAuthSecondActivity activity) {
        return activity.dialogUtils;
    }

    public static TextView getVoiceCodeButton(RealnameAuthSecondActivity activity) {
        return activity.voiceCodeButton;
    }

    public static TextView getSubtitleView(RealnameAuthSecondActivity activity) {
        return activity.subtitleView;
    }

    /**
     * Setters return the value they store.
     */
    public static boolean setSmsMode(RealnameAuthSecondActivity activity, boolean isSmsMode) {
        activity.isSmsMode = isSmsMode;
        return isSmsMode;
    }

    public static RealnameAuthTask2 setAuthTask(RealnameAuthSecondActivity activity,
            RealnameAuthTask2 authTask) {
        activity.authTask = authTask;
        return authTask;
    }

    /**
     * Counts as a click attempt, because an accepted check moves lastClickTime.
     */
    public static boolean checkRapidClick(RealnameAuthSecondActivity activity) {
        return activity.isRapidClick();
    }

    public static boolean isSmsMode(RealnameAuthSecondActivity activity) {
        return activity.isSmsMode;
    }

    public static RealnameVoiceCodeTask setVoiceCodeTask(RealnameAuthSecondActivity activity,
            RealnameVoiceCodeTask voiceCodeTask) {
        activity.voiceCodeTask = voiceCodeTask;
        return voiceCodeTask;
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
