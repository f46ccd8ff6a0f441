/*
 * Gets a service ticket for the cached user off the UI thread, uses that ticket to request a code,
 * and loads a URL built from the code into the activity's WebView. A loading indicator is shown
 * before the work starts. The ticket is stored on the activity as a side effect, and the
 * activity's task reference is cleared once the result arrives.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class AccountH5InfoLoadTask extends AsyncTask
{
  public final AccountH5InfoActivity activity;

  public AccountH5InfoLoadTask(AccountH5InfoActivity activity)
  {
    this.activity = activity;
  }

  public Object doInBackground(Object[] params)
  {
    // The ticket is stored on the activity before it is used. Its getSt() is called on the next
    // line, so getStWithCachedUser must return an object here.
    this.activity.mSTInfo = LoginFlow.getStWithCachedUser(this.activity, "lenovoid_example.lenovo.com", true);
    return LenovoIdServerApi.getSdkCode(this.activity, this.activity.mSTInfo.getSt());
  }

  public void onPostExecute(Object result)
  {
    String code = (String)result;
    // The activity's task reference is cleared on both outcomes, before the result is checked.
    AccountH5InfoActivity.setLoadTask(this.activity, null);
    // A null code is the only failure case. On success the loading indicator stays up, while the
    // failure branch below dismisses it.
    if (code != null)
    {
      String url = AccountH5InfoActivity.buildUrl(this.activity, code);
      AccountH5InfoActivity.getWebView(this.activity).setWebViewClient(AccountH5InfoActivity.getWebViewClient(this.activity));
      AccountH5InfoActivity.getWebView(this.activity).loadUrl(url);
      return;
    }
    CryptoUtils.dismissLoading();
    UssDataHelper.showNetworkErrorToast(this.activity);
  }

  @Override
  public void onPreExecute()
  {
    CryptoUtils.showLoading(this.activity, UssDataHelper.getResourceId(this.activity, "string", "common_msg_loading"));
  }
}
