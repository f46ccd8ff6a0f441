/*
 * Static helpers for the account code. They read manifest meta-data and check whether the lsf,
 * push engine and push setting packages are installed, enabled and at a usable version. They also
 * validate user names, and getPublicKeyHash turns certificate bytes into a 16-character MD5
 * fragment through computeMd5Short. Other helpers build a per-day settings key for a daily
 * counter, load a localized country list from raw JSON resources, and read the SIM country.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LenovoIdUtils {

	private static final String TAG = LenovoIdUtils.class.getSimpleName();

	public static String getMetaData(String dataName, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (null == bundle) {
				return null;
			}
			// bundle.get returns Object, so meta-data of any type comes back as its toString, and
			// a missing key yields null.
			return null == bundle.get(dataName) ? null : bundle.get(dataName)
					.toString();
		} catch (NameNotFoundException e) {
			Logger.debug(TAG, "meta-data : DataName is not Found !");
			e.printStackTrace();
		} catch (Exception e) {
		}
		// Reached only after an exception: a missing package name is logged, any other failure is
		// swallowed, and both give null.
		return null;
	}

	public static boolean isValidUserName(final String userName) {
		boolean bool = false;
		try {
			// matches() must cover the whole input, so either 1 followed by ten digits
			// (12345678901) or an address like a.b@x-y.com passes; a null userName throws inside
			// the try and yields false.
			Pattern mPattern = Pattern
					.compile("^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
			Matcher mMatcher = mPattern.matcher(userName);
			bool = mMatcher.matches();
		} catch (Exception e) {
			Logger.warn(TAG, "Check userName fail" + e);
		}
		return bool;
	}

	public static boolean isLsfAvailable(Context context) {
		try {
			// When the calling app is the lsf package itself, the answer is false.
			if (isRunningInLsf(context)) {
				return false;
			}
			PackageInfo info = null;
			PackageManager pm = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException when the package is absent; the catch
			// below turns that, and any other failure, into false.
			info = pm.getPackageInfo("com.lenovo.lsf",
					PackageManager.GET_SIGNATURES);
			if (info != null) {
				ApplicationInfo app = info.applicationInfo;
				if (!app.enabled)
					return false;
			}
			if (info == null) {
				return false;
			}
			// Version names with these three prefixes count as unavailable even when the package
			// is installed and enabled.
			if (info.versionName.startsWith("V3.5.")
					|| info.versionName.startsWith("V4.0.0.")
					|| info.versionName.startsWith("V4.0.5.")) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean isPushEngineInstalled(Context context) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					"com.lenovo.leos.pushengine", PackageManager.GET_ACTIVITIES);
			// An uninstalled package surfaces as NameNotFoundException rather than null, and the
			// catch turns it into false.
			if (pkgInfo == null)
				return false;
			if (pkgInfo.packageName == null) {
				return false;
			}
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPushSettingInstalled(Context context) {
		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					"com.lenovo.leos.pushsetting",
					PackageManager.GET_ACTIVITIES);
			if (pkgInfo == null)
				return false;
			if (pkgInfo.packageName == null) {
				return false;
			}
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	// Extracts the modulus of the certificate's public key (or the whole key
	// text if no modulus is found) and returns a shortened MD5 of it.
	public static String getPublicKeyHash(byte[] certificateBytes) {
		String ps = null;

		try {
			java.security.cert.CertificateFactory x509CertFact = java.security.cert.CertificateFactory
					.getInstance("X.509");
			InputStream certStream = new ByteArrayInputStream(certificateBytes);
			java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) x509CertFact
					.generateCertificate(certStream);
			String publicKey = cert.getPublicKey().toString();
			Logger.debug(TAG, "publickey:" + publicKey);
			ps = publicKey;
			// Two toString layouts are handled: a "modulus: " label ending at the next newline, or
			// a "modulus=" label ending at the next comma; only the characters in between are
			// hashed.
			if (publicKey.indexOf("modulus: ") > 0) {
				ps = publicKey.substring(
						publicKey.indexOf("modulus: ") + "modulus: ".length(),
						publicKey.indexOf("\n",
								publicKey.indexOf("modulus:")));
			} else {
				if (publicKey.indexOf("modulus=") > 0) {
					ps = publicKey.substring(
							publicKey.indexOf("modulus=") + "modulus=".length(),
							publicKey.indexOf(",",
									publicKey.indexOf("modulus=")));
					Logger.debug(TAG, "sub publickey:" + ps);
				}
			}
			return computeMd5Short(ps);
		} catch (CertificateException e) {
			// Bytes that do not parse as an X.509 certificate give null.
			Logger.error(TAG, e.getMessage());
			return null;
		}
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	public static boolean isEmailAddress(String email) {
		return (email != null && email.contains("@"));
	}

	public static boolean isUssAccount(String mobile) {
		// An empty or null value counts as a USS account; otherwise the first three characters are
		// compared ignoring case, so "uss123" matches.
		if (TextUtils.isEmpty(mobile)) {
			return true;
		}
		return mobile.substring(0, 3).equalsIgnoreCase("USS");
	}

	public static boolean isRunningInLsf(Context context) {
		return "com.lenovo.lsf".equals(context.getPackageName());
	}

	public static int getDailyCount(Context context) {
		// The key follows the date from getDateTag, so the stored count reads as 0 on each new day
		// until something is written under that day's key.
		return Settings.System.getInt(context.getContentResolver(),
				getDateTag(), 0);
	}

	public static String getDateTag() {
		Calendar calendar = Calendar.getInstance();
		StringBuilder builder = new StringBuilder();
		builder.append("LenovoID");
		builder.append("_");
		// Fields are appended without padding, and Calendar.MONTH counts from 0, so the first
		// month appears as 0 and day 5 as 5.
		builder.append(calendar.get(Calendar.YEAR)).append(
				calendar.get(Calendar.MONTH))
				.append(calendar.get(Calendar.DAY_OF_MONTH));
		return builder.toString();
	}

	// Hex MD5 of the UTF-8 bytes, cut to the middle 16 characters.
	private static String computeMd5Short(String base) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, e.getMessage());
		}
		// If MD5 is unavailable the error is logged and null is returned.
		if (digest == null)
			return null;

		try {
			digest.update(base.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		byte[] byteArrayKey = digest.digest();

		StringBuilder resultSb = new StringBuilder();
		for (int i = 0; i < byteArrayKey.length; i++) {
			// Each byte becomes exactly two hex digits, so 0x0a gives "0a" rather than "a". This
			// keeps the string at 32 characters, and the cut below always takes bytes 4 through
			// 11.
			if ((0xFF & byteArrayKey[i]) < 0x10)
				resultSb.append("0");
			resultSb.append(Long.toString(0xFF & byteArrayKey[i], 16));
		}

		return resultSb.toString().substring(8, 24);
	}

	public static int getDensityPx(Context ctx) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Converts 16 density-independent units to pixels, rounding by adding 0.5 before
		// truncation: density 1.33 gives 21.28 + 0.5 = 21.78, returned as 21.
		final int padding = (int) (16 * scale + 0.5f);
		return padding;
	}

	public static ArrayList<UserInfo> loadAddressList(Context context) {
		ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
		InputStream inputStream = null;
		try {
			String language = DeviceInfo.getLocale(context);
			String addressfile = null;
			// A few locales map to region-specific suffixes; any other locale uses its first two
			// letters, so fr-FR selects addresslist_fr.
			if (language.equals("zh-CN")) {
				addressfile = "zh_rcn";
			} else if (language.equals("zh-TW")) {
				addressfile = "zh_rtw";
			} else if (language.equals("zh-HK")) {
				addressfile = "zh_rhk";
			} else if (language.equals("ro-RO")) {
				addressfile = "ro_rro";
			} else if (language.equals("ja")) {
				addressfile = "ja";
			} else {
				addressfile = language.substring(0, 2);
			}
			int fid = context.getResources().getIdentifier(
					"addresslist_" + addressfile, "raw",
					context.getPackageName());
			// getIdentifier returns 0 when no resource has that name, so an unsupported language
			// falls back to the English list.
			if (fid == 0) {
				fid = context.getResources().getIdentifier("addresslist_en",
						"raw", context.getPackageName());
			}

			inputStream = context.getResources().openRawResource(fid);
			// The whole resource is read into one buffer sized by available().
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			String text = EncodingUtils.getString(buffer, "UTF-8");
			JSONObject json = new JSONObject(text);
			// Each entry of the countrylist array supplies an id and a name, stored as the user id
			// and username of a UserInfo.
			JSONArray jsonArray = json.getJSONArray("countrylist");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(jsonObj.getString("id"));
				userInfo.setUsername(jsonObj.getString("name"));
				userInfos.add(userInfo);
			}
			inputStream.close();
		} catch (Exception e) {
			// On any failure the stream is closed and the entries parsed so far are returned, so
			// the list may be partial or empty.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			e.printStackTrace();
		}
		return userInfos;
	}

	public static String getSimCountryCode(final Context context) {
		TelephonyManager simManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountry = null;
		// Without a ready SIM the result is null.
		if (simManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			simCountry = simManager.getSimCountryIso();
		}
		return simCountry;
	}

	public static boolean isLsfVersionSupported(Context ctx) {
		// getLsfVersionCode gives 0 for a missing or disabled package, so both of those cases
		// count as unsupported.
		if (getLsfVersionCode(ctx) > 4500000) {
			return true;
		}
		return false;
	}

	public static boolean isLsfVersionSupportedCompat(Context ctx) {
		if (getLsfVersionCode(ctx) > 4500000) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the installed versionCode, or 0 if the package is not found or is disabled.
	 */
	private static int getLsfVersionCode(Context ctx) {
		PackageInfo info;
		try {
			info = ctx.getPackageManager().getPackageInfo(
					"com.lenovo.lsf", PackageManager.GET_SIGNATURES);
			if (info == null) {
				return 0;
			}
			ApplicationInfo app = info.applicationInfo;
			if (!app.enabled)
				return 0;
			return info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private LenovoIdUtils() {

	}
}
