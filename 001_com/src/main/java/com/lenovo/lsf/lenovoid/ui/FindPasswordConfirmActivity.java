/*
 * Second step of the password reset: shows a verification-code view, blocks resending while a
 * 60-second countdown runs, and resends the code by SMS or, for mainland phone numbers, by voice
 * call. onCreate reads the same extras as the previous step, hides the common input row and next
 * button, and shows LenovoIDVerificationView with FindPasswordCaptchaListener attached.
 * SendCodeTimer drives the resend text and reports to onEnabledChanged, which rebuilds the
 * SMS/voice switch link and the resend label from useSms. Sending runs through
 * FindPasswordCaptchaTask or FindPasswordVoiceCodeTask stored in fields; a new task starts only
 * while its field is null, so another send needs the field cleared, for example through
 * setCaptchaTask or setVoiceCodeTask. onDestroy cancels both tasks.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

public class FindPasswordConfirmActivity extends BaseActivity implements
        View.OnClickListener, ResendEnabledListener {
    public RelativeLayout mInputLayout;
    public LenovoIDVerificationView verify;
    public EditText mCodeInput;
    public Button mNextButton;
    public TextView mTitleView;
    public TextView mResendView;
    public TextView mSubtitleView;
    public ImageView mBackView;
    public ImageView mLogoView;
    public TextView mVoiceView;

    public String mCurrentAccount;
    public String mRid;
    public String mAppPackageName;
    public boolean isBinding=false;
    public String token;
    public String codeId;
    public String pwd;
    public SendCodeTimer mSendCodeTimer;
    public ImgDialogUtils mImgDialogUtils;

    public long lastClickTime;

    public FindPasswordCaptchaTask mCaptchaTask;
    public FindPasswordVoiceCodeTask mVoiceCodeTask;

    /**
     * Static accessors and setters give other classes read and write access to this activity's
     * state and views.
     */
    public static EditText getCodeInput(FindPasswordConfirmActivity activity) {
        return activity.mCodeInput;
    }

    public static String getCurrentAccount(FindPasswordConfirmActivity activity) {
        return activity.mCurrentAccount;
    }

    public static String getRid(FindPasswordConfirmActivity activity) {
        return activity.mRid;
    }

    public static String getAppPackageName(FindPasswordConfirmActivity activity) {
        return activity.mAppPackageName;
    }

    public static boolean isBinding(FindPasswordConfirmActivity activity) {
        return activity.isBinding;
    }

    /**
     * Setters hand back the value they stored, so a call can be used like an assignment
     * expression.
     */
    public static FindPasswordCaptchaTask setCaptchaTask(FindPasswordConfirmActivity activity, FindPasswordCaptchaTask task) {
        activity.mCaptchaTask = task;
        return task;
    }

    public static SendCodeTimer getSendCodeTimer(FindPasswordConfirmActivity activity) {
        return activity.mSendCodeTimer;
    }

    public static TextView getVoiceView(FindPasswordConfirmActivity activity) {
        return activity.mVoiceView;
    }

    public static TextView getSubtitleView(FindPasswordConfirmActivity activity) {
        return activity.mSubtitleView;
    }

    public static boolean setUseSms(FindPasswordConfirmActivity activity, boolean useSms) {
        activity.useSms = useSms;
        return useSms;
    }

    public static LenovoIDVerificationView getVerifyView(FindPasswordConfirmActivity activity) {
        return activity.verify;
    }

    /**
     * Lets outside classes trigger the private startSendCode, including its one-task-at-a-time
     * guard.
     */
    public static void sendCode(FindPasswordConfirmActivity activity, String vercode, String codeid) {
        activity.startSendCode(vercode, codeid);
    }

    public static boolean checkDoubleClick(FindPasswordConfirmActivity activity) {
        return activity.isDoubleClick();
    }

    public static boolean isUseSms(FindPasswordConfirmActivity activity) {
        return activity.useSms;
    }

    public static FindPasswordVoiceCodeTask setVoiceCodeTask(FindPasswordConfirmActivity activity, FindPasswordVoiceCodeTask task) {
        activity.mVoiceCodeTask = task;
        return task;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        int res_id = UssDataHelper.getResourceId(this, "layout",
                "common_layout");
        setContentView(res_id);

        mCurrentAccount=getIntent().getStringExtra("current_account");
        mRid= getIntent().getStringExtra("rid");
        mAppPackageName= getIntent().getStringExtra("appPackageName");
        isBinding=getIntent().getBooleanExtra("isBinding",false);
        // getViews and assignment
        mTitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        mSubtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        mBackView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
        mBackView.setOnClickListener(this);
        mLogoView = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_lenovo_logo"));
        mLogoView.setVisibility(View.VISIBLE);
        mResendView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"));
        mResendView.setOnClickListener(this);
        mVoiceView= (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code"));
        mCodeInput= (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        mNextButton= (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
        mNextButton.setVisibility(View.GONE);


        mTitleView.setText(UssDataHelper.getResourceId(this, "string","verifycode_common"));
        // The subtitle template has its "@" replaced: by the address for email accounts, or by
        // country code plus number for phones. Example: country code "+86" and account "12345"
        // give "+8612345". String.replace swaps every "@" in the template. An empty account leaves
        // the layout's subtitle text, which is still made visible below.
        if(!TextUtils.isEmpty(mCurrentAccount)){
            if(mCurrentAccount.contains("@")){
                String tips= FindPasswordConfirmActivity.this.getString(UssDataHelper.getResourceId(this, "string","verify_lenovo_email_tips")).replace("@", mCurrentAccount);
                mSubtitleView.setText(tips);
            }else{
                String tips= FindPasswordConfirmActivity.this.getString(UssDataHelper.getResourceId(this, "string", "string_phone_sms_code"))
                        .replace("@", Utility.getCountryCode()+mCurrentAccount);
                mSubtitleView.setText(tips);
            }

        }
        mSubtitleView.setVisibility(View.VISIBLE);
        mCodeInput.setHint(UssDataHelper.getResourceId(this, "string",
                "login_smscode_hint"));
        mNextButton.setVisibility(View.GONE);
        mResendView.setVisibility(View.VISIBLE);

        // 打开界面开始计时
        mCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, at most 6 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(6);
        mCodeInput.setFilters(new InputFilter[] { lengthFilter });
        // The countdown starts as soon as the screen opens, with 60000 ms in total and 1000 ms
        // ticks on the resend view; this activity is attached as its listener right after
        // starting, so resend-state changes reach onEnabledChanged.
        mSendCodeTimer = new SendCodeTimer(mResendView, 60000L,
                1000L, false, FindPasswordConfirmActivity.this);
        mSendCodeTimer.start();
        mSendCodeTimer.setListener(FindPasswordConfirmActivity.this);
        // 输入框添加监听
        mImgDialogUtils = new ImgDialogUtils(FindPasswordConfirmActivity.this);
        new ProgressDialog(FindPasswordConfirmActivity.this);
        mCodeInput.addTextChangedListener(new FindPasswordCodeWatcher(this));
        
        mInputLayout = (RelativeLayout) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl"));
        mInputLayout.setVisibility(View.GONE);
        // The verification view takes the place of the hidden common input row, and its listener
        // handles the entered code.
        verify = (LenovoIDVerificationView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "verify_code"));
        verify.setVisibility(View.VISIBLE);
        verify.setOnListener(new FindPasswordCaptchaListener(this));
    }
    
    
    /**
     * True means SMS mode, false means voice mode; it chooses the resend path in onClick and the
     * labels built in onEnabledChanged.
     */
    public boolean useSms = true;
    /**
     * Same 1000 ms debounce as the previous screen: a click too close to the last accepted one
     * returns true and leaves lastClickTime unchanged. Shared by onClick and, through
     * checkDoubleClick, by other classes.
     */
    private boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isFastDoubleClick = false;
        if (Math.abs(timeD) < 1000) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = time;
        }
        return isFastDoubleClick;
    }

    @Override
    public void onClick(View v) {
        if (isDoubleClick()) {
            return;
        }
        int id= v.getId();
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            onBackPressed();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend")) {
            if(!UssDataHelper.isNetworkAvailable(FindPasswordConfirmActivity.this)){
                UssDataHelper.showNetworkErrorToast(FindPasswordConfirmActivity.this);
                return;
            }
            // In SMS mode the code is requested at once with no image captcha (both arguments
            // null); in voice mode an image captcha dialog is shown first and FindPasswordCallback
            // receives its result.
            if (useSms) {
                startSendCode(null, null);
            } else {
                mImgDialogUtils.showDialog();
                mImgDialogUtils.setListener(new FindPasswordCallback(this));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Result 3 is passed back to the caller and this screen closes; result 140 shows the
        // wrong-captcha dialog and keeps any returned password in pwd, while this screen stays
        // open.
        if (resultCode == 3) {
            setResult(3, data);
            finish();
        } else if (resultCode == 140) {
            UssDataHelper.showDialog(this, UssDataHelper.getResourceIdRaw(this,
                    "string", "com_lenovo_lsf_string_wrong_captcha"));
            String p = data.getStringExtra("pwd");
            if (p != null) {
                pwd = p;
            }
        }
    }
    
    @Override
    public void onEnabledChanged(boolean resendEnabled) {
        // The switch link is offered only for accounts without "@", in the non-overseas style,
        // with country code "+86"; it is rebuilt on every change of resend state, so its wording
        // always follows the current useSms.
        if (!mCurrentAccount.contains("@") && !SdkConfig.isOverseaStyle(this)
                && Utility.getCountryCode().equals("+86")){
        mVoiceView.setVisibility(View.VISIBLE);
        mVoiceView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tv = mVoiceView;
        FindPasswordConfirmClickListener listener = new FindPasswordConfirmClickListener(this);
        String content="";
        String linkContent="";
        if(useSms){

            content = FindPasswordConfirmActivity.this.getString(UssDataHelper.getResourceId(this, "string", "no_getverifycode"));
            linkContent = FindPasswordConfirmActivity.this.getString(UssDataHelper.getResourceId(this, "string", "common_msg_voicecode"));
        }else{

            content = FindPasswordConfirmActivity.this.getString(UssDataHelper.getResourceId(this, "string", "no_getvoicecode"));
            linkContent = FindPasswordConfirmActivity.this.getString(UssDataHelper.getResourceId(this, "string", "common_msg_smscode"));
        }
        // Only the link part is clickable: the span runs from the end of content to the end of the
        // whole text. Example: content of 10 characters and link of 4 give a span over 10..14.
        // LinkMovementMethod, set above, is what lets taps on the span reach the listener.
        String text = content + linkContent;
        SpannableString ss = new SpannableString(text);
        int start = content.length();
        int end = ss.length();
        ClickableLinkSpan clickSpan = new ClickableLinkSpan(listener, "#2196F3");
        ss.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        }
        // The resend label follows the current mode for every account type, including those that
        // get no switch link.
        if(useSms){
            mResendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
        }else{
            mResendView.setText(UssDataHelper.getResourceId(this, "string", "common_msg_revoicecode"));
        }
    }
    
    
    /**
     * Starts a captcha send only while no task is stored; the field stays set after execute, so
     * further resend taps do nothing until the field is cleared.
     */
    private void startSendCode(String vercode,String codeid) {
        if (null == mCaptchaTask) {
            mCaptchaTask = new FindPasswordCaptchaTask(this);
            mCaptchaTask.execute(vercode, codeid);
        }
    }

    /**
     * Voice counterpart of startSendCode, with the same guard on mVoiceCodeTask.
     */
    public static void startVoiceSend(FindPasswordConfirmActivity activity, String vercode,String codeid) {
        if (activity.mVoiceCodeTask == null) {
            activity.mVoiceCodeTask = new FindPasswordVoiceCodeTask(activity);
            activity.mVoiceCodeTask.execute(vercode, codeid);
        }
    }

    @Override
    public void onDestroy() {
        // Both pending sends are cancelled with cancel(true) and the fields cleared, so no send
        // task started from this screen is left running after it is destroyed.
        if (mCaptchaTask != null) {
            mCaptchaTask.cancel(true);
            mCaptchaTask = null;
        }
        if (mVoiceCodeTask != null) {
            mVoiceCodeTask.cancel(true);
            mVoiceCodeTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The verification view is shown in onCreate, so on each return to the foreground it takes
        // input focus again.
        if (verify.getVisibility() == View.VISIBLE) {
            verify.requestEditeFocus();
        }
    }

   
}
