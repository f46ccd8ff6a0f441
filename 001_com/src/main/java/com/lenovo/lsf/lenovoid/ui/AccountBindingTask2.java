/*
 * Binds a third-party account to the account entered on AccountBindingRegistFinalActivity off the
 * UI thread, then turns the server's answer into UI. onPreExecute reads the cached TgtData for the
 * half name into tgtData and shows a loading dialog. doInBackground passes tgtData and the
 * activity's inputs to bindThirdPartyAccount and, when the reply is not a USS code and the
 * activity has a rid, fetches an ST into stInfo. onPostExecute clears the activity's task
 * reference and hides the loading dialog. It then either shows a message for a USS code or
 * finishes the activity with a result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.userauth.UserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.Logger;

/**
 * Raw AsyncTask: the argument array is ignored, and the result is the server's reply String.
 */
public class AccountBindingTask2 extends AsyncTask
{
  public final AccountBindingRegistFinalActivity activity;
  /**
   * Set on the UI thread in onPreExecute and read in doInBackground; AsyncTask runs them in that
   * order.
   */
  public String tgtData;
  /**
   * Written in doInBackground only when a rid is present and the reply is not a USS code, then
   * read in onPostExecute's rid branch.
   */
  public STInfo stInfo;

  public AccountBindingTask2(AccountBindingRegistFinalActivity activity)
  {
    this.activity = activity;
  }

  public Object doInBackground(Object[] args)
  {
    // Same order as the registration screen's bind (AccountBindingRegistTask), with the SMS code
    // this screen was started with in place of "unknow".
    String result = UserAuthHelper.bindThirdPartyAccount(this.activity, AccountBindingRegistFinalActivity.getCurrentAccount(this.activity),
      AccountBindingRegistFinalActivity.getPassword(this.activity), AccountBindingRegistFinalActivity.getAppKey(this.activity),
      AccountBindingRegistFinalActivity.getThirdPartyName(this.activity), tgtData, "lenovoid_example.lenovo.com",
      AccountBindingRegistFinalActivity.getVerifyCode(this.activity),
      AccountBindingRegistFinalActivity.getHalfName(this.activity));

    // The ST is fetched after a successful bind, for the bound account, so onPostExecute can read
    // stInfo. If this call throws, stInfo stays null and the rid branch below would fail on it.
    if (result != null && !result.regionMatches(true, 0, "USS", 0, 3) && AccountBindingRegistFinalActivity.getRid(this.activity) != null) {
      this.stInfo = LoginFlow.getStWithCachedUser(this.activity, "lenovoid_example.lenovo.com", false);
    }
    // The raw reply goes to onPostExecute, which decides success or failure from its first three
    // characters.
    return result;
  }

  public void onPostExecute(Object value)
  {
    String result = (String)value;
    // Cleared before any branch, so the activity's reference to this task is dropped whatever the
    // outcome.
    AccountBindingRegistFinalActivity.setRegisterTask(this.activity, null);
    CryptoUtils.dismissLoading();
    // Only the part before the first colon is compared: for "USS-0101:detail", codeValue is
    // "USS-0101" and preCodeValue is "USS".
    String codeValue = result.split(":")[0];
    String preCodeValue = codeValue.substring(0, 3);
    if (preCodeValue.equalsIgnoreCase("USS"))
    {
      Logger.debug("AccountBindingRegistFinalActivity", new StringBuilder().append("data :").append(codeValue).toString());

      // Each listed USS code maps to its own string resource, shown through showMessage. USS-0110
      // and USS-0999 show a toast instead, and USS-0191 is matched with contains rather than
      // equality. Any code not listed falls to lenovouser_login_error20.
      if (codeValue.equalsIgnoreCase("USS-0100"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error7"));
      else if (codeValue.equalsIgnoreCase("USS-0101"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error2"));
      else if (codeValue.equalsIgnoreCase("USS-0103"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error1"));
      else if (codeValue.equalsIgnoreCase("USS-0151"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error6"));
      else if (codeValue.equalsIgnoreCase("USS-0111"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error8"));
      else if (codeValue.equalsIgnoreCase("USS-0105"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error3"));
      else if (codeValue.equalsIgnoreCase("USS-0135"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error10"));
      else if (codeValue.equalsIgnoreCase("USS-0110"))
        Toast.makeText(this.activity, this.activity.getResources().getString(UssDataHelper.getResourceId(this.activity, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
      else if (codeValue.equalsIgnoreCase("USS-0999"))
        Toast.makeText(this.activity, this.activity.getResources().getString(UssDataHelper.getResourceId(this.activity, "string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
      else if (codeValue.contains("USS-0191"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "account_link_third_accout_timeout"));
      else if (codeValue.equalsIgnoreCase("USS-0193"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "account_binding_error"));
      else if (codeValue.equalsIgnoreCase("USS-0194"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "account_has_binding_antheor"));
      else if (codeValue.equalsIgnoreCase("USS-0195"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "thirdaccount_has_binding_antheor_lenovoid"));
      else if (codeValue.equalsIgnoreCase("USS-0170"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_register_error3"));
      else if (codeValue.equalsIgnoreCase("USS-0210"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error11"));
      else if (codeValue.equalsIgnoreCase("USS-0220"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error12"));
      else if (codeValue.equalsIgnoreCase("USS-0140")) {
        // USS-0140 shows no message: the activity ends with result code 140 and hands back the
        // typed password under "pwd".
        Intent intent = new Intent();
        intent.putExtra("pwd", AccountBindingRegistFinalActivity.getPassword(this.activity));
        this.activity.setResult(140, intent);
        this.activity.finish();
      }
      else if (codeValue.equalsIgnoreCase("USS-0126"))
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "error_hadbind"));
      else if (codeValue.equalsIgnoreCase("USS-0128")) {
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error23"));
      }
      else
        AccountBindingRegistFinalActivity.showMessage(this.activity, UssDataHelper.getResourceId(this.activity, "string", "lenovouser_login_error20"));
    }
    else if (AccountBindingRegistFinalActivity.getRid(this.activity) != null) {
      // st holds the ticket on success or the ST request's error code otherwise, so the checks
      // below test either one.
      String st = this.stInfo.isStinfo() ? this.stInfo.getSt() : this.stInfo.getErrorCode();
      // USS-0195 from the ST request still returns RESULT_OK, with the account name and the code
      // itself in "st".
      if ("USS-0195".equalsIgnoreCase(st)) {
        Intent intent = new Intent();
        intent.putExtra("username", AccountBindingRegistFinalActivity.getCurrentAccount(this.activity));
        intent.putExtra("st", st);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
      } else if (st.substring(0, 3).equalsIgnoreCase("USS")) {
        // ErrorManager gets the code without its first five characters; for "USS-0101" that is
        // "101".
        String Error = ErrorManager.getInstance().getErrorString(this.activity, st.substring(5));
        Toast.makeText(this.activity, Error, Toast.LENGTH_SHORT).show();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
      } else {
        // The account name is cached under "UserName" before the ticket and its TTL are returned
        // to the caller.
        DataCache.getInstance().setCommenData(this.activity, "UserName", AccountBindingRegistFinalActivity.getCurrentAccount(this.activity));
        Intent intent = new Intent();
        intent.putExtra("username", AccountBindingRegistFinalActivity.getCurrentAccount(this.activity));
        intent.putExtra("st", st);
        intent.putExtra("ttl", this.stInfo.getStTTL());
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
      }
    } else {
      // Without a rid no ST is requested: the account is cached and returned by name alone, with a
      // "success" toast.
      DataCache.getInstance().setCommenData(this.activity, "UserName", AccountBindingRegistFinalActivity.getCurrentAccount(this.activity));

      Intent intent = new Intent();
      intent.putExtra("username", AccountBindingRegistFinalActivity.getCurrentAccount(this.activity));
      this.activity.setResult(Activity.RESULT_OK, intent);
      Toast.makeText(this.activity, "success", Toast.LENGTH_SHORT).show();
      this.activity.finish();
    }
  }

  public void onPreExecute()
  {
    // Read here, on the UI thread, so doInBackground can pass it to the bind; the cache key is the
    // activity's half name.
    this.tgtData = DataCache.getInstance().getUserData(this.activity, "TgtData", AccountBindingRegistFinalActivity.getHalfName(this.activity));

    CryptoUtils.showLoading(this.activity, UssDataHelper.getResourceId(this.activity, "string", "account_binding_progress_description"));
  }
}
