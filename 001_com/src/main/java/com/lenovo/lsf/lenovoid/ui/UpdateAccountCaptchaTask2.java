/*
 * Checks a captcha for the account name change flow on a worker thread. onPreExecute shows a
 * loading dialog. doInBackground stores the entered code on the activity and asks the server
 * whether it is valid for the new account name. onPostExecute dismisses the dialog, clears the
 * activity's task reference and returns focus to the code field. A valid code moves on to step
 * four; any other result shows the wrong captcha dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class UpdateAccountCaptchaTask2 extends
        AsyncTask<String, Void, Boolean>
{
    public final UpdateAccountNameActivityStepThird activity;

    public UpdateAccountCaptchaTask2(final UpdateAccountNameActivityStepThird step3)
    {
        super();
        activity = step3;
    }

    @Override
    public void onPreExecute()
    {
        CryptoUtils.showLoading(
                activity,
                UssDataHelper.getResourceIdRaw(activity, "string",
                        "com_lenovo_lsf_string_captcha_checking"));
    }

    @Override
    public void onPostExecute(Boolean result)
    {
        CryptoUtils.dismissLoading();
        UpdateAccountNameActivityStepThird.setVerifyCodeTask(activity, null);
        // Focus goes back to the code field on both outcomes, so a wrong code can be retyped at
        // once.
        UpdateAccountNameActivityStepThird.getVerifyView(activity).requestEditeFocus();

        // The result is unboxed here; doInBackground only ever returns TRUE or FALSE.
        if (result)
        {
            UpdateAccountNameActivityStepThird.navigateToStepForth(activity);
        }
        else
        {
            UssDataHelper.showDialog(activity,
                    "string_wrong_captcha");
        }
    }

    @Override
    public Boolean doInBackground(String... arg0)
    {
        Boolean ret = Boolean.TRUE;
        // The code is stored before validation, so the activity keeps it even when the check
        // fails; arg0 must hold at least one element.
        UpdateAccountNameActivityStepThird.setVerifyCode(activity, arg0[0]);
        // Any return value other than 0 counts as failure, including error codes from the request
        // itself.
        if (LenovoIdServerApi.validVerifyCode(activity,
                UpdateAccountNameActivityStepThird.getNewAccountName(activity),
                4,
                arg0[0], Utility.getCountryCode()) != 0)
        {
            ret = Boolean.FALSE;
        }
        return ret;
    }
}
