package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

/**
 * Asks the server whether the account exists; on success it chains to the captcha request and
 * leaves the Next button disabled until that request finishes.
 */
class FindPasswordActivity$CheckIsCanUseTask extends AsyncTask<Void, Void,Integer> {
	
	final FindPasswordActivity activity;
	
	FindPasswordActivity$CheckIsCanUseTask(FindPasswordActivity findpwdactivity){
		activity=findpwdactivity;
	}

	@Override protected Integer doInBackground(Void... params) {
		// Reads the field text trimmed, like the account taken in onClick.
		return AccountApi.checkAccount(activity,activity.et_findpwd_account.getText().toString().trim());
	}
	
	@Override protected void onPreExecute() {
		activity.btn_findpwd_next.setEnabled(false);
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		// Cleared first so a later click can start a new check.
		activity.checkIsCanUseTask=null;
		// A result of 0 means usable, 100 means a bad pattern and 103 means no such account; every
		// other code shows a generic error.
		switch (resultCode){		
		case 0:
			activity.getCaptchaMessageFromServer();
			break;		
		case 100:
			activity.btn_findpwd_next.setEnabled(true);
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_account_pattern_is_wrong"));
			
			break;	
		case 103:
			activity.btn_findpwd_next.setEnabled(true);
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_no_account"));
			break;			
		default:
			activity.btn_findpwd_next.setEnabled(true);			
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_lenovouser_login_error21"));
			break;
		}

	}
}
