/*
 * Extends VerifyCodeTask for the activation-by-phone screen. It disables the resend button before
 * the request runs and, afterwards, turns a non-zero result into user feedback. A result of 0
 * needs no feedback; any other code is looked up as an error string resource. Whichever branch
 * runs, the activity's send-code task reference is cleared at the end.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.userauth.method.VerifyCodeTask;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;

public class ActivationVerifyTask extends VerifyCodeTask{

    public final ActivationbyPhoneActivity activity;
    
    public ActivationVerifyTask(ActivationbyPhoneActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    
    
    @Override
    public void onPreExecute() {
            super.onPreExecute();
            ActivationbyPhoneActivity.getResendButton(activity).setEnabled(false);
    }

    @Override
    public void onPostExecute(Integer result) {
            final String LOG_TAG = "ActivationbyPhoneActivity";
            
            Logger.warn(LOG_TAG, "result:" + result);

            switch ((Integer)result) {
            case 0:
                    break;
            default:
                    int id = (Integer) result;
                    // The error code is appended to the resource name. For example, result 180
                    // looks up com_lenovo_lsf_error_uss_0180, and the dialog text comes from
                    // error_uss_0180.
                    Integer strId = UssDataHelper.getResourceIdRaw(activity.getBaseContext(),"string", "com_lenovo_lsf_error_uss_0" + id);
                    
                    // A matching error resource shows a dialog for 180; other codes that have
                    // a resource show their message as a toast.
                    if (strId > 0) {
                            if (id == 180) {
                                    DialogUtil.showDialog(activity, null,UssDataHelper.getResourceId(activity,"string","error_uss_0" + id),null,-1,UssDataHelper.getResourceId(activity,"string", "lenovouser_btn_ok"),true,new ActivationFinishListener(this),false);
                            } else {
                                    Toast.makeText(activity, strId, Toast.LENGTH_SHORT).show();
                            }
                    } else {
                        // A non-positive id means no message resource matched, so a generic
                        // network error toast is shown instead.
                        UssDataHelper.showNetworkErrorToast(activity);
                    }
                    break;
            }
            // Cleared after the switch, so it happens for success and for every error code alike.
            ActivationbyPhoneActivity.setSendCodeTask(activity, null);
    }

    
    
}
