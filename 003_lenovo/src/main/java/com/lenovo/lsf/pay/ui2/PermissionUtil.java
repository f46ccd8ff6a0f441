/*
 * Opens a vendor security screen that explains a revoked permission, started for a result so the
 * caller's activity gets requestCode back.
 */
package com.lenovo.lsf.pay.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

public class PermissionUtil {
	/**
	 * 请求系统安全应用显示权限被拒绝的提示，无法启动时返回false
	 */
	@SuppressLint("NewApi")
	public static boolean showPermissionDenyTips(Activity activity, String permission, int requestCode) {
		try {
			Intent intent = new Intent("lenovo.security.action.SHOW_REVOKE_PERMISSIONS_HINT");
			intent.putExtra("lenovo.extra.REQUEST_PERMISSIONS_NAMES", new String[] { permission });
			// If no activity handles this action, the launch throws, and the catch below turns
			// that into false.
			activity.startActivityForResult(intent, requestCode, null);
			return true;
		} catch (Exception e) {
			Logger.error("PermissionUtil", "showPermissionDenyTips requestCode:"+requestCode+"  permission: "+permission);
			Logger.error("PermissionUtil", "showPermissionDenyTips exception:"+e.toString());
		}
		return false;
	}
}
