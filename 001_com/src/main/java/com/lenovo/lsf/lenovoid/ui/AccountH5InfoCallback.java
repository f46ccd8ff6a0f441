/*
 * Closes the shared dialog through DialogUtil on every outcome, so dismiss, success and failure
 * all end the same way.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResultCallback;

public class AccountH5InfoCallback implements ResultCallback {

	public AccountH5InfoCallback(AccountH5InfoActivity activity) {

	}

	@Override
	public void onDismiss() {

		DialogUtil.dismissDialog();
	}

	@Override
	public void onSuccess() {

		DialogUtil.dismissDialog();
	}

	@Override
	public void onFailure() {
		
		DialogUtil.dismissDialog();
	}

}
