/*
 * Binds an account on the confirm screen, first unbinding the currently bound account when the
 * activity holds one. onPreExecute shows a loading dialog and copies the cached TGT for the
 * current account into the activity. doInBackground reads that TGT, sends the optional unbind POST
 * and then the bind call. onPostExecute dismisses the loading, clears the activity's task
 * reference, and either closes the screen with result 6 or shows a dialog for the code. The TGT
 * must be stored in onPreExecute because doInBackground reads it back from the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.HashMap;

public class BindAccountTask extends AsyncTask<Void, Void,Integer>
{
    /**
     * The account to bind, passed as is to LenovoIdServerApi.bindAccount in both paths.
     */
    public String account;
    public final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public BindAccountTask(SetSafemailOrBindPhoneNumConfirmActivity activity, String account)
    {
        this.activity = activity;
        this.account = account;
    }

    public void onPreExecute()
    {
        // Paired with dismissLoading at the start of onPostExecute.
        CryptoUtils.showLoading(this.activity, UssDataHelper.getResourceId(this.activity, "string", "modify_setting"));
        SetSafemailOrBindPhoneNumConfirmActivity.setTgtData(this.activity, DataCache.getInstance().getUserData(this.activity,
                "TgtData", SetSafemailOrBindPhoneNumConfirmActivity.getCurrentAccount(this.activity)));
    }

    public void onPostExecute(Integer result)
    {
        CryptoUtils.dismissLoading();
        SetSafemailOrBindPhoneNumConfirmActivity.setSendTask(this.activity, null);
        SetSafemailOrBindPhoneNumConfirmActivity.getVerificationView(this.activity).requestEditeFocus();
        // Code 0 closes the screen with result 6, and each listed code shows its own message. Any
        // other code, including -1 from a failed unbind, shows the generic binding failure dialog.
        switch (result.intValue())
        {
        case 0:
            this.activity.setResult(6);
            this.activity.finish();
            break;
        case 231:
            UssDataHelper.showDialog(this.activity, "string_account_no_match_pattern");
            break;
        case 100:
            UssDataHelper.showDialog(this.activity, "string_invalid_username");
            break;
        case 140:
            UssDataHelper.showDialog(this.activity, "string_wrong_captcha");
            break;
        case 120:
            UssDataHelper.showDialog(this.activity, "string_wrong_tgt");
            break;
        case 135:
            UssDataHelper.showDialog(this.activity, "string_invalid_param_request");
            break;
        case 104:
            UssDataHelper.showDialog(this.activity, "string_username_has_exist");
            break;
        case 103:
            UssDataHelper.showDialog(this.activity, "string_user_not_exist");
            break;
        default:
            UssDataHelper.showDialog(this.activity, "string_binging_failure");
        }
    }

    public Integer doInBackground(Void[] arg0)
    {
        int retcode;
        // A non-null bound name makes the task unbind that account first, and the new bind runs
        // only if the unbind returns 0.
        if (SetSafemailOrBindPhoneNumConfirmActivity.getBindAccountName(this.activity) != null)
        {
            String tgt = SetSafemailOrBindPhoneNumConfirmActivity.getTgtData(this.activity);
            String bindAccountName = SetSafemailOrBindPhoneNumConfirmActivity.getBindAccountName(this.activity);
            String countryCode = Utility.getCountryCode();
            Context context = this.activity;
            String ussUrl = UssDataHelper.getUssUrl(context);
            String REQUEST_EXPECTED_PATH = "accounts/1.4/unbindAccount";
            HashMap<String, String> headers = new HashMap<String,String>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            // -203 remains when the request throws ApiException, and -201 is set when no device
            // uuid is available; both then become -1 below.
            retcode = -203;
            String uuid = DeviceInfo2.getUuid(context);
            String userAgent;
            String deviceidtype;
            String[] parameters;
            if (uuid == null)
            {
                retcode = -201;
            } else {
                userAgent = DeviceInfo2.getUserAgent(context);
                deviceidtype = DeviceInfo2.getDeviceConfigId(context);
                // areacode is appended only when a country code is known, so the array has 12
                // entries with it and 10 without, alternating names and values.
                if (countryCode != null)
                    parameters = new String[] { "lpsutgt", tgt, "asaccount", bindAccountName, "source", userAgent, "deviceidtype", deviceidtype, "deviceid", uuid, "areacode", countryCode };
                else
                    parameters = new String[] { "lpsutgt", tgt, "asaccount", bindAccountName, "source", userAgent, "deviceidtype", deviceidtype, "deviceid", uuid };
                try
                {

                    HttpResponse json = LenovoIdServerApi.sendRequestWithRetry(context, HttpMethod.POST,
                            ussUrl, REQUEST_EXPECTED_PATH, parameters, headers);
                    retcode = LenovoIdServerApi.parseRetCode(json);
                    if (retcode != 0)
                    {
                        Logger.i("LenovoIdServerApi", new StringBuilder().append("unbindAccount failed = ").append(retcode).toString());
                    }
                } catch (ApiException e) {
                    Logger.e("LenovoIdServerApi", "unbindAccount", e);
                }
            }
            // After a successful unbind the activity's bound name is set to null, so a later run
            // takes the direct bind path.
            if (retcode == 0)
            {
                SetSafemailOrBindPhoneNumConfirmActivity.setBindAccountName(this.activity, null);
                retcode = LenovoIdServerApi.bindAccount(this.activity,
                        SetSafemailOrBindPhoneNumConfirmActivity.getTgtData(this.activity),
                        SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity), this.account,
                        Utility.getCountryCode());
            }
            else {
                // Any unbind failure becomes -1, so the server's specific code is only logged and
                // the user sees the generic failure message.
                retcode = -1;
            }
        }
        else {
        retcode = LenovoIdServerApi.bindAccount(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.getTgtData(this.activity),
                SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity), this.account, Utility.getCountryCode());
        }
        return Integer.valueOf(retcode);
    }
}
