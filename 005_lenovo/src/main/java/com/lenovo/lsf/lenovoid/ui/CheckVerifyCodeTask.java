/*
 * Runs a server check of a verification code off the UI thread and turns the integer result into a
 * Boolean that is true only when the result is 0.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.AccountApi;

public class CheckVerifyCodeTask extends AsyncTask<Void, Void, Boolean> {
	final BaseActivity activity;

	private String name;
	private int verifyCodeType;
	private String verifyCode;
	private String areaCode;

	protected CheckVerifyCodeTask(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the four arguments in fields before execute() so doInBackground reads them on the
	 * worker thread; an AsyncTask runs only once, so each check needs a new instance.
	 */
	protected void checkVerifyCode(String name, int verifyCodeType,
			String verifyCode, String areaCode) {
		this.name = name;
		this.verifyCodeType = verifyCodeType;
		this.verifyCode = verifyCode;
		this.areaCode = areaCode;
		this.execute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		int result = AccountApi.checkVerifyCode(activity, name,
				verifyCodeType, verifyCode, areaCode);
		return (result == 0);
	}
}
