/*
 * Runs a screen where a signed-in user types an account, either an email or a user id, while
 * binding a third-party login; it refuses to start when no current account can be found or when
 * the oversea style is active. Clicks on back, next, clear, "had bind" and change-account are all
 * routed through onClick, which starts one of three background tasks or a child screen. The tasks,
 * text watcher and key listener get this activity passed in and reach its fields through the
 * static get/set helpers at the end. onDestroy cancels and clears every task field that is still
 * set, and any child screen that returns RESULT_OK also closes this one.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper2;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

/**
 * Is both the activity and the click listener for every clickable view, so onClick tells them
 * apart by resource id looked up by name at run time.
 */
public class PreAccountBindingActivity extends BaseActivity implements View.OnClickListener {
    public Button mNextButton;
    public ImageView mBackImage;
    public ImageView mClearImage;
    public EditText mInput;
    public TextView mResendText;

    public TextView mTitle = null;
    public TextView mSubtitle = null;
    public String mRid = null;
    public String mHalfName = null;
    public String mThirdPartyName = null;
    public String mAppKey = null;
    public String mAccount = null;

    public TextView mChangeAccountText = null;
    public ImageView mLogoImage = null;
    public ImgDialogUtils mImgDialogUtils = null;
    public String mCurAccountName = null;
    public String mTaskResult = null;
    public String mTaskMessage = null;
    /**
     * Each task field doubles as a "running" flag: a start path creates a task only while its
     * field is null, and the field is cleared by onDestroy or the matching static setter.
     */
    public PreAccountBindingSmsTask mInitTask = null;
    public PreAccountBindingAccountCheckTask mBindTask = null;
    public PreAccountLogoutTask mChangeTask = null;
    /**
     * Starting at 0 means the first click is always accepted, because the current time is far more
     * than 1000 ms past the epoch.
     */
    public long mLastClickTime = 0;

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any child screen started from here that reports success also closes this one.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Each pending task is cancelled with interruption allowed and its field nulled before the
        // activity goes away, so no task is left holding a live field.
        if (this.mBindTask != null) {
            this.mBindTask.cancel(true);
            this.mBindTask = null;
        }
        if (this.mChangeTask != null) {
            this.mChangeTask.cancel(true);
            this.mChangeTask = null;
        }
        if (this.mInitTask != null) {
            this.mInitTask.cancel(true);
            this.mInitTask = null;
        }
        super.onDestroy();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // ignore clicks that come within a second of the last accepted one
        long currentTimeMillis = System.currentTimeMillis();
        // Math.abs also rejects clicks when the clock has moved backwards. For example, with the
        // last accepted click at 10,000 ms, a click at 10,600 is dropped without updating the
        // time, so a later one at 11,050 passes, being 1,050 ms after the accepted click.
        boolean isDoubleClick = Math.abs(currentTimeMillis - this.mLastClickTime) < 1000;
        if (!isDoubleClick) {
            this.mLastClickTime = currentTimeMillis;
        }
        if (isDoubleClick || isFinishing()) {
            return;
        }
        int id = view.getId();
        if (id != UssDataHelper.getResourceId(this, "id", "iv_back")) {
            if (id == UssDataHelper.getResourceId(this, "id", "bt_common_button")) {
                // The trimmed text is stored on the activity before validation, because the check
                // task and startRegistActivity read it later through getAccount.
                this.mAccount = this.mInput.getText().toString().trim();
                if (!UssDataHelper.isNetworkAvailable(this)) {
                    UssDataHelper.showNetworkErrorToast(this);
                    return;
                }
                // Text containing "@" must pass the email check and anything else must pass the
                // user-id check; either failure shows the same error toast and starts no task.
                if (this.mAccount.contains("@")) {
                    if (!UssDataHelper.isValidEmail(this.mAccount)) {
                        UssDataHelper.showToast(this, "lenovouser_login_error7");
                        return;
                    }
                } else if (!UssDataHelper.isValidUserId(this.mAccount)) {
                    UssDataHelper.showToast(this, "lenovouser_login_error7");
                    return;
                }
                // While a check task is stored, repeated taps on next start nothing.
                if (this.mBindTask == null) {
                    this.mBindTask = new PreAccountBindingAccountCheckTask(this);
                    this.mBindTask.execute(new Void[0]);
                }
            } else if (id == UssDataHelper.getResourceId(this, "id", "iv_common_img")) {
                this.mInput.setText("");
            } else if (id == UssDataHelper.getResourceId(this, "id", "tv_resend")) {
                // Opens the binding screen with the same four extras this screen received. It uses
                // request code 8, and onActivityResult closes this screen when that screen reports
                // success.
                Intent intent = new Intent(this, AccountBindingActivity.class);
                intent.putExtra("rid", this.mRid);
                intent.putExtra("thirdPartyName", this.mThirdPartyName);
                intent.putExtra("halfName", this.mHalfName);
                intent.putExtra("appkey", this.mAppKey);
                startActivityForResult(intent, 8);
            } else if (id == UssDataHelper.getResourceId(this, "id", "tv_change_account")) {
                if (!UssDataHelper.isNetworkAvailable(this)) {
                    UssDataHelper.showNetworkErrorToast(this);
                    return;
                }
                // The logout task is started only when the network is up and no logout task is
                // already stored.
                if (this.mChangeTask == null) {
                    this.mChangeTask = new PreAccountLogoutTask(this);
                    this.mChangeTask.execute(new Void[0]);
                }
            }
        } else {
            // Back reports RESULT_OK to the caller before closing, unlike the system back
            // key, which uses the default result.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
        // Inside that one host package the current account name comes from UserAuthHelper2; any
        // other host reads the cached user id from LoginFlow.
        if ("com.lenovo.lsf.user".equals(getPackageName())) {
            this.mCurAccountName = UserAuthHelper2.getAccountName(this);
        } else {
            this.mCurAccountName = LoginFlow.getCachedUserId(this);
        }
        // Without a current account there is nothing to bind to, so the screen closes right away
        // and its views are never looked up.
        if (this.mCurAccountName == null) {
            Logger.debug("RealnameAuthActivity", "curAccountName == null");
            finish();
        } else if (SdkConfig.isOverseaStyle(this)) {
            Logger.debug("RealnameAuthActivity", "oversea ");
            Toast.makeText(this, "oversea", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The four extras are kept so that they can be forwarded unchanged to the child
            // screens opened from tv_resend and startRegistActivity.
            this.mRid = getIntent().getStringExtra("rid");
            this.mThirdPartyName = getIntent().getStringExtra("thirdPartyName");
            this.mHalfName = getIntent().getStringExtra("halfName");
            this.mAppKey = getIntent().getStringExtra("appkey");
            this.mTitle = (TextView) findViewById(UssDataHelper.getResourceId(this, "id", "tv_title"));
            this.mSubtitle = (TextView) findViewById(UssDataHelper.getResourceId(this, "id", "tv_subtitle"));
            this.mBackImage = (ImageView) findViewById(UssDataHelper.getResourceId(this, "id", "iv_back"));
            this.mBackImage.setOnClickListener(this);
            this.mResendText = (TextView) findViewById(UssDataHelper.getResourceId(this, "id", "tv_resend"));
            this.mResendText.setOnClickListener(this);
            this.mInput = (EditText) findViewById(UssDataHelper.getResourceId(this, "id", "et_common_input"));
            this.mNextButton = (Button) findViewById(UssDataHelper.getResourceId(this, "id", "bt_common_button"));
            this.mNextButton.setOnClickListener(this);
            this.mClearImage = (ImageView) findViewById(UssDataHelper.getResourceId(this, "id", "iv_common_img"));
            this.mClearImage.setOnClickListener(this);
            this.mChangeAccountText = (TextView) findViewById(UssDataHelper.getResourceId(this, "id", "tv_change_account"));
            this.mChangeAccountText.setOnClickListener(this);
            // The change-account link and the logo are made visible here; the shared common_layout
            // may keep them hidden for other screens.
            this.mChangeAccountText.setVisibility(View.VISIBLE);
            this.mClearImage.setBackgroundResource(getDrawableResId("clear_edittext"));
            getResources().getStringArray(UssDataHelper.getResourceId(this, "array", "emails"));
            this.mLogoImage = (ImageView) findViewById(UssDataHelper.getResourceId(this, "id", "iv_lenovo_logo"));
            this.mLogoImage.setVisibility(View.VISIBLE);
            this.mTitle.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_phone_email"));
            this.mImgDialogUtils = new ImgDialogUtils(this);
            // The thirdPartyName extra must be present, because hashCode is called on it directly.
            // The hash cases only narrow the match and equals decides, so any other name leaves
            // which at 65535 and the subtitle is not set.
            String thirdPartyName = this.mThirdPartyName;
            char which = 65535;
            switch (thirdPartyName.hashCode()) {
                case -791575966:
                    if (thirdPartyName.equals("weixin")) {
                        which = 1;
                        break;
                    }
                    break;
                case 3530377:
                    if (thirdPartyName.equals("sina")) {
                        which = 2;
                        break;
                    }
                    break;
                case 107838296:
                    if (thirdPartyName.equals("qqsns")) {
                        which = 0;
                        break;
                    }
                    break;
            }
            if (which == 0) {
                this.mSubtitle.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_bind_qq"));
            } else if (which == 1) {
                this.mSubtitle.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_bind_wechat"));
            } else if (which == 2) {
                this.mSubtitle.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_bind_sina"));
            }
            this.mInput.setHint(UssDataHelper.getResourceId(this, "string", "login_common_at_hint_account"));
            this.mNextButton.setText(UssDataHelper.getResourceId(this, "string", "login_entrance_next_text"));
            this.mResendText.setText(UssDataHelper.getResourceId(this, "string", "thirdbind_had_bind"));
            this.mResendText.setVisibility(View.VISIBLE);
            // The watcher and key listener receive this activity and use the static accessors
            // below to reach the input, next button and clear image.
            this.mInput.addTextChangedListener(new PreAccountBindingTextWatcher(this));
            this.mInput.setOnKeyListener(new PreAccountBindingKeyListener(this));
        }
    }

    /**
     * The static accessors and setters give the helper task and listener classes access to this
     * activity's fields; each setter returns the value it stored.
     */
    public static EditText getInput(PreAccountBindingActivity activity) {
        return activity.mInput;
    }

    public static Button getNextButton(PreAccountBindingActivity activity) {
        return activity.mNextButton;
    }

    public static ImageView getClearImage(PreAccountBindingActivity activity) {
        return activity.mClearImage;
    }

    public static String getCurAccountName(PreAccountBindingActivity activity) {
        return activity.mCurAccountName;
    }

    public static PreAccountLogoutTask setChangeTask(PreAccountBindingActivity activity, PreAccountLogoutTask task) {
        activity.mChangeTask = task;
        return task;
    }

    public static String getRid(PreAccountBindingActivity activity) {
        return activity.mRid;
    }

    public static String getAccount(PreAccountBindingActivity activity) {
        return activity.mAccount;
    }

    public static PreAccountBindingAccountCheckTask setBindTask(PreAccountBindingActivity activity, PreAccountBindingAccountCheckTask task) {
        activity.mBindTask = task;
        return task;
    }

    public static String getTaskResult(PreAccountBindingActivity activity) {
        return activity.mTaskResult;
    }

    public static String getTaskMessage(PreAccountBindingActivity activity) {
        return activity.mTaskMessage;
    }

    public static PreAccountBindingSmsTask setInitTask(PreAccountBindingActivity activity, PreAccountBindingSmsTask task) {
        activity.mInitTask = task;
        return task;
    }

    /**
     * The task result and message are written and read only through these helpers.
     */
    public static String setTaskResult(PreAccountBindingActivity activity, String taskResult) {
        activity.mTaskResult = taskResult;
        return taskResult;
    }

    public static String setTaskMessage(PreAccountBindingActivity activity, String taskMessage) {
        activity.mTaskMessage = taskMessage;
        return taskMessage;
    }

    public static ImgDialogUtils getImgDialogUtils(PreAccountBindingActivity activity) {
        return activity.mImgDialogUtils;
    }

    /**
     * Starts the SMS task only when none is stored, so calling it twice while a task is set runs
     * just one.
     */
    public static void startLoadTask(PreAccountBindingActivity activity) {
        if (activity.mInitTask == null) {
            activity.mInitTask = new PreAccountBindingSmsTask(activity);
            activity.mInitTask.execute(new String[0]);
        }
    }

    /**
     * Opens the register screen with the typed account as "current_account" plus the four original
     * extras. It also uses request code 8, so a RESULT_OK from it finishes this screen too.
     */
    public static void startRegistActivity(PreAccountBindingActivity activity) {
        Intent intent = new Intent(activity, AccountBindingRegistActivity.class);
        intent.putExtra("current_account", activity.mAccount);
        intent.putExtra("rid", activity.mRid);
        intent.putExtra("thirdPartyName", activity.mThirdPartyName);
        intent.putExtra("halfName", activity.mHalfName);
        intent.putExtra("appkey", activity.mAppKey);
        activity.startActivityForResult(intent, 8);
    }

    /**
     * A null here means no custom title is supplied to the base activity; the title text is set in
     * onCreate instead.
     */
    @Override
    public String getCustomTitle() {
        return null;
    }
}
