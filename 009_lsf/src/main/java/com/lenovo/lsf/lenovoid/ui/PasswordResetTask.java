/*
 * Sends a password change for the activity's current account in the background and turns the
 * integer result code into UI feedback. Before the call it dismisses any DialogUtil dialog and
 * shows a progress indicator. Afterwards it hides the progress and calls loginFailBackPassowrdMark
 * for every result. A code of 0 removes the stored registration password and shows success. Every
 * other code shows its own or a generic error string and reopens the password dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.util.DialogUtil;
import com.lenovo.lsf.lenovoid.util.ProgressDialogUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

final class PasswordResetTask extends AsyncTask {
    private PasswordResetTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    PasswordResetTask(AccountInfoActivity activity, byte ignored) {
    	this(activity);
    }
    
    final AccountInfoActivity activity;
    
    @Override
    protected final void onPreExecute() {
        DialogUtil.dismissDialog();
        ProgressDialogUtil.showProgress(activity, 
            ResourceUtil.getResourceIdRaw(activity, "string", 
                    "com_lenovo_lsf_string_modifying_password"));
    }

    @Override
    protected final void onPostExecute(Object taskResult) {
        // doInBackground must produce a non-null Integer, otherwise the unboxing in the switch
        // throws.
        Integer result = (Integer)taskResult;
        ProgressDialogUtil.dismissProgress();
        activity.loginFailBackPassowrdMark();
        switch (result.intValue()) {
            case 0:
            	String KEY = "lenovoid_reg_pwd_key";
            	SharedPreferences sharedPreferences =
        	             activity.
        	                 getSharedPreferences("lenovoid_reg_pwd",
        	                		               Context.MODE_PRIVATE);

            	// Only this one key is removed from the lenovoid_reg_pwd preferences. commit
            	// writes synchronously on the UI thread before the success screen is shown.
            	Editor edit = sharedPreferences.edit();
        		edit.remove(KEY);
        		edit.commit();
        		
        		activity.showPasswordResetSuccess();
                break;
            // Each listed error code shows its own string resource and then reopens the password
            // dialog so the user can try again.
            case 103:
            	activity.showError("string_no_account");
            	activity.showPasswordDialog();
                break;
            case 101:
            	activity.showError("string_wrong_password");
            	activity.showPasswordDialog();
                break;
            case 111:
            	activity.showError("string_invalid_account");
            	activity.showPasswordDialog();
                break;
            case 135:
            	activity.showError("string_invalid_param_request");
            	activity.showPasswordDialog();
                break;
            case 151:
            	activity.showError("string_repeated_request_failed");
            	activity.showPasswordDialog();
                break;
            // Any code not listed, for example 102, ends here and shows the generic failure
            // message before reopening the dialog.
            default:
            	activity.showError("string_get_back_password_failed");
            	activity.showPasswordDialog();
                break;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return ServerApi.modifyPassword(activity, 
                    activity.curAccountName, 
                    3,
                    activity.tgtData, 
                    activity.lastAccount, "+86");
    }
}
