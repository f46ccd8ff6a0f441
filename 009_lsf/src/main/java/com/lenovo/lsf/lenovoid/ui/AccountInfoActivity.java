/*
 * Shows the signed-in account's settings screen and routes taps to the screens that change it. The
 * account name comes from the "current_account" extra or, when that is absent, from SingleUserAuth
 * inside LSF and LocalAccountHelper elsewhere, and the activity finishes when none is found.
 * onResume re-reads the name, adapts the rows for oversea and non-LSF setups, wires the click
 * listeners, may show a one-time password prompt, and starts the deputy and third-party loader
 * tasks. Fields filled by those tasks and by the bind-state setters (bindAccountInfo, tids, bind
 * types, checked flags) decide what onClick does. A non-null task field blocks starting another
 * task of that kind.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.lenovoid.data.AccountDataStore;
import com.lenovo.lsf.lenovoid.userauth.LocalAccountHelper;
import com.lenovo.lsf.lenovoid.userauth.SingleUserAuth;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.MessageUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener
{
  EditText passwordEdit;
  RelativeLayout passwordLayout;
  ThirdPartyBindingTask thirdPartyTask;
  private TextView modifyAccountText;
  TextView accountNameView;
  String qqTid;
  boolean deputyChecked;
  boolean thirdPartyChecked;
  private View passwordItemView;
  Button activateButton;
  AccountItemView qqRow;
  UserInfoLoadTask deputyTask;
  LogoutTask pendingTask;
  RelativeLayout qqRowLayout;
  RelativeLayout sinaRowLayout;
  String sinaTid;
  String curAccountName;
  private volatile int qqRefCount;
  private volatile int sinaRefCount;
  String sinaBindType;
  String qqBindType;
  PasswordChangeTask realmTask;
  private long lastLogoutClickTime;
  Button showPasswordButton;
  /**
   * Armed in onCreate and cleared just before the prompt is shown, so the prompt appears at most
   * once per instance even though onResume runs many times.
   */
  private boolean passwordPromptPending = false;
  AccountItemView passwordRow;
  boolean busy;
  View thirdDivider;
  String lastAccount;
  AccountItemView sinaRow;
  String realm;
  com.lenovo.lsf.lenovoid.network.UserInfo bindAccountInfo;
  PasswordResetTask tgtFetchTask;
  String tgtData;
  AccountItemView deputyRow;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(ResourceUtil.getResourceIdRaw(this, "layout", "com_lenovo_lsf_activity_account_info"));

    // Arms the registration-password prompt that onResume checks.
    this.passwordPromptPending = true;

    // The caller's extra wins; the stored account is only a fallback when the extra is missing.
    this.curAccountName = getIntent().getStringExtra("current_account");
    if (this.curAccountName == null) {
      if (LenovoIdUtils.isRunningInLsf(this))
        this.curAccountName = SingleUserAuth.getAccountName(this);
      else
        this.curAccountName = LocalAccountHelper.getAccountName(this);
    }
    // Without an account no row has anything to act on, so the screen closes, and the return skips
    // the view setup that would dereference the null name.
    if (this.curAccountName == null)
    {
      Logger.log("AccountInfoActivity", "curAccountName == null");
      finish();
      return;
    }
    // Both counters start balanced, so the QQ and Sina rows begin clickable.
    this.qqRefCount = 0;
    this.sinaRefCount = 0;

    this.modifyAccountText = ((TextView)findViewById(ResourceUtil.getResourceId(this, "id", "modify_account")));
    this.modifyAccountText.setOnClickListener(this);
    this.accountNameView = ((TextView)findViewById(ResourceUtil.getResourceId(this, "id", "tv_account")));
    this.accountNameView.setText(this.curAccountName);

    // Each AccountItemView wraps the row with the given id, so the row's icon, title, status and
    // clickability can be set through one object.
    this.passwordRow = new AccountItemView(this, ResourceUtil.getResourceIdRaw(this, "id", "modify_password_state"));
    this.deputyRow = new AccountItemView(this, ResourceUtil.getResourceIdRaw(this, "id", "deputy_account_state"));
    this.sinaRow = new AccountItemView(this, ResourceUtil.getResourceIdRaw(this, "id", "sina_account_state"));
    this.qqRow = new AccountItemView(this, ResourceUtil.getResourceIdRaw(this, "id", "qq_account_state"));

    this.qqRowLayout = ((RelativeLayout)findViewById(ResourceUtil.getResourceId(this, "id", "qq_account_state")));

    this.sinaRowLayout = ((RelativeLayout)findViewById(ResourceUtil.getResourceId(this, "id", "sina_account_state")));

    // setDescription and updateTitle both need curAccountName, which is non-null at this point.
    checkLogin();
    this.passwordRow.setDescription(this.curAccountName);
    updateTitle();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // Runs the same login check again whenever the screen comes back from being stopped.
    checkLogin();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    String str;
    // The stored account is read on every resume, so the name shown is the current stored one, not
    // the intent extra used in onCreate.
    if (LenovoIdUtils.isRunningInLsf(this))
      str = SingleUserAuth.getAccountName(this);
    else
      str = LocalAccountHelper.getAccountName(this);
    this.curAccountName = str;
    Logger.log("AccountInfoActivity", "onResume curAccountName = " + this.curAccountName);
    // The account may have been removed while the screen was in the background, so the null check
    // is repeated here.
    if (this.curAccountName == null)
    {
      Logger.log("AccountInfoActivity", "curAccountName == null");
      finish();
      return;
    }
    this.accountNameView.setText(this.curAccountName);

    // Oversea builds hide the binding rows and the info arrow and make the password row read-only.
    if (AppConfig.isOversea(this))
    {
      ((TextView)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "tv_my_account_info"))).setVisibility(View.INVISIBLE);

      findViewById(ResourceUtil.getResourceIdRaw(this, "id", "tv_password_about_divider")).setVisibility(View.VISIBLE);

      ((TextView)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "tv_account_binding"))).setVisibility(View.INVISIBLE);

      ((TextView)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "tv_account_setting_account_arrow"))).setVisibility(View.INVISIBLE);

      ((ViewGroup)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_account_setting_password"))).setVisibility(View.VISIBLE);

      this.passwordRow.hideIcon();
      this.passwordRow.setClickable(false);
      this.deputyRow.hide();
      this.sinaRow.hide();
      this.qqRow.hide();
    }
    else if (!LenovoIdUtils.isRunningInLsf(this))
    {
      ((ViewGroup)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_account_setting_other"))).setVisibility(View.INVISIBLE);

      findViewById(ResourceUtil.getResourceIdRaw(this, "id", "v_account_setting_diverd_other")).setVisibility(View.INVISIBLE);
    }
    // These views are looked up and their listeners set on every resume; setting a listener again
    // just replaces the previous one.
    this.activateButton = ((Button)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "btn_activate")));
    this.activateButton.setOnClickListener(this);
    this.thirdDivider = findViewById(ResourceUtil.getResourceIdRaw(this, "id", "third_divider"));

    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "deputy_account_state")).setOnClickListener(this);

    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "modify_password_state")).setOnClickListener(this);

    this.sinaRowLayout.setOnClickListener(this);
    this.qqRowLayout.setOnClickListener(this);

    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "my_account_infor")).setOnClickListener(this);
    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_account_setting_other")).setOnClickListener(this);
    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_account_setting_logout")).setOnClickListener(this);

    // The default is "", so a missing key never matches the marker and no prompt is shown.
    String str2 = getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).getString("lenovoid_reg_pwd_key", "");
    if ((this.passwordPromptPending) && ("lenovoid_reg_pwd_value".equals(str2)))
    {
      // Cleared before the dialog is built, so a later resume cannot show a second prompt.
      this.passwordPromptPending = false;

      // passwordItemView is only inflated on this path; showPasswordDialog depends on it having
      // been set here first.
      this.passwordItemView = View.inflate(this, ResourceUtil.getResourceIdRaw(this, "layout", "com_lenovo_lsf_pwd_item"), null);

      this.showPasswordButton = ((Button)this.passwordItemView.findViewById(ResourceUtil.getResourceId(this, "id", "pw_showPW")));

      this.passwordEdit = ((EditText)this.passwordItemView.findViewById(ResourceUtil.getResourceId(this, "id", "pw_password_edit")));

      this.passwordLayout = ((RelativeLayout)this.passwordItemView.findViewById(ResourceUtil.getResourceId(this, "id", "pw_relative")));

      this.passwordEdit.setTypeface(Typeface.SANS_SERIF);
      this.showPasswordButton.setOnClickListener(new PasswordVisibilityToggleListener(this));
      this.passwordEdit.setOnFocusChangeListener(new PasswordFieldFocusListener(this));

      showPasswordDialog();
    }
    // All binding rows start hidden; showBindRows is the only method here that makes them visible
    // again.
    hideBindRows("all");

    // The null check keeps repeated resumes from starting a second loader while the field still
    // holds one.
    if (this.deputyTask == null)
    {
      this.deputyTask = new UserInfoLoadTask(this, (byte)0);
      this.deputyTask.execute(new Void[0]);
    }
    if (this.thirdPartyTask == null)
    {
      this.thirdPartyTask = new ThirdPartyBindingTask(this, (byte)0);
      this.thirdPartyTask.execute(new Void[0]);
    }
  }

  @Override
  protected void onDestroy()
  {
    // Each running task is cancelled and its field cleared. Any exception is swallowed so that
    // super.onDestroy still runs.
    try
    {
      if (this.deputyTask != null)
      {
        this.deputyTask.cancel(true);
        this.deputyTask = null;
      }
      if (this.thirdPartyTask != null)
      {
        this.thirdPartyTask.cancel(true);
        this.thirdPartyTask = null;
      }
      if (this.pendingTask != null)
      {
        this.pendingTask.cancel(true);
        this.pendingTask = null;
      }
    }
    catch (Exception localException)
    {
    }
    super.onDestroy();
  }

  final void updateTitle()
  {
    if (this.curAccountName.contains("@"))
    {
      this.deputyRow.setIconResource(getDrawableRes("deputy_phone_icon"));
      this.deputyRow.setTitleResource(getStringRes("bind_phone"));
    }
    else
    {
      this.deputyRow.setTitleResource(getStringRes("bind_email"));

      this.deputyRow.setIconResource(getDrawableRes("deputy_email_icon"));
    }
  }

  @Override
  public final String getPageTitle()
  {
    return getString(getStringRes("title_account_setting"));
  }

  // The row stays disabled while any request for it is still pending
  private synchronized void adjustQqRefCount(boolean paramBoolean)
  {
    // true means a request has finished: the count drops and the row becomes clickable again only
    // at zero. false means a request is starting: the row is disabled when the count is zero, then
    // the count rises. Example: start, start gives a count of 2 with the row disabled after the
    // first call; finish gives 1 and the row stays disabled; the second finish gives 0 and the row
    // is enabled.
    if (paramBoolean)
    {
      this.qqRefCount -= 1;
      if (this.qqRefCount == 0)
        this.qqRow.setClickable(paramBoolean);
    }
    else
    {
      if (this.qqRefCount == 0)
        this.qqRow.setClickable(paramBoolean);
      this.qqRefCount += 1;
    }
  }

  /**
   * Same counting as adjustQqRefCount, applied to the Sina row.
   */
  private synchronized void adjustSinaRefCount(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.sinaRefCount -= 1;
      if (this.sinaRefCount == 0)
        this.sinaRow.setClickable(paramBoolean);
    }
    else
    {
      if (this.sinaRefCount == 0)
        this.sinaRow.setClickable(paramBoolean);
      this.sinaRefCount += 1;
    }
  }

  public void onClick(View paramView)
  {
    // Resource ids are resolved by name at run time, so they are not compile-time constants; the
    // dispatch uses an if-chain instead of a switch.
    int i = paramView.getId();

    if (i ==
      ResourceUtil.getResourceIdRaw(this, "id", "modify_account"))
    {
      Intent localIntent1 = new Intent(this, UpdateAccountNameActivity.class);
      // FLAG_ACTIVITY_SINGLE_TOP keeps a repeated tap from stacking a second copy of the target
      // screen.
      localIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      localIntent1.putExtra("current_account", this.curAccountName);
      startActivity(localIntent1);
    }
    else if (i == 
      ResourceUtil.getResourceIdRaw(this, "id", "btn_activate"))
    {
      // Stops on an empty account name or no network, each with its own toast.
      if (!verificateActivateMess())
        return;

      // Email accounts are activated by mail and all other names by phone.
      if (LenovoIdUtils.isEmailAddress(this.curAccountName))
      {
        Intent localIntent2 = new Intent(this, ActivationbyMailActivity.class);
        localIntent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        localIntent2.putExtra("current_account", this.curAccountName);
        startActivity(localIntent2);
      }
      else
      {
        Intent localIntent3 = new Intent(this, ActivationbyPhoneActivity.class);
        localIntent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        localIntent3.putExtra("current_account", this.curAccountName);
        startActivity(localIntent3);
      }
    }
    else if (i == 
      ResourceUtil.getResourceIdRaw(this, "id", "deputy_account_state"))
    {
      boolean bool = false;
      String str = null;
      // The bind screen opens only once user info has loaded. The deputy flag is true only when a
      // deputy account with a non-empty name exists; otherwise it is false and the name extra is
      // null.
      if (this.bindAccountInfo != null)
      {
        if ((this.bindAccountInfo.getDeputyAccount() != null) && (!TextUtils.isEmpty(this.bindAccountInfo.getDeputyAccount().getAccountName())))
        {
          bool = true;
          str = this.bindAccountInfo.getDeputyAccount().getAccountName();
        }
        Intent localIntent4 = new Intent(this, SetSafemailOrBindPhoneNumActivity.class);
        localIntent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        localIntent4.putExtra("current_account", this.curAccountName);
        localIntent4.putExtra("isBindDeputyAccount", bool);
        localIntent4.putExtra("bindAccountName", str);
        startActivity(localIntent4);
      }
      else if ((!this.deputyChecked) && (this.deputyTask == null))
      {
        this.deputyTask = new UserInfoLoadTask(this, (byte)0);
        this.deputyTask.execute(new Void[0]);
      }
    }
    else if (i == 
      ResourceUtil.getResourceIdRaw(this, "id", "modify_password_state"))
    {
      Intent localIntent5 = new Intent(this, ChangePasswordFirstActivity.class);
      localIntent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      localIntent5.putExtra("current_account", this.curAccountName);
      // Started with request code 3, so the password screen's result comes back to
      // onActivityResult.
      startActivityForResult(localIntent5, 3);
    }
    else if (i == 
      ResourceUtil.getResourceIdRaw(this, "id", "sina_account_state"))
    {
      // A tap starts the third-party loader when qqTid is still empty, no check has finished and
      // no loader is held. Otherwise the bind screen opens only when setSinaBindType has set a
      // bind type.
      if ((TextUtils.isEmpty(this.qqTid)) && (!this.thirdPartyChecked) && (this.thirdPartyTask == null))
      {
        this.thirdPartyTask = new ThirdPartyBindingTask(this, (byte)0);
        this.thirdPartyTask.execute(new Void[0]);
      }
      else if (!TextUtils.isEmpty(this.sinaBindType))
      {
        Intent localIntent6 = new Intent(this, BindThirdActivity.class);
        localIntent6.putExtra("bindType", this.sinaBindType);
        localIntent6.putExtra("username", this.curAccountName);
        localIntent6.putExtra("tid", this.sinaTid);
        localIntent6.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(localIntent6);
      }

    }
    else if (i == 
      ResourceUtil.getResourceIdRaw(this, "id", "qq_account_state"))
    {
      // When the loader is not restarted, the bind screen opens with whatever qqBindType and qqTid
      // currently hold.
      if ((TextUtils.isEmpty(this.qqTid)) && (!this.thirdPartyChecked) && (this.thirdPartyTask == null))
      {
        this.thirdPartyTask = new ThirdPartyBindingTask(this, (byte)0);
        this.thirdPartyTask.execute(new Void[0]);
      }
      else
      {
        Intent localIntent7 = new Intent(this, BindThirdActivity.class);
        localIntent7.putExtra("bindType", this.qqBindType);
        localIntent7.putExtra("username", this.curAccountName);
        localIntent7.putExtra("tid", this.qqTid);
        localIntent7.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(localIntent7);
      }

    }
    else if (i == 
      ResourceUtil.getResourceIdRaw(this, "id", "my_account_infor"))
    {
      Intent localIntent8 = new Intent(this, MyselfInformationActivity.class);
      localIntent8.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      localIntent8.putExtra("current_account", this.curAccountName);
      startActivity(localIntent8);
    }
    else if (i ==
      ResourceUtil.getResourceIdRaw(this, "id", "rl_account_setting_other"))
    {
      // The implicit action is limited to the com.lenovo.lsf package, so only that package can
      // resolve it.
      Intent localIntent9 = new Intent("com.lenovo.lsf.lenovoid.action.SHOW_ABOUT");
      localIntent9.setPackage("com.lenovo.lsf");
      startActivity(localIntent9);
    }
    else if (i ==
      ResourceUtil.getResourceIdRaw(this, "id", "rl_account_setting_logout"))
    {
      // A tap within 500 ms of the last accepted tap is ignored, so the confirm dialog cannot be
      // opened twice.
      if (!isFastReClick())
      {
        String str1 = getStringRes("logout_are_you_sure_logout_lenovo_account");
        String str2 = getStringRes("lenovouser_btn_ok");
        String str3 = getStringRes("lenovouser_btn_cancel");
        // The logout itself is left to LogoutCallback, which the dialog is given for the confirm
        // and cancel buttons.
        DialogUtil.showCustomDialog(this, "myaccount_string_logout", str1, null, str2, str3, true, new LogoutCallback(this));
      }
    }
  }

  private boolean verificateActivateMess()
  {
    if (TextUtils.isEmpty(this.curAccountName))
    {
      MessageUtil.showToastText(this, "lenovouser_login_error7");

      return false;
    }
    if (!NetworkUtil.isNetworkAvailable(this))
    {
      MessageUtil.showToastText(this, "lenovouser_register_sendfailure");

      return false;
    }
    return true;
  }

  /**
   * Only accepted taps update the timestamp. Example: accepted at 1000 ms, a tap at 1300 ms is
   * ignored, and a tap at 1600 ms is accepted because 600 ≥ 500. Math.abs also rejects a tap when
   * the clock has moved back by less than 500 ms.
   */
  private boolean isFastReClick()
  {
    long l = System.currentTimeMillis();
    boolean bool = Math.abs(l - this.lastLogoutClickTime) < 500L;
    if (!bool)
      this.lastLogoutClickTime = l;
    return bool;
  }

  /**
   * Uses passwordItemView, so it must run after onResume has inflated that view.
   */
  final void showPasswordDialog()
  {
    DialogUtil.showDialog(this, "pwd", this.passwordItemView, ResourceUtil.getResourceId(this, "string", "change_string_confirm"), new PasswordChangeCallback(this));
  }

  /**
   * Matching ignores case, and a key other than sina, qq or all changes nothing. Hiding either
   * single row also hides the shared divider.
   */
  final void hideBindRows(String paramString)
  {
    if (paramString.equalsIgnoreCase("sina"))
    {
      this.sinaRowLayout.setVisibility(View.GONE);
      this.thirdDivider.setVisibility(View.GONE);
    }
    if (paramString.equalsIgnoreCase("qq"))
    {
      this.qqRowLayout.setVisibility(View.GONE);
      this.thirdDivider.setVisibility(View.GONE);
    }
    if (paramString.equalsIgnoreCase("all"))
    {
      this.qqRowLayout.setVisibility(View.GONE);
      this.sinaRowLayout.setVisibility(View.GONE);
      this.thirdDivider.setVisibility(View.GONE);
    }
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Start failures
   * are only logged.
   */
  static void openUserSetting(Context paramContext)
  {
    try
    {
      Intent localIntent = new Intent();
      localIntent.setClass(paramContext, PsUserSettingActivity.class);
      localIntent.putExtra("account", LocalAccountHelper.getAccountName(paramContext));
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      paramContext.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Besides the status text and icon, the bind type string is kept because the QQ tap passes it to
   * BindThirdActivity.
   */
  final void setQqBindState(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.qqRow.setStatusResource(getStringRes("third_bind"));
      this.qqRow.setIconResource(getDrawableRes("qq_icon_bind"));
      this.qqBindType = "qqsns_binded";
    }
    else
    {
      this.qqRow.setStatusResource(getStringRes("third_unbind"));
      this.qqRow.setIconResource(getDrawableRes("qq_icon_unbind"));
      this.qqBindType = "qqsns_tobind";
    }
  }

  /**
   * Mirrors setQqBindState for Sina; a non-empty sinaBindType is what lets the Sina tap open the
   * bind screen.
   */
  final void setSinaBindState(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.sinaRow.setStatusResource(getStringRes("third_bind"));
      this.sinaRow.setIconResource(getDrawableRes("sina_icon_bind"));
      this.sinaBindType = "sina_binded";
    }
    else
    {
      this.sinaRow.setStatusResource(getStringRes("third_unbind"));
      this.sinaRow.setIconResource(getDrawableRes("sina_icon_unbind"));
      this.sinaBindType = "sina_tobind";
    }
  }

  /**
   * Mirror of hideBindRows: showing either single row also shows the shared divider.
   */
  final void showBindRows(String paramString)
  {
    if (paramString.equalsIgnoreCase("sina"))
    {
      this.sinaRowLayout.setVisibility(View.VISIBLE);
      this.thirdDivider.setVisibility(View.VISIBLE);
    }
    if (paramString.equalsIgnoreCase("qq"))
    {
      this.qqRowLayout.setVisibility(View.VISIBLE);
      this.thirdDivider.setVisibility(View.VISIBLE);
    }
    if (paramString.equalsIgnoreCase("all"))
    {
      this.qqRowLayout.setVisibility(View.VISIBLE);
      this.sinaRowLayout.setVisibility(View.VISIBLE);
      this.thirdDivider.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The stored TgtData for this account is read first. An empty value is only logged, and the task
   * still starts; at most one task is started while the field is set.
   */
  final void startTgtTask()
  {
    AccountDataStore.getInstance();
    this.tgtData = AccountDataStore.getValue(this, "TgtData", this.curAccountName);
    if (TextUtils.isEmpty(this.tgtData))
      Logger.log("AccountInfoActivity", "tgt == null");
    if (this.tgtFetchTask == null)
    {
      this.tgtFetchTask = new PasswordResetTask(this, (byte)0);
      this.tgtFetchTask.execute(new Void[0]);
    }
  }

  /**
   * The realm is read from config before the task starts, and a held task blocks starting a second
   * one.
   */
  final void startRealmTask()
  {
    this.realm = LenovoIdUtils.getConfigValue("lenovoid:realm", this);
    if (this.realmTask == null)
    {
      this.realmTask = new PasswordChangeTask(this, (byte)0);
      this.realmTask.execute(new Void[0]);
    }
  }
}
