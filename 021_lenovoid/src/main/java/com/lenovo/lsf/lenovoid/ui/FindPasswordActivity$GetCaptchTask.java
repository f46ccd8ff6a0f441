package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.net.AccountApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

/**
 * Requests a captcha for the entered account, then opens the confirmation step on success.
 */
class FindPasswordActivity$GetCaptchTask extends AsyncTask<Void, Void,Integer> {
	
	final FindPasswordActivity activity;
	
	
	FindPasswordActivity$GetCaptchTask(FindPasswordActivity findpwdactivity){
		activity=findpwdactivity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The type is always 2 and the area code is always "+86", for email and phone accounts
		// alike.
		int code = AccountApi.requestCaptcha(activity,activity.account,2,"+86",null);
		return code;
	}
	
	

	@Override
	protected void onPostExecute(Integer rc) {

		// The button is re-enabled only while the activity is still alive, but the error tip below
		// is set either way.
		if(!activity.isFinishing()){
			activity.btn_findpwd_next.setEnabled(true);
		}
		
		activity.getCaptchTask=null;
		int resultCode=rc.intValue();
		if (resultCode == 0) {
			activity.goToNext(activity.account);
		}	else if(resultCode == 135){
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));	
		} else{
			activity.showErrorTip(ResourceProxy.getResource(activity, "string", "com_lenovo_lsf_string_failed_get_captcha"));
		}
		

	}


}
