/*
 * Reports an account operation's result, with resultCode taken from the three RETCODE constants.
 */
package com.lenovo.pay.api;

public interface IAccountCallback {

	int RETCODE_SUCCESS = 0;
	int RETCODE_FAIL = 1;
	int RETCODE_CANCEL = 2;

	void onCallBackForApp(int resultCode, String accountId, String accountName); //参数1代表操作结果，参数2，返回accountId，参数3，返回accountName，如果没有返回传null
}
