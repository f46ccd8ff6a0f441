/*
 * Detects whether the store app is installed and whether Wi-Fi is connected, then opens either the
 * store app's deep link or a web page for a given package; it also reads version info for the
 * store app and for the calling app. startDownload ties these together: isPkgInstalled picks the
 * deep-link or web branch, and isWifi chooses between auto-download and the download page.
 * Failures are caught and turned into false, zero, null or a no-op.
 */
package com.lenovo.pop.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/***
 * 用来获取lestore信息。
 */
public class LestoreInfo {
	/**
	 * Sent as the Source parameter in every link that startDownload builds.
	 */
	public static final String source="PopSdk";
	static final String LestorePkg="com.lenovo.leos.appstore";
	public static final String lestorePkgName="com.lenovo.leos.appstore";
	public static final String lestoreDownloadUrl="http://www.store.example/appstore/psl/";
	public static final String lestoreDetailUrl="http://www.store.example/appdetail/";
	/**
	 * 用来判断lestore应用商店是否安装
	 * 
	 * @return true安装，false未安装
	 */
	public static boolean isLestoreExist(Context context) {
		boolean result=false;
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_UNINSTALLED_PACKAGES also matches a package that was removed with its data kept,
			// so this can report true where isPkgInstalled reports false.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lestorePkgName, android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES);
			result=true;
		} catch (NameNotFoundException e) {
			result=false;
		}
		return result;
	}

	public static int getLestoreVersionCode(Context context) {
		int versionCode = 0;
		try {
			// Any lookup failure, including the store app being absent, leaves the result at 0.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(lestorePkgName, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getLestoreVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(lestorePkgName, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 用来获取自身包名
	 */
	public static String getSelfPackgeName(Activity activity) {
		try {
			String packageName = activity.getPackageName();
			return packageName;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用来获取自身包版本号
	 */
	public static int getSelfVersionCode(Activity activity) {
		int versionCode = 0;
		try {
			String pn = activity.getPackageName();
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pn, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	/**
	 * 执行下载
	 */
	public static void startDownload(String packageName, int versionCode,Context context) {
		if(isPkgInstalled(context, LestorePkg)) {
			// Builds a leapp deep link that carries the package name, the version code and the
			// Source tag as query parameters.
			String lestoreUrl = "leapp://ptn/appinfo.do?packagename="+ packageName +"&versioncode="+versionCode+"&Source="+source;
			try {
				Uri uri = Uri.parse(lestoreUrl);
				Intent lestore = new Intent(Intent.ACTION_VIEW, uri);
				if(isWifi(context)) {
					// The intent carries the AutoDownload extra, as the string "true", only when
					// Wi-Fi is connected.
					lestore.putExtra("AutoDownload", "true");
				}
				// Any failure to start the activity is swallowed, so the call then does nothing.
				context.startActivity(lestore);
			} catch (Exception e) {
				
			}
		}else {
			// Without the store app a web page is opened instead: the detail page by default, or
			// the download path on Wi-Fi; both append /0 and the Source tag to the package name.
			String lestoreUrl=lestoreDetailUrl+packageName+"/0"+"?Source="+source;
			if(isWifi(context)) {
				lestoreUrl=lestoreDownloadUrl+packageName+"/0"+"?Source="+source;
			}
			try {
				Uri uri = Uri.parse(lestoreUrl);
				Intent lestore = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(lestore);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 是否是wifi
	 */
	public static boolean isWifi(Context mContext) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only a connected Wi-Fi network counts; a missing service, null network info or any
			// exception gives false.
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}
	/**
     * 判断包是否已安装
     */
    public static boolean isPkgInstalled(Context context,String packageName) {

        // Null or empty names are rejected before the package manager is asked.
        if (packageName == null || "".equals(packageName))
            return false;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            return false;
        }
        return info != null;
    }
}
