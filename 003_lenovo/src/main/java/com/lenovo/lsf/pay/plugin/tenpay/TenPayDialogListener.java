package com.lenovo.lsf.pay.plugin.tenpay;

/***
 * 输入密码操作监听
 *
 */
public interface TenPayDialogListener {

	/**
	 * Called after the dialog closes when the result URL marks success.
	 */
	void onSuccess();
	
	void onCancel();
	
	void onFailure();
	
	void onError(String message);
}
