/*
 * Posts a verification request for the account named in params[0], using its stored TGT. The task
 * returns an integer status: negative local codes for its own failures, otherwise the value
 * statusCodeToInt derives from the HTTP response. Being abstract, it is used through subclasses,
 * which handle the Integer result.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;

public abstract class VerifyCodeTask extends AsyncTask<String, Void, Integer> {
    public Context context;

    public VerifyCodeTask(Context context) {
        this.context = context;
    }

    @Override
    public Integer doInBackground(String... params) {
        Context context = this.context;
        // At least one parameter is required; calling with none throws
        // ArrayIndexOutOfBoundsException.
        String accountName = params[0];
        String tgt = DataStore.getInstance().getUserValue(context, "TgtData", accountName);
        // Without a stored TGT for the account, no request is sent and -202 is returned.
        if (tgt == null) {
            return -202;
        }

        HttpResponse httpResponse;
        String source = DeviceInfo2.getUserAgent(context);
        String lang = DeviceInfo2.getLocale(context);
        String deviceString = Build.MANUFACTURER;
        // The form is a flat array of alternating name and value entries.
        String[] formParams = new String[]{
                "source", source,
                "lang", lang,
                "lpsutgt", tgt,
                "verifyobject", accountName,
                "devicevendor", deviceString
        };

        String ussUrl = UssDataHelper.getUssUrl(context);
        String APIPath = "accounts/1.2/v/gotoverify";
        try {
            // If sendRequestWithRetry still throws ApiException, the error is logged and -203 is
            // returned.
            httpResponse = LenovoIdServerApi.sendRequestWithRetry(
                    context, HttpMethod.POST, ussUrl, APIPath, formParams, null);
        } catch (ApiException ex) {
            Logger.error("LenovoIdServerApi", "getVerifyCodeOrLink", ex);
            return -203;
        }
        return LenovoIdServerApi.statusCodeToInt(httpResponse);
    }

}
