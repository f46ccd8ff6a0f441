package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

/**
 * Loads a service ticket for the cached user, exchanges it for a code, then opens the account info
 * page in the WebView.
 */
public class AccountH5InfoLoadTask extends AsyncTask
{
  public final AccountH5InfoActivity activity;

  public AccountH5InfoLoadTask(AccountH5InfoActivity paramAccountH5InfoActivity)
  {
    this.activity = paramAccountH5InfoActivity;
  }

  public Object doInBackground(Object[] paramArrayOfObject)
  {
    this.activity.mSTInfo = LoginFlow.getStWithCachedUser(this.activity, "lenovoid_example.lenovo.com", true);
    // getStInfo must not return null here, or this throws on the worker thread.
    return LenovoIdServerApi.getSdkCode(this.activity, this.activity.mSTInfo.getSt());
  }

  public void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    AccountH5InfoActivity.setLoadTask(this.activity, null);
    // A null code counts as a network failure. The loading indicator is dismissed only on that
    // path; on success the WebView client is set first, before the URL loads.
    if (str != null)
    {
      AccountH5InfoActivity localAccountH5InfoActivity2 = this.activity;
      String str2 = AccountH5InfoActivity.buildUrl(localAccountH5InfoActivity2, str);
      AccountH5InfoActivity.getWebView(localAccountH5InfoActivity2).setWebViewClient(AccountH5InfoActivity.getWebViewClient(this.activity));
      AccountH5InfoActivity.getWebView(localAccountH5InfoActivity2).loadUrl(str2);
      return;
    }
    CryptoUtils.dismissLoading();
    AccountH5InfoActivity localAccountH5InfoActivity1 = this.activity;
    UssDataHelper.showNetworkErrorToast(localAccountH5InfoActivity1);
  }

  @Override
  public void onPreExecute()
  {
    AccountH5InfoActivity localAccountH5InfoActivity = this.activity;
    CryptoUtils.showLoading(localAccountH5InfoActivity, UssDataHelper.getResourceId(localAccountH5InfoActivity, "string", "common_msg_loading"));
  }
}
