package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

/**
 * Every method here is a no-op placeholder returning 0, null or nothing; the working single-user
 * logic lives in SSOSingleUserAuth.
 */
public class UserAuth {

	public static int getStatus(Context context) {
		return 0;
	}

	public String getUserName(Context context) {
		return null;
	}

	public String getUserId(Context context, String authToken, String authTokenType) {
		return null;
	}

	public String getRegistLogcation(Context context, String authToken, String authTokenType) {
		return null;
	}

	public String getMD5AuthToken(Context context, String random) {
		return null;
	}

	/**
	 *
	 * @param context
	 * @param realmid
	 * @param forcefetch true-force fetch from network false-from local then network
	 * @param callback null-will block
	 * @param loginOption
	 *
	 * @return st
	 */
	public String getStData(Context context, String realmid, boolean forcefetch, OnAuthenListener callback, Bundle loginOption) {
		return null;
	}

	public String getLastErrorString(Context context) {
		return null;
	}

	public String getLastError(Context context) {
		return null;
	}

	public void showAccountPage(Context context, String realmid) {
	}
}
