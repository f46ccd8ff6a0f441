/*
 * Shows the current account name from the "current_account" extra and gives it three setting rows,
 * each with a listener built with this activity. The open methods start the password,
 * personal-information and account-name screens, each passing the same account. The password
 * screen is started with request code 3, and the activity finishes when that request returns
 * result code 4.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.util.ResourceUtil;

public class AccountSettingActivity extends BaseActivity
{
  String currentAccount;
  private TextView accountTextView;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    setContentView(ResourceUtil.getResourceIdRaw(this, "layout", "com_lenovo_lsf_activity_account_settings"));

    this.currentAccount = getIntent().getStringExtra("current_account");

    this.accountTextView = ((TextView)findViewById(ResourceUtil.getResourceIdRaw(this, "id", "current_account_tview")));
    this.accountTextView.setText(this.currentAccount);

    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_my_account_of_password")).setOnClickListener(new SettingClickListener(this));

    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_my_account_personal_information")).setOnClickListener(new AccountSettingFirstClickListener(this));

    findViewById(ResourceUtil.getResourceIdRaw(this, "id", "rl_my_account_change_account")).setOnClickListener(new AccountSettingSecondClickListener(this));
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Only result code 4 for request 3 closes this screen; any other result leaves it open.
    if (3 == paramInt1)
    {
      if (4 == paramInt2)
        finish();
    }
  }

  @Override
  public final String getPageTitle()
  {
    return getString(getStringRes("title_account_setting"));
  }

  final void openChangePassword()
  {
    // SINGLE_TOP keeps a repeated tap from stacking a second copy, and request code 3 pairs with
    // onActivityResult.
    Intent localIntent = new Intent(this, ChangePasswordFirstActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent.putExtra("current_account", this.currentAccount);
    startActivityForResult(localIntent, 3);
  }

  final void openMyselfInformation()
  {
    Intent localIntent = new Intent(this, MyselfInformationActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent.putExtra("current_account", this.currentAccount);
    startActivity(localIntent);
  }

  final void openUpdateAccountName()
  {
    Intent localIntent = new Intent(this, UpdateAccountNameActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent.putExtra("current_account", this.currentAccount);
    startActivity(localIntent);
  }
}
