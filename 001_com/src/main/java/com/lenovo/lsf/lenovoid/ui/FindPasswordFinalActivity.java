/*
 * Final step of a password reset: the user types a new password twice, and the screen checks it
 * locally before starting a FindPasswordRequestTask. onCreate reads the account, rid, captcha, an
 * optional prefilled password and a binding flag from the launching Intent. It then wires the two
 * inputs, their show/hide toggles and the focus order, and attaches text watchers, focus listeners
 * and key listeners. onClick throttles taps and handles back, submit and the two visibility
 * toggles. Companion listeners and tasks reach this screen's state through the static accessors,
 * and onDestroy cancels whichever of the submit and login tasks is still held.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class FindPasswordFinalActivity extends BaseActivity
  implements View.OnClickListener
{
  public String account;
  public Button okButton;
  public EditText passwordInput;
  public EditText confirmInput;
  public ImageView logoView;
  public ImageView passwordToggle;
  public ImageView confirmToggle;
  /**
   * False while the first input shows dots; each tap on passwordToggle flips it along with the
   * transformation method and the icon.
   */
  public boolean passwordVisible;
  public boolean confirmVisible;
  public RelativeLayout inputLayout;
  public RelativeLayout confirmLayout;
  public TextView titleView;
  public TextView subtitleView;
  public ImageView backButton;
  /**
   * Time of the last accepted click in milliseconds; onClick ignores any click less than one
   * second from it.
   */
  public long lastClickTime;
  public String currentAccount;
  public String rid;
  public String captcha;
  public Dialog progressDialog;
  /**
   * Non-null while a submit task is held; onClick starts a new FindPasswordRequestTask only when
   * this is null, so repeated taps do not submit twice.
   */
  public FindPasswordRequestTask submitTask;
  public boolean isBinding;
  /**
   * Guard for startLoginTask in the same way that submitTask guards the submit.
   */
  public FindPasswordLoginTask requestTask;
  public String appPackageName;
  /**
   * Optional prefilled password from the Intent; when present, onCreate fills both inputs with it
   * and enables the OK button.
   */
  public String password;

  // Static accessors used by the listeners and tasks of this screen.
  public static EditText getPasswordInput(FindPasswordFinalActivity activity)
  {
    return activity.passwordInput;
  }

  public static EditText getConfirmInput(FindPasswordFinalActivity activity)
  {
    return activity.confirmInput;
  }

  public static Button getOkButton(FindPasswordFinalActivity activity)
  {
    return activity.okButton;
  }

  public static RelativeLayout getInputLayout(FindPasswordFinalActivity activity)
  {
    return activity.inputLayout;
  }

  public static RelativeLayout getConfirmLayout(FindPasswordFinalActivity activity)
  {
    return activity.confirmLayout;
  }

  public static String setAccount(FindPasswordFinalActivity activity, String account)
  {
    activity.account = account;
    return account;
  }

  public static String getCurrentAccount(FindPasswordFinalActivity activity)
  {
    return activity.currentAccount;
  }

  public static String getCaptcha(FindPasswordFinalActivity activity)
  {
    return activity.captcha;
  }

  public static String getAccount(FindPasswordFinalActivity activity)
  {
    return activity.account;
  }

  /**
   * Returns the value it stores. Passing null lets onClick start a new submit task.
   */
  public static FindPasswordRequestTask setSubmitTask(FindPasswordFinalActivity activity, FindPasswordRequestTask submitTask)
  {
    activity.submitTask = submitTask;
    return submitTask;
  }

  public static Dialog getProgressDialog(FindPasswordFinalActivity activity)
  {
    return activity.progressDialog;
  }

  public static boolean isBinding(FindPasswordFinalActivity activity)
  {
    return activity.isBinding;
  }

  /**
   * Starts a FindPasswordLoginTask only when none is held, so a call made while one is held does
   * nothing; setRequestTask with null reopens this guard.
   */
  public static void startLoginTask(FindPasswordFinalActivity activity)
  {
    if (activity.requestTask == null)
    {
      activity.requestTask = new FindPasswordLoginTask(activity);
      activity.requestTask.execute(new Void[0]);
    }
  }

  public static void showToast(FindPasswordFinalActivity activity, int resId)
  {
    Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
  }

  public static String getRid(FindPasswordFinalActivity activity)
  {
    return activity.rid;
  }

  public static String getAppPackageName(FindPasswordFinalActivity activity)
  {
    return activity.appPackageName;
  }

  public static FindPasswordLoginTask setRequestTask(FindPasswordFinalActivity activity, FindPasswordLoginTask requestTask)
  {
    activity.requestTask = requestTask;
    return requestTask;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(UssDataHelper.getResourceId(this, "layout", "common_layout"));
    this.currentAccount = getIntent().getStringExtra("current_account");
    this.rid = getIntent().getStringExtra("rid");
    this.captcha = getIntent().getStringExtra("captcha");
    this.password = getIntent().getStringExtra("pwd");
    this.appPackageName = getIntent().getStringExtra("appPackageNameappPackageName");
    // The flag defaults to false when the extra is absent, and other classes read it through
    // isBinding().
    this.isBinding = getIntent().getBooleanExtra("isBinding", false);
    this.titleView = ((TextView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_title")));
    this.subtitleView = ((TextView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_subtitle")));
    this.backButton = ((ImageView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back")));
    this.backButton.setOnClickListener(this);
    this.logoView = ((ImageView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_lenovo_logo")));
    this.logoView.setVisibility(View.VISIBLE);
    this.passwordToggle = ((ImageView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img")));
    this.passwordToggle.setVisibility(View.VISIBLE);
    this.passwordToggle.setOnClickListener(this);
    this.passwordInput = ((EditText)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input")));
    this.okButton = ((Button)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button")));
    this.okButton.setOnClickListener(this);
    this.titleView.setText(getStringResId("reset_password"));
    this.subtitleView.setText(getStringResId("findpwd_subtitle3"));
    this.subtitleView.setVisibility(View.VISIBLE);
    this.passwordInput.setHint(getStringResId("login_psw"));
    this.okButton.setText(getStringResId("string_ok_and_login"));
    this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    // Caps typing at 20 characters, which matches the 20-character upper bound of the final
    // password rule in onClick.
    this.passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    this.progressDialog = new ProgressDialog(this);
    this.inputLayout = ((RelativeLayout)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl")));
    this.confirmInput = ((EditText)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm")));
    this.confirmInput.setHint(getStringResId("sure_password"));
    this.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    this.confirmInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
    this.confirmToggle = ((ImageView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm")));
    this.confirmToggle.setVisibility(View.VISIBLE);
    this.confirmToggle.setOnClickListener(this);
    this.passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
    this.confirmToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
    this.confirmLayout = ((RelativeLayout)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_common_rl_confirm")));
    this.confirmLayout.setVisibility(View.VISIBLE);
    // A prefilled password goes into both inputs, so they already match, and each cursor is placed
    // at the end; the OK button is enabled and highlighted straight away.
    if (this.password != null)
    {
      this.passwordInput.setText(this.password);
      this.passwordInput.setSelection(this.password.length());
      this.confirmInput.setText(this.password);
      this.confirmInput.setSelection(this.password.length());
      this.okButton.setEnabled(true);
      this.okButton.setSelected(true);
      this.okButton.setTextColor(Color.parseColor("#ffffff"));
    }
    else
    {
      // With no prefilled password, a runnable is posted on the first input to run 500 ms later.
      this.passwordInput.postDelayed(new FindPasswordFocusRunnable2(this), 500L);
    }
    // The watchers are attached after the prefill above, so setting that text does not trigger
    // them.
    this.passwordInput.addTextChangedListener(new FindPasswordFinalTextWatcher(this));
    this.confirmInput.addTextChangedListener(new FindPasswordTextWatcher2(this));
    this.inputLayout.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "edite_background"));
    this.confirmLayout.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "edite_background"));
    this.passwordInput.setOnFocusChangeListener(new FindPasswordFinalFocusListener(this));
    this.confirmInput.setOnFocusChangeListener(new FindPasswordFinalFocusHandler(this));
    this.passwordInput.setOnKeyListener(new FindPasswordKeyListener2(this));
    this.confirmInput.setOnKeyListener(new FindPasswordKeyListener3(this));
    // Explicit focus links for key navigation run from back to the password input, its toggle, the
    // confirm input, its toggle, and then the OK button; the up links go the other way.
    this.backButton.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
    this.passwordInput.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm"));
    this.passwordInput.setNextFocusRightId(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"));
    this.passwordToggle.setNextFocusLeftId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
    this.passwordToggle.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm"));
    this.confirmInput.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
    this.confirmInput.setNextFocusRightId(UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm"));
    this.confirmToggle.setNextFocusLeftId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm"));
    this.confirmToggle.setNextFocusDownId(UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"));
    this.okButton.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input_confirm"));
    this.confirmInput.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
    this.passwordInput.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "iv_back"));
    this.confirmToggle.setNextFocusUpId(UssDataHelper.getResourceIdRaw(this, "id", "et_common_input"));
  }

  @Override
  public void onClick(View view)
  {
    // Example: a click at 5000 ms is accepted, a click at 5800 is ignored and leaves lastClickTime
    // at 5000, and a click at 6100 is accepted. Math.abs also drops clicks when the clock has
    // moved back by under a second.
    long currentTime = System.currentTimeMillis();
    long dur = currentTime - this.lastClickTime;
    if (Math.abs(dur) < 1000L)
      return;
    this.lastClickTime = currentTime;
    int viewId = view.getId();
    if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_back"))
    {
      super.onBackPressed();
    }
    else
    {
      boolean isEnable;
      if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "bt_common_button"))
      {
        String passwordText = this.passwordInput.getText().toString();
        // Both fields must be equal and non-empty before any other check runs; for example,
        // "Abc12345" against "Abc1234" shows the error toast.
        isEnable = passwordText.equals(this.confirmInput.getText().toString());
        if ((!isEnable) || (passwordText == "") || (passwordText.length() == 0)) {
          showToast(this, getStringResId("erro_password"));
        }
        else if (!UssDataHelper.isNetworkAvailable(this)) {
          UssDataHelper.showNetworkErrorToast(this);
        }
        else {
          // The rules below run in order, and the first one that fails shows its toast and stops.
          // This pattern describes leading or trailing whitespace, such as " Abc12345".
          String regEx1 = "(^\\s+.*)|(.*\\s+$)";
          if (UssDataHelper.matchesPattern(this.passwordInput.getText().toString(), regEx1))
          {
            UssDataHelper.showToastByKey(this, "check_password_space_first_last");
            return;
          }
          // This pattern describes text containing any character outside \x00 to \xff, such as a
          // CJK character.
          regEx1 = "^.*[^\\x00-\\xff].*$";
          if (UssDataHelper.matchesPattern(this.passwordInput.getText().toString(), regEx1))
          {
            UssDataHelper.showToastByKey(this, "check_password_special");
            return;
          }
          // This pattern describes text containing a character other than a letter, a digit,
          // whitespace or the listed punctuation.
          regEx1 = "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$";
          if (UssDataHelper.matchesPattern(this.passwordInput.getText().toString(), regEx1))
          {
            UssDataHelper.showToastByKey(this, "check_password_special");
            return;
          }
          // This pattern describes any character repeated three or more times in a row: "Abc1111x"
          // fails, while "Abc11x1y" passes this rule.
          regEx1 = "^.*(.)\\1{2,}.*$";
          if (UssDataHelper.matchesPattern(this.passwordInput.getText().toString(), regEx1))
          {
            UssDataHelper.showToastByKey(this, "check_password_repeat");
            return;
          }
          // The rule accepts 8 to 20 allowed characters. Its six lookaheads reject text drawn from
          // only one pair of the four classes (upper case, lower case, digits,
          // whitespace/punctuation), so at least three classes are needed. Example: "Abcdefg1"
          // passes, while "abcdefg1" fails the lower-case-and-digits lookahead.
          regEx1 = "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$";
          if (UssDataHelper.matchesPattern(this.passwordInput.getText().toString(), regEx1))
          {
            // While a submit task is held, further valid taps start nothing.
            if (this.submitTask == null)
            {
              this.submitTask = new FindPasswordRequestTask(this);
              this.submitTask.execute(new Void[0]);
            }
          }
          else
          {
            UssDataHelper.showToastByKey(this, "check_password_rules");
            return;
          }
        }
      }
      else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img"))
      {
        // passwordVisible starts false, so the first tap shows plain text through
        // HideReturnsTransformationMethod and switches to the other icon; the next tap restores
        // the dots.
        isEnable = this.passwordVisible;
        if (isEnable)
        {
          this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
          this.passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
          this.passwordVisible = false;
        }
        else
        {
          this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          this.passwordToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_invisible_icon_selector"));
          this.passwordVisible = true;
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        this.passwordInput.setSelection(this.passwordInput.getText().length());
      }
      else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_common_img_confirm"))
      {
        // The same toggle for the confirm field, using its own flag and icon.
        isEnable = this.confirmVisible;
        if (isEnable)
        {
          this.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
          this.confirmToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_visible_icon_selector"));
          this.confirmVisible = false;
        }
        else
        {
          this.confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          this.confirmToggle.setBackgroundResource(UssDataHelper.getResourceId(this, "drawable", "password_invisible_icon_selector"));
          this.confirmVisible = true;
        }
        this.confirmInput.setSelection(this.confirmInput.getText().length());
      }
    }
  }

  public int getStringResId(String name)
  {
    // Looks up a string resource by name after adding a fixed prefix, so callers pass only the
    // short name, such as "reset_password".
    return UssDataHelper.getResourceIdRaw(this, "string", "com_lenovo_lsf_" + name);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Cancels each held task with interruption allowed and clears its field.
    if (this.submitTask != null)
    {
      this.submitTask.cancel(true);
      this.submitTask = null;
    }
    if (this.requestTask != null)
    {
      this.requestTask.cancel(true);
      this.requestTask = null;
    }
  }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
