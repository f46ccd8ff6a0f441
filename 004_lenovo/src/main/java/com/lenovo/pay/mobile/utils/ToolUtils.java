/*
 * Static helpers for the payment module, with no state beyond the ID-type flag kept by setIDType
 * and getIDType. Device identifiers come from TelephonyManager calls made through reflection, from
 * system settings and from Wi-Fi info, and md5Digest hashes them into a terminal ID. Other helpers
 * probe network state and account permissions, and inspect a separately installed service package:
 * whether it is present, its version codes and its signing certificate. For the certificate,
 * getPublicKey cuts the modulus text out of the key's string form and MD5 keeps 16 hex characters,
 * which are compared with fixed fingerprints. Most failures are swallowed and returned as empty
 * strings, null, 0, -1 or false, so callers must treat those values as "unknown".
 */
package com.lenovo.pay.mobile.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lenovo.lsf.common.ReflectUtils;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.upgrade.PayConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 通用工具类
 */

public class ToolUtils {

	/**
	 * Marker searched for near the end of the installed APK by getChannelString. Its 9-character
	 * length sets where the backward scan starts and where the channel text begins.
	 */
	private static final String CHANNEL_TAG = ".LCdohko_";
	/**
	 * Size of the read buffer, and how far back from the end of the file the channel marker is
	 * searched.
	 */
	private static final int TAG_MAX_LENGTH = 64;
	private static final String TAG = "ToolUtils";

	/**
	 * Default value of mType. Either this value or TYPE_STANDARD_ID is meant to be passed to
	 * setIDType.
	 */
	public static final int TYPE_GAME_ID = 0;

	public static final int TYPE_STANDARD_ID = 1;

	/**
	 * Reads the subscriber ID reflectively, and only if ReflectUtils.hasMethod reports that the
	 * TelephonyManager class has getSubscriberId. When the method is absent, or the call throws
	 * (including a permission failure wrapped in InvocationTargetException), the result is "". A
	 * null from the call itself is returned unchanged.
	 */
	public static String getImsi(Context context) {
		TelephonyManager telephonymanager = (TelephonyManager) context
				.getSystemService("phone");
		try {

			boolean b = ReflectUtils.hasMethod(telephonymanager.getClass(),
					"getSubscriberId");
			String subscriberId = null;
			if (!b) {
				subscriberId = "";
			} else {
				subscriberId = (String) telephonymanager.getClass()
						.getMethod("getSubscriberId", new Class[0])
						.invoke(telephonymanager, new Object[0]);
			}
			return subscriberId;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 终端ID:由IMEI、ANDROID DEVICE ID 和 MAC 组成的MD5字符串
	 * 
	 * @param context
	 */
	public static String getTerminalId(Context context) {
		// Each part may be empty. getImei can also return null, and string concatenation then
		// inserts the literal text "null" into the hashed input.
		String imei = getImei(context);
		String androiddid = getAndroidId(context);
		String mac = getMacAddress(context);

		return md5Digest(imei + androiddid + mac);
	}

	/**
	 * Hashes the UTF-8 bytes of strValue and returns 32 lowercase hex characters, or null if
	 * encoding or hashing fails. A null strValue throws NullPointerException before the try blocks
	 * can catch it.
	 */
	public static final String md5Digest(String strValue) {
		char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		MessageDigest md5;
		byte[] strTemp;
		try {
			strTemp = strValue.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			LogUtil.d("DesProxy", "md5Digest()MD5 digest Error!");
			return null;
		}
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(strTemp);
			byte[] md = md5.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// byte0 is sign-extended to int, so masking with 0xf after the shift is what
				// isolates the high nibble. Example: byte 0xA3 (-93) becomes 0xFFFFFFA3, >>> 4
				// gives 0x0FFFFFFA, and & 0xf gives 10, which is 'a'. The low nibble gives '3', so
				// the pair is "a3".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			LogUtil.e("DesProxy", "md5Digest()MD5 digest Error!");
			return null;
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 */
	public static void hideKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is bound to the focused view's window token, so nothing happens when no
		// view has focus.
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 获取IMEI号
	 * 
	 * @param context
	 */
	public static String getImei(Context context) {
		// Same reflective pattern as getImsi, using getDeviceId. A missing method or any exception
		// gives "", and a null return from the call stays null.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String result = null;
		try {
			boolean b = ReflectUtils.hasMethod(tm.getClass(), "getDeviceId");

			if (!b) {
				result = "";
			} else {
				Object object = tm.getClass()
						.getMethod("getDeviceId", new Class[0])
						.invoke(tm, new Object[0]);

				result = (String) object;
			}
		} catch (Exception e) {
			return "";
		}
		return result;
	}

	/**
	 * 获取ANDROID ID
	 * 
	 * @param cx
	 */
	public static String getAndroidId(Context cx) {
		// Reads "android_id" from the system settings table and turns a missing entry into "", so
		// getTerminalId never concatenates null from this source.
		String androiddid = Settings.System.getString(cx.getContentResolver(),
				"android_id");

		return (androiddid == null) ? "" : androiddid;
	}

	/**
	 * 获取MAC 地址
	 * 
	 * @param cx
	 */
	public static String getMacAddress(Context cx) {
		String mac = "";

		WifiManager wifimgr = (WifiManager) cx
				.getSystemService(Context.WIFI_SERVICE);

		// A missing WifiManager or missing connection info leaves mac as "". A null MAC string is
		// also mapped to "".
		WifiInfo info = (wifimgr == null) ? null : wifimgr.getConnectionInfo();

		if (null != info)
			mac = info.getMacAddress();

		return (mac == null) ? "" : mac;
	}

	/**
	 * 判断当前网络是否可用
	 * 
	 * @param cx
	 */
	public static boolean isNetworkAvailable(Context cx) {
		ConnectivityManager cm = (ConnectivityManager) cx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Counts only a network that is both present and connected. hasNetwork below instead tests
		// isAvailable and also catches exceptions.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		return (ni != null && ni.isConnected()) ? true : false;
	}

	// 传入一个列表，转化成字符串
	public static String hashListToString(ArrayList params) {
		if (params == null || params.size() == 0) {
			return "";
		}

		String result = "[";
		for (int i = 0; i < params.size(); i++) {
			Object item = params.get(i);
			result += item.toString() + "~";
		}

		result += "]";
		return result;
	}

	// 检查应用是否已安装
	public static boolean isApkInstall(Context context) {
		// Walks every installed package and matches the name case-insensitively. The loop does not
		// stop at the first match, so the result is simply whether any package matched.
		PackageManager manager = context.getPackageManager();
		List pkgList = manager.getInstalledPackages(0);
		boolean isApkInstall = false;
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = (PackageInfo) pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.lenovo.lsf"))
				isApkInstall = true;
		}
		LogUtil.d(TAG, "isApkInstall  = " + isApkInstall);
		return isApkInstall;
	}

	/**
	 * Returns true when the installed service package needs an update. Packages whose version code
	 * is at least 6000000 are checked against baseNewVersionCode, and the rest against
	 * baseVersionCode. In both ranges a version above the current one also triggers an update, but
	 * only when forcedUpdate is set. Example: current 6100000 is not below 6002275, so with
	 * updateVersionCode 6200000 the result is true only if forcedUpdate is true. A missing package
	 * is caught and gives false.
	 */
	public static boolean isApkUpdate(Context context, long baseVersionCode,
			long updateVersionCode, long baseNewVersionCode,
			boolean forcedUpdate) {
		boolean isApkUpdate = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.lenovo.lsf", 0);
			int currentversioncode = info.versionCode;

			LogUtil.d(TAG, "isApkUpdate currentversioncode  = "
					+ currentversioncode);
			LogUtil.d(TAG, "isApkUpdate baseVersionCode 4723410 = " + baseVersionCode);
			LogUtil.d(TAG, "isApkUpdate baseNewVersionCode 6002275 = "
					+ baseNewVersionCode);
			LogUtil.d(TAG, "isApkUpdate updateVersionCode  = "
					+ updateVersionCode);
			LogUtil.d(TAG, "isApkUpdate forcedUpdate  = " + forcedUpdate);

			if (currentversioncode >= 6000000) {
				if (currentversioncode < baseNewVersionCode) {
					isApkUpdate = true;
				} else if (updateVersionCode > currentversioncode && forcedUpdate) {
					isApkUpdate = true;
				}
			} else {
				if (currentversioncode < baseVersionCode) {
					isApkUpdate = true;
				} else if (updateVersionCode > currentversioncode && forcedUpdate) {
					isApkUpdate = true;
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		LogUtil.d(TAG, "isApkUpdate isApkUpdate  = " + isApkUpdate);
		return isApkUpdate;
	}
	
	/**
	 * True when the service package's version code is at least 4202074. A missing package or any
	 * lookup error gives false.
	 */
	public static boolean isZukApkCanPay(Context mCxt) {
		try {
			int currentversioncode = mCxt.getPackageManager().getPackageInfo(
					"com.lenovo.lsf", 0).versionCode;
			LogUtil.d(TAG, "zuk versioncode  = " + currentversioncode);
			if (currentversioncode < 4202074) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Compares a fingerprint of the first signing certificate of the service package with a fixed
	 * value, ignoring case. Any exception, including a missing package or an empty signature
	 * array, gives false. A null from getPublicKey never equals the constant, so it also gives
	 * false. isSignatureOK and isZukSignatureOK follow the same steps with different fixed values
	 * and log labels.
	 */
	public static boolean isNewSignatureOK(Context mCxt) {
		try {
				PackageInfo pkgInfo = mCxt.getPackageManager().getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
				if (null == pkgInfo) {
						return false;
				}
				LogUtil.d(TAG,"PackageInfo signatures[0]=======:" + pkgInfo.signatures[0]);
				String key = getPublicKey(pkgInfo.signatures[0].toByteArray());
				LogUtil.d(TAG,"key=========:" + key);
				if (!("b939ece453c4b3cf".equalsIgnoreCase(key))) {
	                return false;
	            }
		} catch (Exception e) {
				return false;
		}
		return true;
	}
	
	public static boolean isSignatureOK(Context mCxt) {
		try {
				PackageInfo pkgInfo = mCxt.getPackageManager().getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
				if (null == pkgInfo) {
						return false;
				}
				LogUtil.d(TAG,"PackageInfo signatures[0]=======:" + pkgInfo.signatures[0]);
				String key = getPublicKey(pkgInfo.signatures[0].toByteArray());
				LogUtil.d(TAG,"key=========:" + key);
				if (!("e1d5ad8632c59795".equalsIgnoreCase(key))) {
	                return false;
	            }
		} catch (Exception e) {
				return false;
		}

		return true;
	}
	
	public static boolean isZukSignatureOK(Context mCxt) {
		try {
				PackageInfo pkgInfo = mCxt.getPackageManager().getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
				if (null == pkgInfo) {
						return false;
				}
				LogUtil.d(TAG,"PackageInfo signatures[0]=======:" + pkgInfo.signatures[0]);
				String key = getPublicKey(pkgInfo.signatures[0].toByteArray());
				LogUtil.d(TAG,"zuk key=========:" + key);
				if (!("8d71a12c5814d415".equalsIgnoreCase(key))) {
	                return false;
	            }
		} catch (Exception e) {
				return false;
		}

		return true;
	}
	
	/**
	 * Parses the signature bytes as an X.509 certificate and takes the text of the modulus from
	 * the public key's toString form, then returns its middle-16 MD5 hex. Both toString layouts
	 * are handled. "modulus: " is read up to the next newline, for example "...modulus:
	 * 00ab12\n..." gives "00ab12". "modulus=" is read up to the next comma. If neither label is
	 * found, the whole string is hashed.
	 */
	public static String getPublicKey(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            
            String publickey = cert.getPublicKey().toString();
            LogUtil.d(TAG, "publickey:" + publickey);
            
            int modulusLeftPos = publickey.indexOf("modulus: ");
            // A label at index 0 is not treated as found, because the test is > 0 rather than >=
            // 0.
            if (modulusLeftPos > 0) {
            		// If no newline follows the label, indexOf returns -1 and substring throws.
            		// The broad catch below then makes the method return null.
            		int modulusRightPos = publickey.indexOf("\n",publickey.indexOf("modulus:"));
                publickey = publickey.substring(modulusLeftPos + 9, modulusRightPos);
            } else {
            	modulusLeftPos = publickey.indexOf("modulus=");
                if (modulusLeftPos > 0) {
                		int modulusRightPos = publickey.indexOf(",",publickey.indexOf("modulus="));
                    publickey = publickey.substring(modulusLeftPos + 8, modulusRightPos);
                    LogUtil.d(TAG, "sub publickey:" + publickey);
                }
            }
            
            return MD5(publickey);
        } catch (CertificateException e) {
            LogUtil.d(TAG, e.getMessage());
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
        return null;
    }
	
	public static boolean hasNetwork(Context mCxt) {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mCxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();

			if (info != null) {
				// Reports the network as available even when it is not yet connected, unlike
				// isNetworkAvailable.
				if (info.isAvailable()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * True when at least one installed service declares an intent filter for the login action. A
	 * null result from isExistServiceAction gives false.
	 */
	public static boolean isSupportSdkLogin(Context pCxt) {
		List resultList = isExistServiceAction(pCxt,
				"com.lenovo.lsf.account.service.LOGIN");
		if (resultList != null && resultList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 检查能否响应指定action的Service.
	 * 
	 * @param pContext
	 * @param pAction
	 */
	public static List isExistServiceAction(Context pContext, String pAction) {
		try {
			Intent i = new Intent(pAction);
			// Resolves by action only, with no package or component set, so a service in any
			// installed app can match.
			return pContext.getPackageManager().queryIntentServices(i, 0);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Calculate the MD5 hash and return the middle 16 hex characters
	 * 
	 * @param origString
	 */
	private static String MD5(String origString) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			
			LogUtil.d(TAG, e.getMessage());
		}
		 
		if (digest == null) {
			return null;
		}
		 
		digest.update(origString.getBytes());
		byte[] bytes = digest.digest();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<bytes.length; i++) {
			// Long.toString drops leading zeros, so bytes below 0x10 get an explicit "0". For
			// example 0x05 becomes "05", which keeps every byte at two characters and the total at
			// 32.
			if((bytes[i]&0xff) < 0x10){
				sb.append("0");
			}
			sb.append(Long.toString(bytes[i]&0xff, 16));
		}
		// Keeps hex characters 8 through 23 of the 32, the middle 16. This is the form compared
		// against the fixed fingerprints in the signature checks.
		origString = sb.toString().substring(8, 24);
		
		return origString;
	}
	
	public static boolean startInstall(Context mCxt, String path)
	{
		Log.i(TAG, "startInstall");
		try
		{
			File curFiles = new File(path);
			if (curFiles.exists())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, so this flag lets any Context be passed in.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(curFiles),
						"application/vnd.android.package-archive");
				mCxt.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean copyToSdcardInstall(Context mCxt)
	{
		Log.i(TAG, "copyToSdcardInstall");
		try
		{
			// The raw resource is looked up by name through ResourceProxy.getRaw. The APK is
			// bundled inside this app and is extracted to the private files directory as ouc.apk,
			// not to external storage.
			InputStream inputStream = mCxt.getResources().openRawResource(
					ResourceProxy.getRaw(mCxt, "lsf_pay"));
			String pathName = mCxt.getFilesDir()
					.getCanonicalPath() + "/ouc.apk";
			File file = new File(pathName);
			if (file.exists())
			{
				// An earlier copy is deleted first, so the install always sees the freshly
				// extracted bytes.
				file.delete();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(pathName);
			// Grants read access to all users. Another process, such as the package installer,
			// needs this to open a file in this app's private directory.
			file.setReadable(true, false);
			byte[] iTemp = new byte[1024];
			int iLen = 0;
			try {
				// read returns -1 at end of stream, which ends the loop. Both streams are closed
				// in finally even when a write fails.
				while ((iLen = inputStream.read(iTemp)) > 0) {
					fileOutputStream.write(iTemp, 0, iLen);
				}
			} finally {
				inputStream.close();
				fileOutputStream.close();
			}
			if (new File(pathName).exists())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mCxt.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same extract-and-install sequence as copyToSdcardInstall, but using the "zuk_pay" raw
	 * resource and the file name zuk_ouc.apk.
	 */
	public static boolean copyToSdcardInstallZuk(Context mCxt)
	{
		LogUtil.d(TAG, "copyToSdcardInstall");
		try
		{
			InputStream inputStream = mCxt.getResources().openRawResource(
					ResourceProxy.getRaw(mCxt, "zuk_pay"));
			String pathName = mCxt.getFilesDir()
					.getCanonicalPath() + "/zuk_ouc.apk";
			File file = new File(pathName);
			if (file.exists())
			{
				file.delete();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(pathName);
			file.setReadable(true, false);
			byte[] iTemp = new byte[1024];
			int iLen = 0;
			try {
				while ((iLen = inputStream.read(iTemp)) > 0) {
					fileOutputStream.write(iTemp, 0, iLen);
				}
			} finally {
				inputStream.close();
				fileOutputStream.close();
			}
			if (new File(pathName).exists())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mCxt.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the name of the first account of the service's account type, or null when there is
	 * none. Callers must also treat null as "no account found".
	 */
	public static String getApkAccount(Context context) {
		Account[] accounts = AccountManager
				.get(context)
				.getAccountsByType("com.lenovo.lsf.account");
		if ((accounts != null) && (accounts.length > 0)) {
			Account a = accounts[0];
			if (a != null) {
				return accounts[0].name;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	// 在APK文件末尾查找渠道标记，返回标记后的渠道号
	public static String getChannelString(Context context) {
		RandomAccessFile randomAccessFile = null;
		try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			ApplicationInfo ai = pi.applicationInfo;
			String apk = ai.publicSourceDir;

			// The buffer is reused across positions, but only the first readLength characters are
			// ever kept from it.
			byte[] buffer = new byte[TAG_MAX_LENGTH];
			randomAccessFile = new RandomAccessFile(apk, "r");
			long fileLength = randomAccessFile.length();
			// APKs of 64 bytes or less are never scanned and give null.
			if (fileLength > TAG_MAX_LENGTH) {
				// Scans backward from the last spot where the whole marker fits, and stops after
				// TAG_MAX_LENGTH - 9 positions. Example: for a 1000-byte file pos runs from 991
				// down to 937, and readLength goes from 9 up to 63.
				for (long pos = fileLength
						- CHANNEL_TAG.length(); pos > fileLength
						- TAG_MAX_LENGTH; pos--) {
					randomAccessFile.seek(pos);
					int readLength = (int) Math.min(TAG_MAX_LENGTH, fileLength
							- pos);
					randomAccessFile.read(buffer, 0, readLength);
					String tag = new String(buffer);
					if (tag.startsWith(CHANNEL_TAG)) {
						// The channel is everything from just after the marker to the end of the
						// file, so it can be at most 55 characters long. This relies on one
						// character per byte when the buffer is converted to a String.
						String channel = tag.substring(CHANNEL_TAG.length(),
								readLength);
						randomAccessFile.close();
						return channel;
					}
				}
			}
			return null;
		} catch (PackageManager.NameNotFoundException ne) {
			return null;
		} catch (FileNotFoundException fe) {
			if (randomAccessFile != null){
				try {
					randomAccessFile.close();
				} catch (Exception e) {
				}
			}
			return null;
		} catch (IOException e) {
			if (randomAccessFile != null){
				try {
					randomAccessFile.close();
				} catch (Exception ee) {
				}
			}
			return null;
		} finally {
			// Closing here as well as in the catch blocks is harmless, because a second close on a
			// RandomAccessFile is caught and ignored.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 读取 com.lenovo.ChangePayServerAddress 数据目录下的 files/lds.cfg，根据其中第一行内容选择支付服务器地址；
	 * 文件不存在、内容不匹配或读取失败时返回默认地址
	 * 
	 * @param context
	 */
	public static String getPayServerAddress(Context context) {
		File file = null;
		FileReader fileReader = null;
		BufferedReader bufReader = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Throws NameNotFoundException when that package is not installed. The outer catch
			// then returns the default address.
			ApplicationInfo ai = pm.getApplicationInfo(
					"com.lenovo.ChangePayServerAddress",
					PackageManager.GET_META_DATA);
			String dataDir = ai.dataDir;
			// 发现包存在，开始找文件是否存在
			file = new File(dataDir + "/files/lds.cfg");
			if (file.exists()) {
				fileReader = new FileReader(file);
				bufReader = new BufferedReader(fileReader);
				// Only the first line is compared, ignoring case. A null from an empty file fails
				// both comparisons and falls through to the default.
				String lineStr = bufReader.readLine();
				if ("http://pay-checkout.example/".equalsIgnoreCase(lineStr)) {
					return "http://pay-checkout.example/";
				} else if ("http://pay-test.example/".equalsIgnoreCase(lineStr)) {
					return "http://pay-test.example/";
				} else {
					return "http://pay-main.example/";
				}
			} else {
				return "http://pay-main.example/";
			}
		} catch (Exception ne) {
			return "http://pay-main.example/";
		} finally {
			try {
				if (bufReader != null) {
					// Closing the BufferedReader also closes the FileReader it wraps, so
					// fileReader needs no separate close.
					bufReader.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private ToolUtils() {

	}
	
	public static final boolean isWifi(Context context) {
		NetworkInfo networkInfo = null;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			// Only a connected network of TYPE_WIFI counts as Wi-Fi, so an active mobile network
			// or a Wi-Fi network that is still connecting gives false.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Process-wide value shared by every caller and set by setIDType. No value is rejected, so a
	 * caller can store numbers other than the two TYPE constants.
	 */
	private static int mType = TYPE_GAME_ID;
    public static void setIDType(int type) {
        mType = type;
    }

    public static int getIDType() {
        return mType;
    }

    /**
     * Same string as Context.APP_OPS_SERVICE. It is used by checkOp to fetch AppOpsManager without
     * referring to that class directly.
     */
    public static final String APP_OPS_SERVICE = "appops";

    
    /**
     * The returned value is only whether GET_ACCOUNTS is granted to this app's package. Every call
     * also logs the result and shows a Toast, so it must run on a thread with a Looper, normally
     * the main thread.
     */
    public static boolean hasAccountPermission(Activity mActivity){
    	PackageManager pm = mActivity.getPackageManager();
    	boolean permissionGetAccounts = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.GET_ACCOUNTS",mActivity.getPackageName());
    	boolean permissionUseCredentials = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.USE_CREDENTIALS",mActivity.getPackageName());
    	boolean permissionManageAccounts = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.MANAGE_ACCOUNTS",mActivity.getPackageName());
    	boolean permissionAuthenticateAccounts = PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.AUTHENTICATE_ACCOUNTS",mActivity.getPackageName());
    	boolean permission = permissionGetAccounts;
    	Log.i(TAG , "mActivity.getPackageName()="+mActivity.getPackageName()+ "=permission="+permission);
    	Toast.makeText(mActivity, "PackageName="+mActivity.getPackageName()+ "=permission="+permission, Toast.LENGTH_SHORT).show();
    	return permission;
	}
    

    /**
     * Passes the fixed operation number 62 to checkOp and returns its result unchanged.
     */
    public static int checkGetAccount(Context context) {
    	int opNumGetAccounts = 62;
        return checkOp(context, opNumGetAccounts);
    }

    // 通过反射调用 AppOpsManager.checkOp；出错返回 -1，SDK 19 以下返回 0
    public static int checkOp(Context context, int op) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // AppOpsManager exists from API level 19. Below that level no check is made and 0 is
        // returned.
        if (currentVersion >= 19) {
            Object object = context.getSystemService(APP_OPS_SERVICE);
            if (object == null) {
                return -1;
            }
            Class c = object.getClass();
            try {
                Class[] cArg = new Class[3];
                cArg[0] = int.class;
                cArg[1] = int.class;
                cArg[2] = String.class;
                // getDeclaredMethod looks only at the runtime class of the service object. If that
                // class does not itself declare checkOp(int, int, String), NoSuchMethodException
                // leads to -1.
                Method lMethod = c.getDeclaredMethod("checkOp", cArg);
                // Binder.getCallingUid returns this process's own uid when not handling an IPC
                // call. The Integer result is unboxed, and 0 here is AppOpsManager's allowed mode.
                return (Integer) lMethod.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return -1;

        } else {
            return 0;
        }
    }
    /**
     * From Android M on, permission counts as granted only when checkGetAccount returns exactly 0,
     * so -1 on error or any other mode gives false. Below M the result is always true.
     */
    public static boolean checkAccountStatePermission(Context context,int requestCode){
    	boolean hasPermission = true;
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
    		if (checkGetAccount(context) == 0) {
                hasPermission = true;
                Log.i(TAG , "SDK_INT >= 23 && granted");
            } else {
            	hasPermission = false;
                Log.i(TAG , "SDK_INT >= 23 && !granted");
            }
        } else {
        	hasPermission = true;
            Log.i(TAG , "SDK_INT < 23 default granted");
        }
    	Log.i(TAG , "=checkAccountStatePermission=hasPermission="+hasPermission);
		return hasPermission;
	}
    public static boolean isPluginInstall(Context context) {
		PackageManager manager = context.getPackageManager();
		List pkgList = manager.getInstalledPackages(0);
		boolean isapkinstall = false;
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = (PackageInfo) pkgList.get(i);
			// The package name is fetched from PayConfig on every iteration and matched
			// case-insensitively against every installed package.
			if (pI.packageName.equalsIgnoreCase(
					PayConfig.getInstance().getLsfPackage()))
				isapkinstall = true;
		}
		LogUtil.d(TAG, "isPluginInstall  = " + isapkinstall);
		return isapkinstall;
	}
    /**
     * Same rule as isApkUpdate, but with one base version code for all versions and the package
     * name taken from PayConfig. A missing package is caught and gives false.
     */
    public static boolean isPluginUpdate(Context context,
			long baseVersionCode, long updateVersionCode, boolean forcedUpdate) {
		boolean isapkupdate = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					PayConfig.getInstance().getLsfPackage(), 0);
			int currentversioncode = info.versionCode;
			LogUtil.d(TAG, "isPluginUpdate PackageInfo  = " + PayConfig.getInstance().getLsfPackage());
			LogUtil.d(TAG, "isPluginUpdate currentversioncode  = "
					+ currentversioncode);
			LogUtil.d(TAG, "isPluginUpdate baseVersionCode  = " + baseVersionCode);
			LogUtil.d(TAG, "isPluginUpdate updateVersionCode  = "
					+ updateVersionCode);
			LogUtil.d(TAG, "isPluginUpdate forcedUpdate  = " + forcedUpdate);

			if (currentversioncode < baseVersionCode) {
				isapkupdate = true;
			} else if (updateVersionCode > currentversioncode && forcedUpdate) {
				isapkupdate = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.d(TAG, "isPluginUpdate isPluginUpdate  = " + isapkupdate);
		return isapkupdate;
	}
    public static boolean isBaseVersion(Context context)
	  {
	    boolean isInstall = false;
	    try
	    {
	      // Looks for activities that handle this dialer action and returns true as soon as one
	      // belongs to the plugin package. The package name comparison is case-sensitive, and any
	      // exception gives false.
	      Intent intent = new Intent("com.android.phone.action.TOUCH_DIALER");
	      List activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
	      for (int i = 0; i < activities.size(); i++) {
	        if (PayConfig.getInstance().getLsfPackage().equals(((ResolveInfo)activities.get(i)).activityInfo.packageName))
	        {
	          isInstall = true;
	          return isInstall;
	        }
	      }
	    }
	    catch (Exception ignored)
	    {
	    }
	    return isInstall;
	  }
    
    /**
     * Returns 0 when the plugin package is missing or cannot be read, so 0 means "not installed"
     * to callers.
     */
    public static int getPluginVersionCode(Context context) {
		int currentversioncode = 0;
		try {
			currentversioncode = context.getPackageManager().getPackageInfo(
					PayConfig.getInstance().getLsfPackage(), 0).versionCode;
			LogUtil.d(TAG, "getPluginVersionCode version  = "
					+ currentversioncode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentversioncode;
	}
    
    /**
     * Returns "" when the lookup fails. A package that declares no version name can still give
     * null.
     */
    public static String getPluginVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					PayConfig.getInstance().getLsfPackage(), 0).versionName;
			LogUtil.d(TAG, "getPluginVersionCode version  = " + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
    
    /**
     * Reads this app's own targetSdkVersion. A missing package record or missing application info
     * gives 0.
     */
    public static int getTargetSdk(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null && info.applicationInfo != null) {
                return info.applicationInfo.targetSdkVersion;
            } else {
                return 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return 0;
    }
}
