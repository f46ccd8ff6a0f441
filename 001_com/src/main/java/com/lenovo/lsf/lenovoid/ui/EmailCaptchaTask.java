/*
 * Sends the email registration code from params[0], together with the activity's account and
 * verify code. onPostExecute clears the task reference and the loading view, then parses the reply
 * message into a number. By that code it starts the second registration step, shows the 140 error,
 * reopens the image dialog with a retry callback, or shows a network error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ErrorInfo;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.util.Locale;

public class EmailCaptchaTask extends AsyncTask<String, Void, Object>
{
    /**
     * The code parsed from the last reply, set to 0 when the message does not start with USS.
     */
    public int resultCode;
    public final RegistByEmailActivity activity;

    public EmailCaptchaTask(RegistByEmailActivity activity)
    {
        this.activity = activity;
    }

    public void onPreExecute()
    {
        RegistByEmailActivity.handleLoading(this.activity, 0, "string_sending_captch");
    }

    public void onPostExecute(Object resp)
    {
        RegistByEmailActivity.setEmailCaptchaTask(this.activity, null);
        RegistByEmailActivity.handleLoading(this.activity, 1, "close");
        String message = ((ErrorInfo)resp).getMessage();
        // Lowercasing and replacing hyphens turns a message such as USS-0140 into uss_0140, so
        // substring(4) gives 0140 and Integer.valueOf yields 140.
        String returnMessage = message.toLowerCase(Locale.US).replace('-', '_');
        Logger.d("RegistByEmailActivity", message);
        // Messages starting with USS carry the numeric error code after the prefix
        if ((returnMessage != null) && (returnMessage.substring(0, 3).equalsIgnoreCase("USS")))
            this.resultCode = Integer.valueOf(returnMessage.substring(4)).intValue();
        else
            this.resultCode = 0;
        Logger.d("RegistByEmailActivity", new StringBuilder().append("ret--").append(this.resultCode).toString());
        if (this.resultCode == 0)
        {
            // On 0 the stored verify code and account are cleared and the image dialog is closed
            // before the second step starts.
            RegistByEmailActivity.setVerifyCode(this.activity, null);
            RegistByEmailActivity.setAccount(this.activity, null);
            this.activity.imgDialogUtils.dismissDialog();
            RegistByEmailActivity.startRegistSecond(this.activity);
        }
        else if (this.resultCode == 140)
        {
            this.activity.imgDialogUtils.showRegisterError(140);
        }
        else if (this.resultCode == 160)
        {
            // 160 reopens the image dialog and attaches a callback that wraps this task.
            this.activity.imgDialogUtils.showDialog();
            this.activity.imgDialogUtils.setListener(new RegistByEmailResultCallback(this));
        }
        else
        {
            UssDataHelper.showNetworkErrorToast(this.activity);
        }
    }

    public Object doInBackground(String[] params)
    {
        String code = params[0];
        Object res = LenovoIdServerApi.sendSmsCode(this.activity.getBaseContext(), code,
                RegistByEmailActivity.getAccount(this.activity), RegistByEmailActivity.getVerifyCode(this.activity));
        return res;
    }
}
