/*
 * Lets the user enter a new account name and checks it before any work starts. The field is set up
 * for email when the current account contains "@" and for a phone number otherwise. onCreate reads
 * the current account from the launching intent and fills the shared layout. onClick validates the
 * trimmed input and starts an UpdateAccountNameTask2 behind a progress dialog. The public static
 * accessors give that task, the UpdateAccountCaptchaTask and the listeners access to the fields,
 * and navigateToStepThird hands both names on. A task starts only while its field is null, and
 * onDestroy cancels and clears both task fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class UpdateAccountNameActivityStepSecond extends BaseActivity implements View.OnClickListener{
    public EditText inputField;
    public Button confirmButton;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView backButton;
    public ImageView clearButton;
    /**
     * Read from the "current_account" extra in onCreate. Whether it contains "@" picks the email
     * or phone branch in both onCreate and onClick, so it must not be null.
     */
    public String currentAccount;
    public ProgressDialog progressDialog;
    /**
     * A task is created only while this field is null. The static setter lets other code clear it
     * so a later confirm can start a new one.
     */
    public UpdateAccountNameTask2 captchaTask;
    /**
     * startCheckTask creates a task only while this is null. setCheckTask and onDestroy are the
     * ways it is reset.
     */
    public UpdateAccountCaptchaTask checkTask;
    public ImgDialogUtils imgDialogUtils;
    public String savedFirst;
    public String savedSecond;
    /**
     * Trimmed input captured on confirm. startCheckTask sends it to UpdateAccountCaptchaTask, and
     * navigateToStepThird puts it in the "newAccountname" extra.
     */
    public String newAccountName;

    // Accessors used by the tasks and listeners of this screen.
    public static EditText getInputField(UpdateAccountNameActivityStepSecond second) {
        return second.inputField;
    }

    public static Button getConfirmButton(UpdateAccountNameActivityStepSecond second) {
        return second.confirmButton;
    }

    public static ImageView getClearButton(UpdateAccountNameActivityStepSecond second) {
        return second.clearButton;
    }

    public static String getCurrentAccount(UpdateAccountNameActivityStepSecond second) {
        return second.currentAccount;
    }

    public static UpdateAccountCaptchaTask setCheckTask(UpdateAccountNameActivityStepSecond second,
            UpdateAccountCaptchaTask task) {
        second.checkTask = task;
        return task;
    }

    public static ProgressDialog getProgressDialog(UpdateAccountNameActivityStepSecond second) {
        return second.progressDialog;
    }

    public static ProgressDialog setProgressDialog(UpdateAccountNameActivityStepSecond second,
            ProgressDialog dialog) {
        second.progressDialog = dialog;
        return dialog;
    }

    public static ImgDialogUtils getImgDialogUtils(UpdateAccountNameActivityStepSecond second) {
        return second.imgDialogUtils;
    }

    public static String setNewAccountName(UpdateAccountNameActivityStepSecond second, String name) {
        second.newAccountName = name;
        return name;
    }

    /**
     * Passes the new name and current account under the keys step three reads in its onCreate.
     * "newAccountname" has a lowercase n on both sides, so renaming the key means changing both
     * files. SINGLE_TOP reuses a step three already on top instead of stacking another.
     */
    public static void navigateToStepThird(UpdateAccountNameActivityStepSecond second) {
        Intent intent = new Intent(second, UpdateAccountNameActivityStepThird.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", second.newAccountName);
        intent.putExtra("current_account", second.currentAccount);
        second.startActivity(intent);
    }

    /**
     * Runs UpdateAccountCaptchaTask with the stored new name, at most one at a time. A second call
     * before the field is cleared does nothing.
     */
    public static void startCheckTask(UpdateAccountNameActivityStepSecond second) {
        if (second.checkTask == null) {
            UpdateAccountCaptchaTask task = new UpdateAccountCaptchaTask(second);
            second.checkTask = task;
            task.execute(new String[]{second.newAccountName});
        }
    }

    public static UpdateAccountNameTask2 setCaptchaTask(UpdateAccountNameActivityStepSecond second,
            UpdateAccountNameTask2 task) {
        second.captchaTask = task;
        return task;
    }

    public static String getNewAccountName(UpdateAccountNameActivityStepSecond second) {
        return second.newAccountName;
    }

    @Override
    public void onClick(View v) {
        // Becomes true only when every check for the confirm button passes.
        boolean canTaskStart = false;
        int id = v.getId();
        // View ids are looked up by resource name at runtime, so clicks are matched against these
        // lookups rather than compile-time constants.
        if (id == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")) {
            newAccountName = (inputField.getText()).toString().trim();
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
            } else if (TextUtils.isEmpty(newAccountName)) {
                UssDataHelper.showDialog(this, "string_account_is_empty");
            } else if (currentAccount.contains("@")) {
                if (!UssDataHelper.isValidEmail(newAccountName)) {
                    UssDataHelper.showEmailErrorToast(this);
                } else {
                    canTaskStart = true;
                }
            } else if (!UssDataHelper.isValidUserId(newAccountName)) {
                UssDataHelper.showPhoneErrorToast(this);
            } else {
                canTaskStart = true;
            }
            if (canTaskStart) {
                // The dialog is built once and only shown again on later taps, so repeated
                // confirms reuse the same instance.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showLoadingDialog(getBaseContext(), progressDialog,
                            getString(UssDataHelper.getResourceIdRaw(this, "string",
                                    "com_lenovo_lsf_string_getting_captcha_with_point")));
                } else {
                    progressDialog.show();
                }
                // A tap while a task is still held shows the dialog but starts no second task.
                if (captchaTask == null) {
                    captchaTask = new UpdateAccountNameTask2(this);
                    captchaTask.execute(new Void[0]);
                }
            }
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_back")) {
            finish();
        } else if (id == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")) {
            // The clear icon only empties the field; the text watcher registered in onCreate sees
            // that change like any other edit.
            inputField.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UssDataHelper.getResourceId(this,"layout", "common_layout"));
        // Precondition: the launching intent carries this extra, because contains is called on it
        // below and a null would throw.
        currentAccount = getIntent().getStringExtra("current_account");
        backButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
        backButton.setOnClickListener(this);
        inputField = (EditText) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
        confirmButton = (Button) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title"));
        subtitleView = (TextView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle"));
        subtitleView.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"));
        clearButton.setOnClickListener(this);
        clearButton.setBackgroundResource(getDrawableResId("clear_edittext"));
        getResources().getStringArray(UssDataHelper.getResourceIdRaw(this, "array", "emails"));
        // Both branches set the same button text. They differ in input type, hint and title, and
        // in a subtitle that also depends on the oversea style flag.
        if (currentAccount.contains("@")) {
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            inputField.setHint(UssDataHelper.getResourceId(this, "string", "new_email_number"));
            confirmButton.setText(UssDataHelper.getResourceId(this, "string", "modify_verify_rightnow"));
            titleView.setText(UssDataHelper.getResourceId(this, "string", "modify_mail_title"));
            if (SdkConfig.isOverseaStyle(this)) {
                subtitleView.setText(UssDataHelper.getResourceId(this, "string", "modify_oversea_mail_subtitle"));
            } else {
                subtitleView.setText(UssDataHelper.getResourceId(this, "string", "modify_mail_subtitle"));
            }
        } else {
            inputField.setInputType(InputType.TYPE_CLASS_PHONE);
            inputField.setHint(UssDataHelper.getResourceId(this, "string", "new_phone_number"));
            confirmButton.setText(UssDataHelper.getResourceId(this, "string", "modify_verify_rightnow"));
            titleView.setText(UssDataHelper.getResourceId(this, "string", "modify_phone_title"));
            if (SdkConfig.isOverseaStyle(this)) {
                subtitleView.setText(UssDataHelper.getResourceId(this,"string", "modify_oversea_phone_subtitle"));
            } else {
                subtitleView.setText(UssDataHelper.getResourceId(this,"string", "modify_phone_subtitle"));
            }
        }
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        // Focus is requested through a runnable posted 500 ms later, while the soft keyboard
        // request below is made right away.
        inputField.postDelayed(new UpdateAccountNameFocusRunnable(this), 500L);
        InputMethodManager inputManager = (InputMethodManager) inputField.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputField, 0);
        imgDialogUtils = new ImgDialogUtils(this);
        // The watcher and key listener receive this activity and reach its fields through the
        // static accessors.
        inputField.addTextChangedListener(new UpdateAccountNameTextWatcher(this));
        inputField.setOnKeyListener(new UpdateAccountNameKeyListener(this));
    }

    @Override
    public void onDestroy() {
        // Both held tasks are cancelled with interruption allowed, and their fields are cleared.
        super.onDestroy();
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        if (captchaTask != null) {
            captchaTask.cancel(true);
            captchaTask = null;
        }
    }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
