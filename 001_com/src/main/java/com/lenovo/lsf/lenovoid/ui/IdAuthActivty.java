/*
 * Lets the user pick the phone row or the mail row of an account to verify. onCreate closes the
 * screen at once when no current_account extra is given. It then shows an account containing "@"
 * in the mail row and any other account in the phone row, with subUname in the other row, or hides
 * that row when subUname is absent. Tapping a row records its title as account and starts a
 * CheckImgCodeTask for the name shown there. startSecondActivity opens IdAuthActivtySecond, and an
 * OK result from that screen closes this one with OK too.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.utility.ImgDialogUtils;

public class IdAuthActivty extends BaseActivity
  implements View.OnClickListener
{
  public ImageView backButton;
  public RelativeLayout safePhoneLayout;
  public RelativeLayout safeMailLayout;
  public TextView safePhoneTitle;
  public TextView safeMailTitle;
  /**
   * Non-null while a check is held; startVerifyTask starts a new one only when this is null, and
   * onDestroy cancels it.
   */
  public CheckImgCodeTask verifyTask;
  public String account;
  public String currentAccount;
  public String subUname;
  public ImgDialogUtils dialogUtils;
  public String secondaryTarget;
  public String phoneOrMail;
  /**
   * True when the tapped row shows subUname rather than currentAccount; it is passed on to
   * IdAuthActivtySecond.
   */
  public boolean isSubuser;
  /**
   * Time of the last accepted click in milliseconds, used for the 500 ms throttle in onClick.
   */
  public long lastClickTime;

  /**
   * Runs one CheckImgCodeTask at a time, with the given user name as its only argument; while one
   * is held, further calls do nothing, and setVerifyTask(null) reopens the guard.
   */
  private void startVerifyTask(String user)
  {
    if (this.verifyTask == null)
    {
      this.verifyTask = new CheckImgCodeTask(this, null);
      this.verifyTask.execute(new String[] { user });
    }
  }

  // Static accessors used by the tasks and dialogs of this screen.
  public static String getCurrentAccount(IdAuthActivty activty)
  {
    return activty.currentAccount;
  }

  public static String getSecondaryTarget(IdAuthActivty activty)
  {
    return activty.secondaryTarget;
  }

  public static String getPhoneOrMail(IdAuthActivty activty)
  {
    return activty.phoneOrMail;
  }

  public static CheckImgCodeTask setVerifyTask(IdAuthActivty activty, CheckImgCodeTask verifyTask)
  {
    activty.verifyTask = verifyTask;
    return verifyTask;
  }

  public static String setSecondaryTarget(IdAuthActivty activty, String secondaryTarget)
  {
    activty.secondaryTarget = secondaryTarget;
    return secondaryTarget;
  }

  public static String setPhoneOrMail(IdAuthActivty activty, String phoneOrMail)
  {
    activty.phoneOrMail = phoneOrMail;
    return phoneOrMail;
  }

  public static ImgDialogUtils getDialogUtils(IdAuthActivty activty)
  {
    return activty.dialogUtils;
  }

  /**
   * Forwards the chosen account, the current account, subUname and isSubuser to the next screen,
   * using request code 1 so that onActivityResult receives its result.
   */
  public static void startSecondActivity(IdAuthActivty activty)
  {
    Intent intent = new Intent(activty, IdAuthActivtySecond.class);
    intent.putExtra("current_account", activty.currentAccount);
    intent.putExtra("subUname", activty.subUname);
    intent.putExtra("isSubuser", activty.isSubuser);
    intent.putExtra("account", activty.account);
    activty.startActivityForResult(intent, 1);
  }

  public static void requestVerify(IdAuthActivty activty, String user)
  {
    activty.startVerifyTask(user);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(UssDataHelper.getResourceIdRaw(this, "layout", "com_lenovo_lsf_activity_idauth"));
    this.currentAccount = getIntent().getStringExtra("current_account");
    this.subUname = getIntent().getStringExtra("subUname");

    // Stops before any views are looked up, because the rest of onCreate and onClick call contains
    // on currentAccount.
    if (this.currentAccount == null) {
      finish();
      return;
    }
    this.safePhoneLayout = ((RelativeLayout)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_info_safephone")));
    this.safeMailLayout = ((RelativeLayout)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "rl_info_safemail")));

    this.safePhoneLayout.setOnClickListener(this);
    this.safeMailLayout.setOnClickListener(this);

    this.safePhoneTitle = ((TextView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_safephone_title")));
    this.safeMailTitle = ((TextView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "tv_safemail_title")));
    this.backButton = ((ImageView)findViewById(UssDataHelper.getResourceIdRaw(this, "id", "iv_back")));
    this.backButton.setOnClickListener(this);
    this.dialogUtils = new ImgDialogUtils(this);
    if (this.currentAccount.contains("@"))
    {
      if (this.subUname != null) {
        this.safeMailTitle.setText(this.currentAccount);
        this.safePhoneTitle.setText(this.subUname);
      }
      else
      {
        this.safeMailTitle.setText(this.currentAccount);
        this.safePhoneLayout.setVisibility(View.GONE);
      }
    }
    else if (this.subUname != null)
    {
      this.safePhoneTitle.setText(this.currentAccount);
      this.safeMailTitle.setText(this.subUname);
    }
    else
    {
      this.safePhoneTitle.setText(this.currentAccount);
      this.safeMailLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Clicks less than 500 ms from the last accepted click are dropped and leave lastClickTime
    // unchanged.
    long currentTime = System.currentTimeMillis();
    long dur = currentTime - this.lastClickTime;
    if (Math.abs(dur) < 500L)
      return;
    this.lastClickTime = currentTime;

    // Ignores clicks that arrive after finish has been requested.
    if (isFinishing()) {
      return;
    }
    int viewId = v.getId();
    if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "iv_back"))
      finish();
    else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "rl_info_safephone")) {
      if (!UssDataHelper.isNetworkAvailable(this)) {
        UssDataHelper.showNetworkErrorToast(this);
        return;
      }

      // When currentAccount contains "@", the phone row shows subUname, so the user passed to the
      // task is always the name in the tapped row; isSubuser marks whether that name is subUname.
      this.account = this.safePhoneTitle.getText().toString().trim();
      if (this.currentAccount.contains("@")) {
        this.isSubuser = true;
        startVerifyTask(this.subUname);
      } else {
        this.isSubuser = false;
        startVerifyTask(this.currentAccount);
      }
    } else if (viewId == UssDataHelper.getResourceIdRaw(this, "id", "rl_info_safemail")) {
      if (!UssDataHelper.isNetworkAvailable(this)) {
        UssDataHelper.showNetworkErrorToast(this);
        return;
      }

      // Mirror of the phone branch: an account containing "@" is the name in the mail row, so it
      // is not a sub-user.
      this.account = this.safeMailTitle.getText().toString().trim();
      if (this.currentAccount.contains("@")) {
        this.isSubuser = false;
        startVerifyTask(this.currentAccount);
      } else {
        this.isSubuser = true;
        startVerifyTask(this.subUname);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When the next screen returns RESULT_OK, that result is passed back to this screen's
    // caller and this screen closes.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The dialog is dismissed only when a task was held at destruction.
    if (this.verifyTask != null) {
      this.verifyTask.cancel(true);
      this.verifyTask = null;
      this.dialogUtils.dismissDialog();
    }
  }

    @Override
    public String getCustomTitle() {
        return null;
    }
}
