/*
 * Registers an account in the background through UserAuthClient.regist and keeps the outcome in
 * fields for the caller to read. registWithPhone or registWithEmail sets phoneLogin and starts the
 * task. doInBackground stores either the error text or the TGT, then builds loginData holding ret
 * and st. The caller reads the results through getTGT, getError and getLoginData once the task has
 * finished.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.api.RegistResult;
import com.lenovo.lsf.lenovoid.userauth.UserAuthClient;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

public class RegistAndLoginTask extends AsyncTask<String, Void, Boolean> {
	final BaseActivity activity;
	private String loginTGT;
	private String registError;
	private boolean phoneLogin;
	private Intent loginData;

	protected RegistAndLoginTask(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * An AsyncTask runs once, so only one of the two regist methods can be called on an instance.
	 */
	protected void registWithPhone(String phone, String verifyCode,
			String localVerifyCode) {
		LogUtil.d("regist with phone:" + phone);
		phoneLogin = true;
		this.execute(phone, verifyCode, localVerifyCode);
	}

	protected void registWithEmail(String account, String password,
			String localVerifyCode, String customVerifyCode) {
		LogUtil.d("localVC:" + localVerifyCode + ",customVC:"
				+ customVerifyCode);
		phoneLogin = false;
		this.execute(account, password, localVerifyCode, customVerifyCode);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean registSuccess = false;
		LogUtil.d("regist started:" + phoneLogin);
		// params[0] to params[2] go to regist in order; for phone registration they are the phone,
		// the verify code and the local verify code.
		String name = params[0];
		String passwordOrVerifyCode = params[1];
		String verifyCode = params[2];
		RegistResult result = UserAuthClient.regist(activity, name,
				passwordOrVerifyCode, verifyCode);

		if (result.hasError) {
			String errorMessage = result.getValue();
			registError = errorMessage;
		} else {
			loginTGT = result.getValue();
			registSuccess = true;
		}
		// loginData is built on both outcomes; on failure ret is false and st is whatever loginTGT
		// held, which is null unless setLoginTGT was called first.
		setLoginData(registSuccess, loginTGT);
		return registSuccess;
	}

	protected void setLoginTGT(String TGT) {
		this.loginTGT = TGT;
	}

	protected String getTGT() {
		return this.loginTGT;
	}

	protected void setRegistError(String registError) {
		this.registError = registError;
	}

	protected String getError() {
		return this.registError;
	}

	protected void setLoginData(boolean success, String TGT) {
		loginData = new Intent();
		loginData.putExtra("ret", success);
		loginData.putExtra("st", TGT);
	}

	protected Intent getLoginData() {
		return this.loginData;
	}
}
