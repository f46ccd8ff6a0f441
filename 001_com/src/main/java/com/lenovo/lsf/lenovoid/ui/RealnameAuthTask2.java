/*
 * Submits a mobile number and verification code for real-name authentication on behalf of
 * RealnameAuthSecondActivity. onPreExecute shows a loading dialog. doInBackground fetches an ST
 * for the cached user and posts it with the inputs through realNameAuth. onPostExecute clears the
 * activity's task reference, refocuses the verify field, hides the dialog and maps the result
 * string to a toast or dialog. Only the "1" result finishes the activity with RESULT_OK; every
 * other result leaves it open.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.userauth.LoginFlow;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameAuthTask2 extends AsyncTask
{
  public final RealnameAuthSecondActivity activity;

  public RealnameAuthTask2(RealnameAuthSecondActivity activity)
  {
    this.activity = activity;
  }

  public void onPreExecute()
  {
    CryptoUtils.showLoading(this.activity, UssDataHelper.getResourceId(this.activity, "string", "realname_authorizing"));
  }

  public Object doInBackground(Object[] params)
  {
    String result = null;

    if (params != null)
    {
      // execute must be called with String arguments in the order mobile, code; the cast fails on
      // any other array type.
      String[] paramsArray = (String[])(String[])params;

      // With fewer than two values, result stays null, which onPostExecute logs and reports as a
      // failed authentication.
      if (paramsArray.length >= 2)
      {
        String mobile = paramsArray[0];
        String verificationCode = paramsArray[1];
        STInfo stInfo = LoginFlow.getStWithCachedUser(this.activity, "lenovoid_example.lenovo.com", true);
        String lpsust = stInfo.getSt();

        result = realNameAuth(this.activity, mobile, verificationCode, lpsust);
      }
    }
    return result;
  }

  private static String realNameAuth(Context context, String mobile, String verificationCode, String lpsust)
  {
    // This default is returned when the request throws ApiException, the body is empty or the body
    // is not JSON.
    String result = "USS-C0203";
    String deviceId = DeviceInfo2.getUuid(context);
    String url = UssDataHelper.getUssUrl(context);
    String path = "user/userRealNameAuthenticate";
    String[] formParam = { "realm", "lenovoid_example.lenovo.com", "deviceId", deviceId, "lpsust", lpsust, "RealMobile", mobile, "verifyCode", verificationCode, "areacode", "+86" };
    try {
      HttpResponse serverResponse = LenovoIdServerApi.sendRequestWithRetry(context, HttpMethod.POST, url, path, formParam, null);
      // Any non-200 status is turned into an error code by parseErrorCode.
      if (serverResponse.statusCode != 200) {
        result = LenovoIdServerApi.parseErrorCode(serverResponse);
      } else {
        String responseStr = serverResponse.getBodyText();
        if (!TextUtils.isEmpty(responseStr))
          try {
            JSONObject tmp = new JSONObject(responseStr);
            // optString gives "" when the key is absent, which onPostExecute treats as a failure.
            result = tmp.optString("result");
          }
          catch (JSONException e)
          {
            // unparsable body keeps the default error code
          }
      }
    }
    catch (ApiException e)
    {
      // request failure keeps the default error code
    }
    return result;
  }

  public void onPostExecute(Object value)
  {
    String result = (String)value;
    RealnameAuthSecondActivity.setAuthTask(this.activity, null);
    RealnameAuthSecondActivity.getVerifyView(this.activity).requestEditeFocus();
    CryptoUtils.dismissLoading();

    // "-1", USS-0140 and USS-0100 each get their own dialog; any other value shows the generic
    // failure dialog.
    if ("1".equals(result))
    {
      UssDataHelper.showToast(this.activity, "realname_authenticate_success");
      this.activity.setResult(Activity.RESULT_OK);
      this.activity.finish();
    }
    else if ("-1".equals(result))
    {
      UssDataHelper.showDialog(this.activity, "realname_already");
    }
    else if ("USS-0140".equals(result))
    {
      UssDataHelper.showDialog(this.activity, "string_wrong_captcha");
    }
    else if ("USS-0100".equals(result))
      UssDataHelper.showDialog(this.activity, "string_account_pattern_is_wrong");
    else
    {
      Logger.info("RealnameAuthSecondActivity", "errorMessage:" + result);
      UssDataHelper.showDialog(this.activity, "realname_authenticate_fail");
    }
  }
}
