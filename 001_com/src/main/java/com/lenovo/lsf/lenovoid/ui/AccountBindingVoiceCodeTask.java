/*
 * Requests a voice verification code for the account-binding screen off the main thread, then
 * reacts to the server's integer result on the main thread. doInBackground calls
 * LenovoIdServerApi.getVoiceCode with the activity's current account, the two execute arguments
 * and the fixed value 12. onPostExecute first clears the activity's send-code task reference, then
 * picks a dialog, a countdown or an error by result code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class AccountBindingVoiceCodeTask extends AsyncTask<String, Void, Integer>{
    
    public final AccountBindingRegistActivity activity;
    
    public AccountBindingVoiceCodeTask(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
    }

	@Override
	public Integer doInBackground(String... params) {
		// execute must be given at least two strings, since params[0] and params[1] are read
		// without a length check.
		return LenovoIdServerApi.getVoiceCode(activity, AccountBindingRegistActivity.getCurrentAccount(activity), params[0], params[1],12);
	}

	@Override
	public void onPostExecute(Integer voiceCode) {
		final String LOG_TAG = "AccountBindingRegistActivity";
		
		AccountBindingRegistActivity.setSendCodeTask(activity, null);
		Logger.debug(LOG_TAG, "voicecode:"+voiceCode);
		// Switching on the Integer unboxes it, so a null result would throw here.
		switch(voiceCode){
			case 0:
				AccountBindingRegistActivity.getImgDialogUtils(activity).dismissDialog();
                AccountBindingRegistActivity.getImgDialogUtils(activity).setDialogMode(2, "avatartoo_often");
                AccountBindingRegistActivity.getImgDialogUtils(activity).showDialog();
			break;
			case 1:
				AccountBindingRegistActivity.getImgDialogUtils(activity).dismissDialog();
				// On success the countdown starts and the voice option is hidden. Each '@' in the
				// string_phone_voice_code text becomes the country code followed by the account,
				// and SMS mode is turned off.
				AccountBindingRegistActivity.getCountDownTimer(activity).start();
				
				AccountBindingRegistActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
				AccountBindingRegistActivity.getSubtitleView(activity).setText(activity.getString(UssDataHelper.getResourceId(activity, "string", "string_phone_voice_code")).replace("@", Utility.getCountryCode()+AccountBindingRegistActivity.getCurrentAccount(activity)));
				
				AccountBindingRegistActivity.setSmsMode(activity, false);
			break;
			
			// Server code 20020 is reported through the register-error dialog for code 140.
			case 20020:
				AccountBindingRegistActivity.getImgDialogUtils(activity).showRegisterError(140);
			break;
			default:
				AccountBindingRegistActivity.getImgDialogUtils(activity).dismissDialog();
                AccountBindingRegistActivity.getImgDialogUtils(activity).setDialogMode(2, "string_voice_code_fail_msg");
                AccountBindingRegistActivity.getImgDialogUtils(activity).showDialog();
			
			break;
		}
	}

}
