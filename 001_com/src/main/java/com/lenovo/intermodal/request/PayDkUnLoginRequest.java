/*
 * Adds a user id and account to the deduction request, for callers that pass the user explicitly.
 */
package com.lenovo.intermodal.request;

import app.pay.util.LogUtil;

import android.text.TextUtils;

public class PayDkUnLoginRequest extends PayDKRequest {
	
	public PayDkUnLoginRequest userId(String userId) {
		params.put("userId", userId);
		return this;
	}

	public String getUserId() {
		return params.map.get("userId");
	}

	public PayDkUnLoginRequest userAccount(String userAccount) {
		params.put("userAccount", userAccount);
		return this;
	}

	public String getUserAccount() {
		return params.map.get("userAccount");
	}

	/**
	 * Checks run from the outermost class first: user id and account here, then the deduction
	 * fields, then PayRequest's configuration and payment checks.
	 */
	@Override
	public boolean checkParam() {
		if (TextUtils.isEmpty(getUserId())) {
			LogUtil.log("Check parameters, The userId is null");
			return false;
		}
		if (TextUtils.isEmpty(getUserAccount())) {
			LogUtil.log("Check parameters, The userAccount is null");
			return false;
		}
		return super.checkParam();
	}
}
