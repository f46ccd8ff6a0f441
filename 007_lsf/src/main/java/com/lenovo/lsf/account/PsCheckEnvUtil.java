/*
 * Inspects the installed package named by APK_NAME_ICS, along with the host app's own package
 * name, to decide which login paths are available. isNewApkInstalled checks for version V4.1.9 or
 * later. isICSApkInstalled and canSsoLogin treat versions starting with V3.5., V4.0.0. or V4.0.5.
 * specially, and both return false in no-UI mode or on any exception.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PsCheckEnvUtil {
	private static final String APK_NAME_ICS = "com.lenovo.lsf";

	public static boolean isNewApkInstalled(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();

			// A missing package throws NameNotFoundException, which the catch turns into false.
			PackageInfo packageInfo = packageManager.getPackageInfo(APK_NAME_ICS, PackageManager.GET_SIGNATURES);

			if (packageInfo == null) {
				return false;
			} else {
				if (compareVersion(packageInfo.versionName, "V4.1.9")) {
					return true;
				} else
					return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true when inner is the same as or newer than des. Both strings lose their first
	 * character, then the first three dot-separated numbers are compared in order. For example,
	 * "V4.2.0" against "V4.1.9" ties on 4, then 2 > 1 gives true. Identical versions also give
	 * true. Fewer than three parts gives false, and a non-numeric part throws
	 * NumberFormatException, which callers' catch blocks turn into false.
	 */
	public static boolean compareVersion(String inner, String des) {
		if (inner == null || des == null)
			return false;
		inner = inner.substring(1);
		des = des.substring(1);
		System.out.println("=======================================innner:"
				+ inner);
		System.out.println("=======================================innner:"
				+ des);
		String[] inners = inner.split("[.]");
		System.out.println("=======================================inners[0]:"
				+ inners[0]);
		String[] dess = des.split("[.]");
		System.out.println("=======================================dess[0]:"
				+ dess[0]);

		if ((inners.length < 3) || (dess.length < 3))
			return false;

		else if (Integer.valueOf(dess[0]) < Integer.valueOf(inners[0]))
			return true;
		else if (Integer.valueOf(dess[0]) > Integer.valueOf(inners[0]))
			return false;

		else if (Integer.valueOf(dess[1]) < Integer.valueOf(inners[1]))
			return true;
		else if (Integer.valueOf(dess[1]) > Integer.valueOf(inners[1]))
			return false;

		else if (Integer.valueOf(dess[2]) < Integer.valueOf(inners[2]))
			return true;
		else if (Integer.valueOf(dess[2]) > Integer.valueOf(inners[2]))
			return false;
		else
			return true;
	}

	/**
	 * Check the installed version of {@link #APK_NAME_ICS}. For versions
	 * starting with {@code V3.5.}, {@code V4.0.0.} or {@code V4.0.5.} it is
	 * only accepted when a user name is available.
	 * 
	 * @param context
	 * @return false without UI or on error; for the listed versions whether a
	 *         user name exists; true otherwise
	 */
	public static boolean isICSApkInstalled(Context context) {
		// In no-UI mode the check is skipped and false is returned.
		if(LenovoIDSdkInnerManager.isNoUi) {
			return false;
		}
		try {
			PackageManager packageManager = context.getPackageManager();

			PackageInfo packageInfo = packageManager.getPackageInfo(
					APK_NAME_ICS, PackageManager.GET_SIGNATURES);

			if (packageInfo == null) {
				return true;
			} else {
				if (packageInfo.versionName.startsWith("V3.5.")
						|| packageInfo.versionName.startsWith("V4.0.0.")
						|| packageInfo.versionName.startsWith("V4.0.5.")) {
					// For the listed old versions, the result depends only on whether UserAuthen
					// finds a user name.
					String userName = UserAuthen.getUserName(context);
					if (userName != null) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}

		} catch (Exception e) {
			return false;
		}
	}

    /**
     * Does the same no-UI and package checks as isICSApkInstalled, but rejects the listed old
     * versions outright without checking for a user name. A missing package or any exception gives
     * false.
     */
    static boolean canSsoLogin(Context context) {
    	if(LenovoIDSdkInnerManager.isNoUi) {
    		return false;
    	}
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(APK_NAME_ICS, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return false;
            } else {
                if (packageInfo.versionName.startsWith("V3.5.")
                        || packageInfo.versionName.startsWith("V4.0.0.")
                        || packageInfo.versionName.startsWith("V4.0.5.")) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isLeCloudHelper(Context context) {

        try {

            // Checks only the host app's own package name against one fixed name. Nothing here
            // inspects other installed packages.
            String packageName = context.getPackageName();
            if ("com.lenovo.leos.cloud.sync".equals(packageName)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }
}
