/*
 * Changes the account name on the server in the background for UpdateAccountNameActivityStepForth
 * and reacts to the numeric result. onPreExecute makes the confirm button unclickable while the
 * request runs. doInBackground gathers the old and new names, password, verify code and device
 * details, posts them as a form and returns a status code. onPostExecute dismisses the activity's
 * progress dialog and clears its task reference. On 0 it shows a success toast, deletes the photo
 * saved under the old name and starts UpdateAccountNameTask; on any other code it makes the button
 * clickable again and shows an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;
import java.util.HashMap;

/**
 * The string params are not read; every input comes from the activity through its static
 * accessors.
 */
public class ChangeAccountNameTask extends AsyncTask<String, Void, Integer> {

    public final UpdateAccountNameActivityStepForth activity;

    public ChangeAccountNameTask(UpdateAccountNameActivityStepForth context) {
        activity = context;
    }

    @Override
    public void onPreExecute() {
        // Made clickable again only on the failure paths in onPostExecute; on success the button
        // stays unclickable.
        UpdateAccountNameActivityStepForth.getConfirmButton(activity).setClickable(false);
        UpdateAccountNameActivityStepForth.setPendingName(activity, DataCache.getInstance().getUserData(activity,
                "TgtData", UpdateAccountNameActivityStepForth.getCurrentAccount(activity)));
    }

    @Override
    public Integer doInBackground(String... strings) {
        String oldAccount = UpdateAccountNameActivityStepForth.getCurrentAccount(activity);
        UpdateAccountNameActivityStepForth.getPendingName(activity);
        String password = UpdateAccountNameActivityStepForth.getPassword(activity);
        String oldAreaCode = Utility.getCountryCode();
        String newAccount = UpdateAccountNameActivityStepForth.getNewAccountName(activity);
        String verifyCode = UpdateAccountNameActivityStepForth.getVerifyCode(activity);
        String newAreaCode = "+86";
        int result;
        String deviceId = DeviceInfo2.getUuid(activity);
        // Without a device id no request is sent and -201 is returned, which onPostExecute handles
        // like any other error code.
        if (deviceId == null) {
            result = -201;
        } else {
            String lang = DeviceInfo2.getLocale(activity);
            String source = DeviceInfo2.getUserAgent(activity);
            String deviceIdType = DeviceInfo2.getDeviceConfigId(activity);
            String osVersion = Build.VERSION.RELEASE;
            // The password is encrypted before sending, and "passwordEncryptionType" "1" travels
            // with it in the form.
            String encryptedPassword = LenovoIdServerApi.encryptPassword(activity, password);
            // Flat name/value pairs: each even index holds a form field name and the following
            // entry holds its value.
            String[] params = new String[] {
                    "oaccount", oldAccount,
                    "naccount", newAccount,
                    "password", encryptedPassword,
                    "ncode", verifyCode,
                    "oareacode", oldAreaCode,
                    "nareacode", newAreaCode,
                    "deviceidtype", deviceIdType,
                    "deviceid", deviceId,
                    "source", source,
                    "lang", lang,
                    "osversion", osVersion,
                    "passwordEncryptionType", "1"
            };
            String serverUrl = UssDataHelper.getUssUrl(activity);
            String path = "accounts/1.4/changeAccount";
            HashMap<String, String> headers = new HashMap<>();
            // Declares the POST body built from params as a URL-encoded form.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response;
            try {
                response = LenovoIdServerApi.sendRequest(activity, HttpMethod.POST, serverUrl, path, params, headers);
            } catch (ApiException e) {
                // A failed request returns -203 at once, so no status conversion takes place.
                Logger.logException("LenovoIdServerApi", "changeAccount", e);
                return -203;
            }
            // The reply's status becomes an int, and onPostExecute treats only 0 as success.
            result = LenovoIdServerApi.statusCodeToInt(response);
        }
        return result;
    }

    @Override
    public void onPostExecute(Integer result) {
        UpdateAccountNameActivityStepForth.getProgressDialog(activity).dismiss();
        UpdateAccountNameActivityStepForth.setTask(activity, null);
        if (result == 0) {
            Toast.makeText(activity.getBaseContext(), UssDataHelper.getResourceIdRaw
                            (activity, "string", "com_lenovo_lsf_string_change_account_success"),
                            Toast.LENGTH_LONG).show();
            // Remove the cached photo stored under the old account name
            try {
                // On SDK 21 and up the internal files dir is used; below that, the external files
                // dir is used, which can be null, hence the check.
                File dir = Build.VERSION.SDK_INT >= 21 ? activity.getFilesDir()
                        : activity.getExternalFilesDir(null);
                if (dir != null) {
                    // The path uses the current, old account name, so only the photo saved under
                    // that name is removed.
                    File pic = new File(dir.getPath() + "/.lenovo/"
                            + UpdateAccountNameActivityStepForth.getCurrentAccount(activity) + ".jpg");
                    if (pic.isFile()) {
                        pic.delete();
                    }
                } else {
                    Logger.log(UpdateAccountNameActivityStepForth.getLogTag(activity), "path of photo is error");
                }
            } catch (Exception e) {
                Logger.log(UpdateAccountNameActivityStepForth.getLogTag(activity), "path of photo is error");
            }
            // The follow-up task is started only after a successful change.
            new UpdateAccountNameTask(activity).execute();
        } else if (result == 101) {
            UpdateAccountNameActivityStepForth.getConfirmButton(activity).setClickable(true);
            UssDataHelper.showDialog(activity, "string_wrong_password");
        } else {
            UpdateAccountNameActivityStepForth.getConfirmButton(activity).setClickable(true);
            // The code is appended to a fixed prefix, so 152 looks up
            // "com_lenovo_lsf_error_uss_0152" and -201 gives a name ending "0-201"; an id above
            // zero shows that dialog, otherwise a network error toast is shown.
            int resourceIdRaw = UssDataHelper.getResourceIdRaw(activity.getBaseContext(),
                    "string", "com_lenovo_lsf_error_uss_0" + result);
            if (resourceIdRaw > 0) {
                UssDataHelper.showDialog(activity, resourceIdRaw);
            } else {
                UssDataHelper.showNetworkErrorToast(activity);
            }
        }
    }
}
