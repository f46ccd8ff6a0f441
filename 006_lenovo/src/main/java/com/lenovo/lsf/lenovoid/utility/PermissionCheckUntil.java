/*
 * Returns the SEND_SMS grant state; outside an incoming IPC call, checkCallingOrSelfPermission
 * checks this app's own permissions.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.Manifest;
import android.content.Context;

/**
 * Whether this app holds the permissions that a step needs (PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED).
 */
public class PermissionCheckUntil {
	public static int checkSendMsg(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS);
	}
}
