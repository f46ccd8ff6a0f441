/*
 * Runs the last step of changing the account name, where the user confirms with a password.
 * onCreate reads the new name, the current account and the verification code from the intent, then
 * sets up a masked password field limited to 20 characters and a toggle that shows or hides the
 * password. On confirm, the password is checked, a progress dialog is shown and
 * ChangeAccountNameTask is started. The static helpers give other classes access to the fields
 * they need, and onDestroy cancels the running task.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

public class UpdateAccountNameActivityStepForth extends BaseActivity
  implements View.OnClickListener
{
  public Button confirmButton;
  public String currentAccount;
  public EditText et_pwd_input;
  /**
   * Tracks whether the password is shown in plain text; the visibility icon and the transformation
   * method are switched along with it.
   */
  public boolean isPwdShow = false;
  public ProgressDialog mProgressDialog = null;
  /**
   * Holds the running rename task. While it is non-null, confirm clicks do not start another one;
   * setTask can clear it.
   */
  public ChangeAccountNameTask taskTask = null;
  /**
   * Time of the last accepted click, for the one-second debounce in onClick.
   */
  public long lastClickTime;
  public String logTag = "UpdateAccountNameActivityStepForth";

  public String mPassword;
  public String mPendingName;
  public String newAccountName;
  public String savedPwd;
  public ImageView show_pwd;

  public TextView subTitle;
  public TextView title;

  public ImageView backIv;

  public String verifyCode;

  /**
   * Each static helper reads or writes one field of the given activity, and the setters return the
   * stored value.
   */
  public static Button getConfirmButton(UpdateAccountNameActivityStepForth activity)
  {
    return activity.confirmButton;
  }

  public static EditText getPasswordInput(UpdateAccountNameActivityStepForth activity)
  {
    return activity.et_pwd_input;
  }

  public static String getLogTag(UpdateAccountNameActivityStepForth activity)
  {
    return activity.logTag;
  }

  public static String setSavedPwd(UpdateAccountNameActivityStepForth activity, String pwd)
  {
    activity.savedPwd = pwd;
    return pwd;
  }

  public static String getSavedPwd(UpdateAccountNameActivityStepForth activity)
  {
    return activity.savedPwd;
  }

  public static String setPendingName(UpdateAccountNameActivityStepForth activity, String name)
  {
    activity.mPendingName = name;
    return name;
  }

  public static String getCurrentAccount(UpdateAccountNameActivityStepForth activity)
  {
    return activity.currentAccount;
  }

  public static String getPendingName(UpdateAccountNameActivityStepForth activity)
  {
    return activity.mPendingName;
  }

  public static String getPassword(UpdateAccountNameActivityStepForth activity)
  {
    return activity.mPassword;
  }

  public static String getNewAccountName(UpdateAccountNameActivityStepForth activity)
  {
    return activity.newAccountName;
  }

  public static String getVerifyCode(UpdateAccountNameActivityStepForth activity)
  {
    return activity.verifyCode;
  }

  public static ProgressDialog getProgressDialog(UpdateAccountNameActivityStepForth activity)
  {
    return activity.mProgressDialog;
  }

  public static ChangeAccountNameTask setTask(UpdateAccountNameActivityStepForth activity, ChangeAccountNameTask task)
  {
    activity.taskTask = task;
    return task;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int i = UssDataHelper.getResourceId(this, "layout", "common_layout");
    setContentView(i);
    // The extra keys differ in case and style ("newAccountname", "current_account", "verifyCode"),
    // and the sender has to use exactly these keys.
    this.newAccountName = getIntent().getStringExtra("newAccountname");
    this.currentAccount = getIntent().getStringExtra("current_account");
    this.verifyCode = getIntent().getStringExtra("verifyCode");
    int j = UssDataHelper.getResourceIdRaw(this, "id", "tv_title");
    this.title = ((TextView)findViewById(j));
    j = UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle");
    this.subTitle = ((TextView)findViewById(j));
    j = UssDataHelper.getResourceIdRaw(this, "id", "iv_back");
    this.backIv = ((ImageView)findViewById(j));
    this.backIv.setOnClickListener(this);
    j = UssDataHelper.getResourceIdRaw(this, "id", "et_common_input");
    this.et_pwd_input = ((EditText)findViewById(j));
    j = UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button");
    this.confirmButton = ((Button)findViewById(j));
    this.confirmButton.setOnClickListener(this);
    j = UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img");
    this.show_pwd = ((ImageView)findViewById(j));
    this.show_pwd.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
    this.show_pwd.setVisibility(View.VISIBLE);
    this.show_pwd.setOnClickListener(this);
    // Asks for the soft keyboard on the password field right away. The delayed runnable further
    // down runs again after layout.
    InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
    int i2 = 0;
    imm.showSoftInput(et_pwd_input, i2);
    j = UssDataHelper.getResourceId(this, "string", "string_change_account_last_step_function_description");
    subTitle.setText(j);
    j = UssDataHelper.getResourceId(this, "string", "string_change_account_last_step_please_input_password");
    et_pwd_input.setHint(j);
    j = UssDataHelper.getResourceId(this, "string", "string_set_safemail_ok");
    confirmButton.setText(j);
    et_pwd_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
    InputFilter[] filters = new InputFilter[1];
    int i7 = 20;
    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(i7);
    filters[0] = lengthFilter;
    et_pwd_input.setFilters(filters);
    // An account without "@" gets the phone title, and one with "@" gets the mail title.
    if (!currentAccount.contains("@")){
    	j = UssDataHelper.getResourceId(this, "string", "modify_phone_title");
    	title.setText(j);
    }else{
    	j = UssDataHelper.getResourceId(this, "string", "modify_mail_title");
    	title.setText(j);
    }
    et_pwd_input.addTextChangedListener(new AccountNameTextWatcher(this));
    Runnable r = new AccountNameFocusRunnable(this);
    long i1 = 500L;
    // Runs AccountNameFocusRunnable on the field after 500 ms, once the view is likely attached.
    et_pwd_input.postDelayed(r, i1);
  }

  @Override
  public void onClick(View v)
  {
    long l1 = System.currentTimeMillis();
    // Clicks less than 1000 ms after the last accepted click are ignored. Unlike the other screen,
    // the time is stored before the isFinishing check.
    int bool = (Math.abs(l1 - lastClickTime) < 1000L ? 1 : 0);
    if(bool != 0){
    	return;
    }
    this.lastClickTime = l1;
    if (isFinishing()){
    	return;
    }
    int i = v.getId();
    int i5 = UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button");
    String str;
    if (i == i5){
      this.mPassword = this.et_pwd_input.getText().toString();
      boolean checkResult = true;
      // Input is checked in order: network first, then the pattern. A failure shows a toast or
      // dialog and leaves checkResult false, so no task starts.
      if (!UssDataHelper.isNetworkAvailable(this)){
        UssDataHelper.showNetworkErrorToast(this);
        checkResult =false;
      }else{
    	  str = this.mPassword;
    	  boolean isValid = UssDataHelper.isValidUsername(str);
    	  if (!isValid){
    		  str =  "string_password_pattern_is_wrong";
    		  UssDataHelper.showDialog(this, str);
    		  checkResult = false;
    	  }
      }
      if (checkResult != false){
    	  // The dialog is created once and reused on later confirms. The first time, it is handed
    	  // to DialogUtil with the "modify_setting" message.
    	  if (this.mProgressDialog != null){
    		  this.mProgressDialog.show();
          }else{
        	  this.mProgressDialog = new ProgressDialog(this);
    		  Context baseContext = getBaseContext();
    		  ProgressDialog dialog = this.mProgressDialog;
    		  int messageRes = UssDataHelper.getResourceId(this, "string", "modify_setting");
              String message = getString(messageRes);
              DialogUtil.showLoadingDialog(baseContext, dialog, message);
          }
    	  // If a task is already held, the method returns after showing the dialog, so only one
    	  // rename request is active at a time.
    	  if(this.taskTask != null)
    		  return;
          else{
        	  this.taskTask = new ChangeAccountNameTask(this);
              this.taskTask.execute(new String[0]);
          }
      }
    }else{
    	i5 = UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img");
    	if (i == i5){
    		// Toggles between the masked and plain views and swaps the icon to match the new
    		// state.
    		boolean shouldShowPassword = this.isPwdShow;
    		if(shouldShowPassword)
    		{
    			PasswordTransformationMethod pm = PasswordTransformationMethod.getInstance();
    			this.et_pwd_input.setTransformationMethod(pm);
    			int a = UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector");
    			this.show_pwd.setBackgroundResource(a);
    			this.isPwdShow = false;
    		}else{
    			HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
    			this.et_pwd_input.setTransformationMethod(hideReturnsTransformationMethod);
                int a = UssDataHelper.getResourceId(this, "drawable", "password_invisible_icon_selector");
                this.show_pwd.setBackgroundResource(a);
                this.isPwdShow = true;
    		}
    		// Puts the caret at the end of the text after the display mode changes, so typing
    		// continues where it left off.
    		int length = this.et_pwd_input.getText().length();
    		this.et_pwd_input.setSelection(length);
    	}else{
    	     i5 = UssDataHelper.getResourceIdRaw(this, "id", "iv_back");
    	     if (i == i5)
    	      finish();
    	}
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The task is cancelled after super.onDestroy(), and the field is cleared.
    if (this.taskTask != null)
    {
      this.taskTask.cancel(true);
      this.taskTask = null;
    }
  }

    @Override
    public String getCustomTitle() {
        // Returns null for this screen; the heading text is set on tv_title in onCreate.
        return null;
    }
}
