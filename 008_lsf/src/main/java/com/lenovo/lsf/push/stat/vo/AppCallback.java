/*
 * Callback contract through which install handling reports an error code for an AppInstall or its
 * final result.
 */
package com.lenovo.lsf.push.stat.vo;

import android.content.Context;

public interface AppCallback {

	
	public void reportError(Context context, AppInstall install, String errCode);
	/**
	 * install 结束 成功或失败
	 */
	public void installEnd(Context context, AppInstall initbsInstall, String result);

}
