/*
 * Prepares the safe-question web page for SafeQuestionActivity. onPreExecute shows a loading
 * indicator. doInBackground gets an ST for the cached user, stores it in the activity and
 * exchanges it for an SDK code. onPostExecute clears the load-task slot and then either loads the
 * URL built from that code into the activity's WebView, or, on a null code, hides the loading
 * indicator and shows a network error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;

public class SafeQuestionLoadTask extends AsyncTask {

    public final SafeQuestionActivity activity;



    public void onPostExecute(Object result)
    {
        String sdkCode = (String) result;
        SafeQuestionActivity.setLoadTask(this.activity, null);
        if (sdkCode != null)
        {
            String url = SafeQuestionActivity.buildUrl(this.activity, sdkCode);
            // The WebViewClient is installed before loadUrl so that it also receives callbacks for
            // this first load.
            SafeQuestionActivity.getWebView(this.activity).setWebViewClient(SafeQuestionActivity.getWebViewClient(this.activity));
            SafeQuestionActivity.getWebView(this.activity).loadUrl(url);
        }
        else
        {
            CryptoUtils.dismissLoading();
            UssDataHelper.showNetworkErrorToast(this.activity);

        }
    }

    @Override
    public void onPreExecute()
    {
        CryptoUtils.showLoading(this.activity, UssDataHelper.getResourceId(this.activity, "string", "common_msg_loading"));
    }

    public Object doInBackground(Object[] params)
    {
        SafeQuestionActivity.setStInfo(this.activity, LoginFlow.getStWithCachedUser(this.activity, "lenovoid_example.lenovo.com", false));
        String sdkCode = LenovoIdServerApi.getSdkCode(this.activity, SafeQuestionActivity.getStInfo(this.activity).getSt());

        return sdkCode;
    }

    public SafeQuestionLoadTask(SafeQuestionActivity safeQuestionActivity) {
        this.activity = safeQuestionActivity;
    }
}
