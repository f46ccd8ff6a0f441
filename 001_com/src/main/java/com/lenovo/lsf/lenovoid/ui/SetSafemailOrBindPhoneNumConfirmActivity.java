/*
 * Runs the screen where the user enters a verification code sent to a phone number or mailbox
 * while setting a safe mail or binding a phone. onCreate reads the accounts from the intent, fills
 * in the title and subtitle, and starts a SendCodeTimer that calls back into onEnabledChanged. The
 * resend control then either starts the load task (SMS mode) or shows an image dialog (voice
 * mode), with mIsSmsVerifyCode picking the branch. Each of the three async tasks is held in a
 * field and started only when that field is null, and onDestroy cancels them. The static helpers
 * let other classes read or replace those fields and start the tasks.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.widget.LenovoIDVerificationView;
import com.lenovo.lsf.lenovoid.utility.ClickableLinkSpan;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.ResendEnabledListener;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;
import com.lenovo.lsf.lenovoid.utility.SendCodeTimer;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class SetSafemailOrBindPhoneNumConfirmActivity extends BaseActivity implements View.OnClickListener, ResendEnabledListener
{
  /**
   * Minimum gap in milliseconds between two accepted clicks, used by isFastClick.
   */
  private static final long LIMICT_TIME = 1000L;
  public String bindAccountName;
  /**
   * Each task field is non-null while its task is active; the start methods skip creation while it
   * is set, so a second task of the same kind cannot run until the field is cleared.
   */
  public SetSafemailVoiceCodeTask bindTask;
  public Button confirmButton;
  public String currentAccount;
  public ImgDialogUtils imgDialog;
  /**
   * Time of the last accepted click. It starts at 0, so the first click is always accepted.
   */
  public long lastClickTime;
  public SetSafemailCaptchaTask loadTask;
  public ImageView mBackIv;
  public RelativeLayout mCommonLayout;
  public SendCodeTimer mCountDownTimer;
  /**
   * Selects the code channel: true means SMS, false means voice. It decides what the resend
   * control does and which texts onEnabledChanged shows.
   */
  public boolean mIsSmsVerifyCode=true;
  public TextView mResendCode;
  public TextView mSubTitle;
  public String mSubaccount;
  public TextView mTitle;
  public String mToken;
  public TextView mVoiceCode;
  public LenovoIDVerificationView mVtvLenoveIdVerificationView;
  public BindAccountTask sendTask;
  /**
   * Cached login data for currentAccount, read from DataCache and exposed through getTgtData and
   * setTgtData.
   */
  public String tgtData;
  public String verifyToken;

  private void startLoadTask()
  {
    if (this.loadTask == null)
    {
      // The data is re-read before each load, so a new task sees the current cached value rather
      // than the one from onCreate.
      this.tgtData = DataCache.getInstance().getUserData(this, "TgtData", this.currentAccount);
      this.loadTask = new SetSafemailCaptchaTask(this);
      this.loadTask.execute(new Void[0]);
    }
  }

  // Returns true when the previous click happened less than a second ago
  private boolean isFastClick()
  {
    long l = System.currentTimeMillis();
    // Math.abs also rejects a click when the clock has moved back by less than a second. Example:
    // last accepted click at 10,000 and now 10,400 gives 400 < 1000, so the click is rejected and
    // lastClickTime stays at 10,000. At 11,200 the gap is 1,200, so the click is accepted and
    // becomes the new reference.
    int i = (Math.abs(l-lastClickTime) < LIMICT_TIME ? 1 : 0);
    boolean bool = false;
    if (i != 0)
    	return true;
    else
      this.lastClickTime = l;
    return bool;
  }

  /**
   * The static helpers take the activity as an argument. Each one reads or writes a single field
   * or forwards to a private method, and each setter returns the value it stored. To start a new
   * task, its field has to be reset to null through the matching setter first.
   */
  public static void startSendTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String value)
  {
    if (activity.sendTask == null)
    {
      activity.sendTask = new BindAccountTask(activity, value);
      activity.sendTask.execute(new Void[0]);
    }
  }

  public static String getSubAccount(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.mSubaccount;
  }

  public static String getTgtData(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.tgtData;
  }

  public static SetSafemailCaptchaTask setLoadTask(SetSafemailOrBindPhoneNumConfirmActivity activity, SetSafemailCaptchaTask task)
  {
    activity.loadTask = task;
    return task;
  }

  public static ImgDialogUtils getImgDialog(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.imgDialog;
  }

  public static SendCodeTimer getCountDownTimer(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.mCountDownTimer;
  }

  public static TextView getVoiceCode(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.mVoiceCode;
  }

  public static TextView getSubTitle(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.mSubTitle;
  }

  public static boolean setSmsVerifyCode(SetSafemailOrBindPhoneNumConfirmActivity activity, boolean isSms)
  {
    activity.mIsSmsVerifyCode = isSms;
    return isSms;
  }

  public static LenovoIDVerificationView getVerificationView(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.mVtvLenoveIdVerificationView;
  }

  public static void requestLoadTask(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    activity.startLoadTask();
  }

  public static boolean checkFastClick(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.isFastClick();
  }

  public static boolean isSmsVerifyCode(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.mIsSmsVerifyCode;
  }

  public static void showImgDialog(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    activity.imgDialog.showDialog();
    activity.imgDialog.setListener(new SafemailResultCallback(activity));
  }

  /**
   * Both strings go to the voice code task as its two execute parameters, in the given order.
   */
  public static void startBindTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String firstParam, String secondParam)
  {
    if (activity.bindTask == null)
    {
      SetSafemailVoiceCodeTask task = new SetSafemailVoiceCodeTask(activity);
      activity.bindTask = task;
      String[] params = new String[2];
      params[0] = firstParam;
      params[1] = secondParam;
      task.execute(params);
    }
  }

  public static SetSafemailVoiceCodeTask setBindTask(SetSafemailOrBindPhoneNumConfirmActivity activity, SetSafemailVoiceCodeTask task)
  {
    activity.bindTask = task;
    return task;
  }

  public static String setTgtData(SetSafemailOrBindPhoneNumConfirmActivity activity, String tgtData)
  {
    activity.tgtData = tgtData;
    return tgtData;
  }

  public static String getCurrentAccount(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.currentAccount;
  }

  public static String getBindAccountName(SetSafemailOrBindPhoneNumConfirmActivity activity)
  {
    return activity.bindAccountName;
  }

  public static String setBindAccountName(SetSafemailOrBindPhoneNumConfirmActivity activity, String bindAccountName)
  {
    activity.bindAccountName = bindAccountName;
    return bindAccountName;
  }

  public static BindAccountTask setSendTask(SetSafemailOrBindPhoneNumConfirmActivity activity, BindAccountTask task)
  {
    activity.sendTask = task;
    return task;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int i = UssDataHelper.getResourceId(this, "layout", "common_layout");
    setContentView(i);
    this.currentAccount = getIntent().getStringExtra("currentAccount");
    this.mSubaccount = getIntent().getStringExtra("subAccount");
    this.bindAccountName = getIntent().getStringExtra("bindAccountName");
    getIntent().getBooleanExtra("toSet",false);
    // Both extras are required. Returning right after finish() keeps the later contains("@") calls
    // from running on null.
    if ((this.currentAccount == null) || (this.mSubaccount == null))
    {
    	finish();
    	return;
    }
    this.tgtData = DataCache.getInstance().getUserData(this, "TgtData", this.currentAccount);
    this.mTitle = ((TextView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title")));
    this.mSubTitle = ((TextView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle")));
    this.mBackIv = ((ImageView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back")));
    this.mBackIv.setOnClickListener(this);
    this.mResendCode = ((TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_resend")));
    this.mResendCode.setOnClickListener(this);
    this.mVoiceCode = ((TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_voice_code")));
    int j = UssDataHelper.getResourceIdRaw(this, "id", "et_common_input");
    EditText input = (EditText) findViewById(j);
    j = UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button");
    this.confirmButton = ((Button) findViewById(j));
    // The plain input and button are hidden because the code
    // is entered in the verification view.
    this.confirmButton.setVisibility(View.GONE);
    this.imgDialog = new ImgDialogUtils(this);
    j = UssDataHelper.getResourceIdRaw(this, "id", "verify_code");
    this.mVtvLenoveIdVerificationView = ((LenovoIDVerificationView) findViewById(j));
    this.mVtvLenoveIdVerificationView.setVisibility(View.VISIBLE);
    j = UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl");
    this.mCommonLayout = ((RelativeLayout) findViewById(j));
    this.mCommonLayout.setVisibility(View.GONE);
    j = UssDataHelper.getResourceId(this, "string", "verifycode_common");
    this.mTitle.setText(j);
    // When the signed-in account looks like an email, the code went to the phone: the "@"
    // placeholder in the SMS template is replaced with the country code followed by mSubaccount.
    // Otherwise the email tips template gets mSubaccount alone.
    if (this.currentAccount.contains("@"))
    {
      j = UssDataHelper.getResourceId(this, "string", "string_phone_sms_code");
      String template = getString(j);
      this.mSubTitle.setText(template.replace("@", Utility.getCountryCode() + this.mSubaccount));
    } else {
      j = UssDataHelper.getResourceId(this, "string", "verify_lenovo_email_tips");
      String template = getString(j);
      this.mSubTitle.setText(template.replace("@", this.mSubaccount));
    }
    this.mResendCode.setVisibility(View.VISIBLE);
    // The timer is started as soon as the screen opens, because a code has already been requested.
    // This activity is registered as its listener, so onEnabledChanged refreshes the resend and
    // voice labels.
    this.mCountDownTimer = new SendCodeTimer(this.mResendCode, 60000L, 1000L, false, this);
    this.mCountDownTimer.setListener(this);
    this.mCountDownTimer.start();
    this.mVtvLenoveIdVerificationView.setOnListener(new SafemailCodeListener(this));
  }

  @Override
  public void onDestroy()
  {
    Logger.info("SetSafemailOrBindPhoneNumConfirmActivity", "void onDestroy()");
    // Each task is cancelled and its field cleared. Any exception is swallowed, so
    // super.onDestroy() still runs.
    try
    {
      if (this.loadTask != null)
      {
        this.loadTask.cancel(true);
        this.loadTask = null;
      }
      if (this.bindTask != null)
      {
        this.bindTask.cancel(true);
        this.bindTask = null;
      }
      if (this.sendTask != null)
      {
        this.sendTask.cancel(true);
        this.sendTask = null;
      }
    }
    catch (Exception e)
    {
    }
    super.onDestroy();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Focus goes to the verification view's input only while that view is visible.
    if ((this.mVtvLenoveIdVerificationView.getVisibility() == View.VISIBLE))
      this.mVtvLenoveIdVerificationView.requestEditeFocus();
  }

  @Override
  public void onClick(View view)
  {
    // Clicks within a second of the last accepted one, or clicks that arrive while the activity is
    // closing, are dropped. This prevents duplicate requests.
    if ((isFastClick()) || (isFinishing()))
    	return;
    int i = view.getId();
    int j = UssDataHelper.getResourceIdRaw(this, "id", "iv_back");
    if (i == j)
      onBackPressed();
    else if (i == UssDataHelper.getResourceIdRaw(this, "id", "tv_resend"))
      if (!UssDataHelper.isNetworkAvailable(this))
      {
        UssDataHelper.showNetworkErrorToast(this);
      }
      else if (this.mIsSmsVerifyCode)
        startLoadTask();
      else {
        // In voice mode the image dialog is shown first, and its result is then routed to a new
        // SafemailResultCallback.
        this.imgDialog.showDialog();
        this.imgDialog.setListener(new SafemailResultCallback(this));
      }
  }

  @Override
  public void onEnabledChanged(boolean enabled)
  {
    // The link for switching between SMS and voice codes is built only for a non-email subaccount,
    // outside the oversea style, and when the country code is "+86".
    if (!this.mSubaccount.contains("@"))
      if ((!SdkConfig.isOverseaStyle(this)) && (Utility.getCountryCode().equals("+86")))
      {
        this.mVoiceCode.setVisibility(View.VISIBLE);
        this.mVoiceCode.setMovementMethod(LinkMovementMethod.getInstance());
        SafemailConfirmClickListener clickListener = new SafemailConfirmClickListener(this);
        String prompt;
        String linkText;
        // The prompt offers the other channel: in SMS mode the link asks for a voice code, and
        // otherwise it asks for an SMS code.
        if (this.mIsSmsVerifyCode)
        {
          int i = UssDataHelper.getResourceId(this, "string", "no_getverifycode");
          prompt = getString(i);
          i = UssDataHelper.getResourceId(this, "string", "common_msg_voicecode");
          linkText = getString(i);
        }
        else
        {
          int j = UssDataHelper.getResourceId(this, "string", "no_getvoicecode");
          prompt = getString(j);
          j = UssDataHelper.getResourceId(this, "string", "common_msg_smscode");
          linkText = getString(j);
        }
        SpannableString spannable = new SpannableString(prompt + linkText);
        // Only the trailing link text is clickable
        int k = prompt.length();
        int n = spannable.length();
        String linkColor = "#2196F3";
        ClickableLinkSpan linkSpan = new ClickableLinkSpan(clickListener, linkColor);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text added at either edge is not pulled into
        // the link.
        int i1 = 33;
        spannable.setSpan(linkSpan, k, n, i1);
        this.mVoiceCode.setText(spannable);
      }
    // The resend label is updated on every callback, matching the current channel, whatever the
    // outcome of the voice-link branch.
    if (this.mIsSmsVerifyCode)
    {
      this.mResendCode.setText(UssDataHelper.getResourceId(this, "string", "common_msg_recode"));
    }
    else
    {
      this.mResendCode.setText(UssDataHelper.getResourceId(this, "string", "common_msg_revoicecode"));
    }
  }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
