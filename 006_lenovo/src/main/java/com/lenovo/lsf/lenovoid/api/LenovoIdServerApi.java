/*
 * Wraps the account server's HTTP endpoints as static calls that return error-code strings, int
 * codes or parsed result objects instead of throwing. Each request method gathers device and
 * locale values from DeviceInfoUtil, resolves the base URL through ServerConfig with the "uss" key
 * (except the game-center and identity-verification calls), sends flat name/value parameter arrays
 * through HttpHelper, and hands the HttpResponse to ResponseParser, HttpJsonParser or HttpHelper.
 * A RequestException becomes a fixed code such as "USS-0x0203" or -203, and a non-200 status is
 * turned into the server's own error message. The ticket calls depend on stored state: a TGT saved
 * by AccountHistoryManager is read back by the renew and service-ticket calls, so a login that
 * stores it must happen first. A group of private helpers works out the IMSI and operator codes
 * sent with the one-key SMS registration.
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.data.AccountHistoryManager;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ReflectUtils;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class LenovoIdServerApi {
	/**
	 * Any name containing '@' is sent as "email" and anything else, including null, as "msisdn";
	 * the result becomes the query-string key that names the account in most calls here.
	 */
	private static String getAccountType(String userName) {
		if (userName != null && userName.contains("@"))
			return "email";
		else
			return "msisdn";
	}

	/**
	 * Logs in with a name and password and returns the parsed TGT string, or an error code string;
	 * callers must tell the two apart by content because both are plain strings.
	 */
	public static String getTgtData(Context ctx, String userName,
			String password, boolean isFast) {
		String outMessage = null;
		int inResponseCode = 0;

		String deviceId = DeviceInfoUtil.getDeviceId(ctx);

		// A null device id stops the call before any network work, because the device id is a
		// required form field below.
		if (deviceId == null)
			return "USS-0x0201";

		String usernameType = getAccountType(userName);

		String lang = DeviceInfoUtil.getLanguage(ctx);

		String source = DeviceInfoUtil.getSource(ctx);
		String deviceIdType = DeviceInfoUtil.getDeviceidType(ctx);

		String deviceCategory = DeviceInfoUtil.getDeviceCategory(ctx);

		String deviceVendor = DeviceInfoUtil.getDeviceVendor(ctx);

		String deviceFamily = DeviceInfoUtil.getDeviceFamily(ctx);

		String deviceModel = DeviceInfoUtil.getDeviceModel(ctx);

		String osVersion = DeviceInfoUtil.getOsVersion(ctx);

		String simOne = DeviceInfoUtil.getSubscriberId(ctx);

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");

		// The fast path uses the get2 endpoint and sends the secret under "onekpass" instead of
		// "password"; the user name goes in the query string, everything else in the form body.
		String api;
		if (isFast) {
			api = "authen/1.2/tgt/user/get2?" + HttpHelper.buildQuery(new String[] { usernameType, userName });
		} else {
			api = "authen/1.2/tgt/user/get?" + HttpHelper.buildQuery(new String[] { usernameType, userName });
		}
		Map<String, String> headers = new HashMap<String, String>();
		HttpResponse myResponse;

		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			String pwdName;
			// Only the fast path passes the Context to HttpHelper (execute); the normal path uses
			// executeDirect, which takes no Context.
			if (isFast) {
				pwdName = "onekpass";
				myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
						inServerAdress, api, new String[] { "lang", lang,
								"source", source, "deviceidtype", deviceIdType,
								"deviceid", deviceId, "devicecategory",
								deviceCategory, "devicevendor", deviceVendor,
								"devicefamily", deviceFamily, "devicemodel",
								deviceModel, "osversion", osVersion, "osname",
								"Android", pwdName, password, "imsi", simOne },
								headers);
			} else {
				pwdName = "password";
				myResponse = HttpHelper.executeDirect(HttpMethod.POST,
						inServerAdress, api, new String[] { "lang", lang,
								"source", source, "deviceidtype", deviceIdType,
								"deviceid", deviceId, "devicecategory",
								deviceCategory, "devicevendor", deviceVendor,
								"devicefamily", deviceFamily, "devicemodel",
								deviceModel, "osversion", osVersion, "osname",
								"Android", pwdName, password, "imsi", simOne },
								headers);
			}
			// The status is read inside the try so that both request branches share one catch
			// block.
			inResponseCode = myResponse.getStatusLine().getStatusCode();
		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "getTgtData", e);
			return "USS-0x0203";
		}
		// A 200 whose body ResponseParser cannot turn into a TGT still counts as a failure and
		// maps to "USS-0x0200".
		if (inResponseCode == HttpStatus.SC_OK) {
			outMessage = ResponseParser.parseTgtData(myResponse);
			if (outMessage == null)
				return "USS-0x0200";
			else
				return outMessage;
		} else {
			return HttpHelper.parseErrorMessage(myResponse);
		}
	}

	/**
	 * Obtains a TGT by presenting an existing token as the credential: passtype is fixed to
	 * "lpsust" and the token goes in passvalue, scoped by realm.
	 */
	public static String addAccountByToken(Context ctx, String realm,
			String pwd) {
		String outMessage = null;
		int inResponseCode = 0;
		String deviceId = DeviceInfoUtil.getDeviceId(ctx);
		if (deviceId == null)
			return "USS-0201";

		String lang = DeviceInfoUtil.getLanguage(ctx);

		String source = DeviceInfoUtil.getSource(ctx);
		String deviceIdType = DeviceInfoUtil.getDeviceidType(ctx);

		String deviceCategory = DeviceInfoUtil.getDeviceCategory(ctx);

		String deviceVendor = DeviceInfoUtil.getDeviceVendor(ctx);

		String deviceFamily = DeviceInfoUtil.getDeviceFamily(ctx);

		String deviceModel = DeviceInfoUtil.getDeviceModel(ctx);

		String simOne = DeviceInfoUtil.getSubscriberId(ctx);

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		// This endpoint takes all values as form fields and no query string, and no extra headers
		// are passed.
		String api = "authennoup/1.0/tgt/getbypass";

		HttpResponse myResponse;
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, new String[] { "lang", lang, "source",
							source, "deviceidtype", deviceIdType, "deviceid",
							deviceId, "devicecategory", deviceCategory,
							"devicevendor", deviceVendor, "devicefamily",
							deviceFamily, "devicemodel", deviceModel, "imsi",
							simOne, "passtype", "lpsust", "passvalue", pwd,
							"realm", realm }, null);
		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "addAccountByToken", e);
			return "USS-0x0203";
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();
		if (inResponseCode == HttpStatus.SC_OK) {
			outMessage = ResponseParser.parseTgtData(myResponse);
			if (outMessage == null)
				return "USS-0x0200";
			else
				return outMessage;
		} else {
			return HttpHelper.parseErrorMessage(myResponse);
		}
	}

	/**
	 * Renews the TGT stored for userName and returns the parsed replacement or an error code;
	 * "USS-0x0202" means no TGT was stored for that name, so a login must have saved one first.
	 */
	public static String getNewTgtData(Context ctx, String userName) {
		String outMessage = null;
		/* if internal error,return 0x0200 */
		int inResponseCode = 0;
		String tgt = AccountHistoryManager.getInstance().getUserData(ctx,
				"TgtData", userName);
		if (tgt == null)
			return "USS-0x0202";
		String lang = DeviceInfoUtil.getLanguage(ctx);

		String source = DeviceInfoUtil.getSource(ctx);
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String api = "authen/1.2/tgt/renew";

		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, new String[] { "source", source,
							"lang", lang, "lpsutgt", tgt }, headers);
		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "getNewTgtData", e);
			return "USS-0x0203";
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();
		if (inResponseCode == HttpStatus.SC_OK) {
			// Renewal uses parseNewTgtData, a different parser from the login calls.
			outMessage = ResponseParser.parseNewTgtData(myResponse);
			if (outMessage == null)
				return "USS-0x0200";
			else
				return outMessage;
		} else {
			return HttpHelper.parseErrorMessage(myResponse);
		}

	}

	/**
	 * Requests a service ticket for realm using a TGT supplied by the caller rather than the
	 * stored one, and also sends the package name, package signature and channel; the token
	 * argument is not sent.
	 */
	public static String getStCredentialByServer(Context ctx, String realm,
			String token, String tgtUpdate, String packageNameProtocol,
			String signature, String channel) {
		String outMessage = null;
		/* if internal error,return 0x0200 */
		int inResponseCode = 0;
		// A null tgtUpdate returns the same "USS-0x0202" code that the stored-TGT calls use when
		// nothing is stored.
		if (tgtUpdate == null) {
			return "USS-0x0202";
		}

		String source = DeviceInfoUtil.getSource(ctx);
		String lang = DeviceInfoUtil.getLanguage(ctx);

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String api = "authen/1.2/st/getbycredential";
		LogUtil.d("LenovoIdServerApi", "getbycredential realid = "
				+ realm);
		HttpResponse myResponse;
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.GET,
					inServerAdress, api, new String[] { "source", source,
							"lang", lang, "lpsutgt", tgtUpdate, "realm", realm,
							"packagename", packageNameProtocol, "packagesign",
							signature, "appname", channel }, null);
		} catch (RequestException e) {
			// Network failures here are also reported to EventTracker under the getst event, in
			// addition to being logged.
			LogUtil.e("LenovoIdServerApi", "getStCredentialByServer", e);
			EventTracker.trackFailure("lenovoid_getst",
					"getst_network_exception", e.getMessage());
			return "USS-0x0203";
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();

		if (inResponseCode == HttpStatus.SC_OK) {
			outMessage = ResponseParser.parseStData(myResponse);
			// Utility.isFailed decides whether the parsed ST is usable; a failed parse on a 200
			// returns "USS-0x0200", otherwise the ST itself is returned through the shared return
			// below.
			if (Utility.isFailed(outMessage)) {
				return "USS-0x0200";
			}
		} else {
			outMessage = HttpHelper.parseErrorMessage(myResponse);
		}
		return outMessage;
	}

	/**
	 * Same service-ticket flow as getStCredentialByServer, but the TGT is read from
	 * AccountHistoryManager for userName and only source, lang, TGT and realm are sent.
	 */
	public static String getStData(Context ctx, String realm, String userName) {
		String outMessage = null;
		/* if internal error,return 0x0200 */
		int inResponseCode = 0;
		String tgt = AccountHistoryManager.getInstance().getUserData(ctx,
				"TgtData", userName);
		if (tgt == null)
			return "USS-0x0202";

		String source = DeviceInfoUtil.getSource(ctx);
		String lang = DeviceInfoUtil.getLanguage(ctx);

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String api = "authen/1.2/st/get";

		HttpResponse myResponse;
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.GET,
					inServerAdress, api, new String[] { "source", source,
							"lang", lang, "lpsutgt", tgt, "realm", realm }, null);
		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "getStData", e);
			EventTracker.trackFailure("lenovoid_getst",
					"getst_network_exception", e.getMessage());
			return "USS-0x0203";
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();

		if (inResponseCode == HttpStatus.SC_OK) {
			outMessage = ResponseParser.parseStData(myResponse);
			if (Utility.isFailed(outMessage)) {
				return "USS-0x0200";
			}
		} else {
			outMessage = HttpHelper.parseErrorMessage(myResponse);
		}
		return outMessage;
	}

	/**
	 * Exchanges a service ticket for the user's identity; unlike the string-returning calls,
	 * errors are carried inside the returned UserIdentity through setErrorCode.
	 */
	public static UserIdentity getUserInfoByToken(Context ctx, String st,
			String realm) {
		String outMessage = null;
		/* if internal error,return 0x0200 */
		int inResponseCode = 0;

		String lang = DeviceInfoUtil.getLanguage(ctx);

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String api = "verifyst/1.2/getuserinfo";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		HttpResponse myResponse;
		// A fresh UserIdentity is created up front so the network-failure path has an object to
		// put the error code into; on a 200 it is replaced by the parser's result.
		UserIdentity userIdentity = new UserIdentity();
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.GET,
					inServerAdress, api, new String[] { "lang", lang, "realm",
							realm, "lpsust", st }, null);
		} catch (RequestException e) {

			LogUtil.e("LenovoIdServerApi", "getUserInfoByToken", e);
			userIdentity.setErrorCode("USS-0x0203");
			return userIdentity;
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();

		if (inResponseCode == HttpStatus.SC_OK) {

			userIdentity = HttpJsonParser.parseIdentityInfo(myResponse);
		} else {
			outMessage = HttpJsonParser.getErrorCode(myResponse);
			// When the error body yields no code, the generic "USS-0x0200" is used so the caller
			// always sees a non-empty error on a non-200 status.
			if (TextUtils.isEmpty(outMessage))
				userIdentity.setErrorCode("USS-0x0200");
			else
				userIdentity.setErrorCode(outMessage);
		}
		return userIdentity;
	}

	/**
	 * Ends the client session for tgtString and returns an int result: -203 on a network
	 * exception, otherwise whatever HttpHelper.parseResultCode reads from the response.
	 */
	public static int logout(Context ctx, String uid, String tgtString) {

		String outMessage = null;

		String source = DeviceInfoUtil.getSource(ctx);
		String lang = DeviceInfoUtil.getLanguage(ctx);
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String api = "authen/1.2/clientlogout";
		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, new String[] { "source", source,
							"lang", lang, "lpsutgt", tgtString }, headers);
		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "logout", e);
			return -203;
		}

		return HttpHelper.parseResultCode(myResponse);

	}

	/**
	 * Returns the IMSI from SIM slot 0 when it is non-empty, else from slot 1, else null.
	 */
	private static String getImsi(Context context) {
		String imsi = null;
		String imsi0 = SMSUtility.getIMSI(context, 0);
		String imsi1 = SMSUtility.getIMSI(context, 1);
		if (!TextUtils.isEmpty(imsi0)) {
			imsi = imsi0;
		} else if (!TextUtils.isEmpty(imsi1)) {
			imsi = imsi1;
		}
		return imsi;
	}

	/**
	 * Works out the five-character operator code for the SIM: first from
	 * TelephonyManager.getSimOperator (or the IMSI) through parseOperatorCode, then, only when
	 * that gives null, from subscriber ids read by reflection on a multi-SIM helper class.
	 */
	private static String getSimOperatorCode(Context context, String imsi) {
		String simOperator = parseOperatorCode(imsi,
				((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimOperator());
		// Trimming lets a whitespace-only value count as empty, so it is returned unchanged as
		// empty rather than going on to the reflection lookup, which runs only for null.
		if (simOperator != null)
			simOperator = simOperator.trim();
		if (!TextUtils.isEmpty(simOperator)) {
			return simOperator;
		}

		if (simOperator == null) {
			Object helper = ReflectUtils
					.invokeClass("android.provider.MultiSIMUtils", "getDefault",
							new Class<?>[] { Context.class }, context);
			// The helper class may not exist on the device; in that case null is returned.
			if (helper == null) {
				return simOperator;
			}
			String simOperator0 = (String) ReflectUtils.invoke(helper,
					"getSubscriberId", new Class<?>[] { int.class }, 0);
			// Only ids longer than five characters are used, and their first five characters are
			// taken, e.g. a 15-digit id yields its leading 5 digits; slot 0 is tried before slot
			// 1.
			if (simOperator0 != null && simOperator0.length() > 5) {
				return simOperator0.substring(0, 5);
			}
			String simOperator1 = (String) ReflectUtils.invoke(helper,
					"getSubscriberId", new Class<?>[] { int.class }, 1);
			if (simOperator1 != null && simOperator1.length() > 5) {
				return simOperator1.substring(0, 5);
			}
		}

		return simOperator;
	}

	/**
	 * Same idea as getSimOperatorCode but starting from the network operator; when that is empty
	 * it falls back to the whole SIM lookup.
	 */
	private static String getNetworkOperatorCode(Context context, String imsi) {
		String networkOperator = parseOperatorCode(imsi,
				((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getNetworkOperator());
		LogUtil.d("LenovoIdServerApi",
				"getNetworkOperator getSimOperator = " + networkOperator);
		if (TextUtils.isEmpty(networkOperator)) {
			networkOperator = getSimOperatorCode(context, imsi);
			LogUtil.d("LenovoIdServerApi",
					"getNetworkOperator getSimOperator = " + networkOperator);
		}
		return networkOperator;
	}

	/**
	 * Chooses an operator code from a TelephonyManager operator string, falling back to the first
	 * five characters of imsi when the string is null or blank.
	 */
	private static String parseOperatorCode(String imsi, String operator) {
		String networkOperator = null;
		if ((operator == null) || (operator.trim().length() <= 0)) {
			if (imsi != null && imsi.length() > 5) {
				networkOperator = imsi.substring(0, 5);
			}
		} else {
			// A comma-separated list is narrowed to one entry: e.g. "31026,46001" gives "46001"
			// because only the first two entries are checked for the substring "46", the first
			// entry winning if both match.
			if (operator.contains(",")) {
				String[] codes = operator.split(",");
				// If neither of the first two entries matches, the result stays null.
				if (codes.length > 0) {
					if (codes[0].contains("46")) {
						networkOperator = codes[0];
					} else if (codes.length > 1 && codes[1].contains("46")) {
						networkOperator = codes[1];
					}
				} else {
					// Reached when the list has no entries, e.g. "," splits to an empty array in
					// Java, so the IMSI prefix is used instead.
					if (imsi != null && imsi.length() > 5) {
						networkOperator = imsi.substring(0, 5);
					}
				}
			} else {
				// A single code without commas is used as is, untrimmed.
				networkOperator = operator;
			}
		}
		return networkOperator;
	}

	/**
	 * Starts one-key SMS registration: sends device data plus the IMSI, SIM operator and network
	 * operator codes with a locally made six-digit password, and returns the parsed SmsOneKeyInfo
	 * with that password attached so the caller can later log in with it.
	 */
	public static SmsOneKeyInfo getOneKeyRegisterDataNew(Context context) {
		int code = 0;
		SmsOneKeyInfo smsOneKeyInfo = null;
		String deviceId = DeviceInfoUtil.getDeviceId(context);
		// Without a device id an info object carrying only the error "USS-0201" is returned.
		if (deviceId == null) {
			smsOneKeyInfo = new SmsOneKeyInfo();
			smsOneKeyInfo.setErrorMessage("USS-0201");
			return smsOneKeyInfo;
		}
		// The IMSI is worked out once and passed to both operator lookups, which fall back to its
		// prefix when the platform gives no operator.
		String callingIMSI = getImsi(context);
		String callingSO = getSimOperatorCode(context, callingIMSI);
		String callingNO = getNetworkOperatorCode(context, callingIMSI);

		LogUtil.d("LenovoIdServerApi", "start imsi = " + callingIMSI
				+ ",simoperator = " + callingSO + ",networkoperator = "
				+ callingNO);
		// A missing network operator, a literal "null" string or "00000" is replaced by the SIM
		// operator code, so the server gets the best code available.
		if (callingNO == null || TextUtils.isEmpty(callingNO)
				|| "null".equals(callingNO) || "00000".equals(callingNO)) {
			LogUtil.d("LenovoIdServerApi",
					"use simoperator instead of networkoperator");
			callingNO = callingSO;
		}

		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		String deviceIdType = DeviceInfoUtil.getDeviceidType(context);
		String deviceCategory = DeviceInfoUtil.getDeviceCategory(context);
		String deviceVendor = DeviceInfoUtil.getDeviceVendor(context);
		String deviceFamily = DeviceInfoUtil.getDeviceFamily(context);
		String deviceModel = DeviceInfoUtil.getDeviceModel(context);
		// nextInt(999999) gives 0 to 999998; values under 100000 are lifted by 100000 so the
		// string always has six digits, e.g. 4217 becomes 104217.
		String password = String.valueOf(new SecureRandom().nextInt(999999));
		if (Integer.valueOf(password) < 100000) {
			password = String.valueOf((100000 + Integer.valueOf(password)));
		}

		String inServerAdress = ServerConfig.getServerUrl(context, "uss");
		String api = "accounts/1.4/user/new/sms";

		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {

			myResponse = HttpHelper.execute(context, HttpMethod.POST,
					inServerAdress, api, new String[] { "password", password,
							"source", source, "deviceidtype", deviceIdType,
							"deviceid", deviceId, "devicecategory",
							deviceCategory, "devicevendor", deviceVendor,
							"devicefamily", deviceFamily, "devicemodel",
							deviceModel, "lang", lang, "type", "1", "imsi",
							callingIMSI, "so", callingSO, "no", callingNO },
					headers);
		} catch (RequestException e) {
			// On a network exception smsOneKeyInfo is still null at this point, so the method
			// returns null; callers must check for null as well as for an error message.
			LogUtil.e("LenovoIdServerApi", "getOneKeyRegisterDataNew", e);
			return smsOneKeyInfo;
		}
		code = myResponse.getStatusLine().getStatusCode();
		// The password is attached only when the parser returns an object; a parser null on a 200
		// is passed straight back to the caller.
		if (code == HttpStatus.SC_OK) {
			smsOneKeyInfo = ResponseParser.parseOneKeyRegisterData(myResponse);
			if (null != smsOneKeyInfo) {
				smsOneKeyInfo.setPassword(password);
			}
		} else {
			// The operator values are logged again on failure so they can be matched with the
			// server's rejection reason.
			LogUtil.d("LenovoIdServerApi", "imsi = " + callingIMSI
					+ ",simoperator = " + callingSO + ",networkoperator = "
					+ callingNO);
			String reason = HttpHelper.parseErrorMessage(myResponse);
			smsOneKeyInfo = new SmsOneKeyInfo();
			smsOneKeyInfo.setErrorMessage(reason);
		}
		return smsOneKeyInfo;
	}

	/**
	 * Asks the server for the outcome of a one-key registration identified by key, using the same
	 * type value "1" as the start call, and returns the parsed result or an error code string.
	 */
	public static String getOneKeyRegisterResultNew(Context context, String key) {
		String outMessage = null;
		/* if internal error,return 0x0200 */
		int inResponseCode = 0;

		String inServerAdress = ServerConfig.getServerUrl(context, "uss");
		String api = "accounts/1.4/user/q/sms";
		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(context, HttpMethod.POST,
					inServerAdress, api, new String[] { "k", key, "type", "1" },
					headers);
		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "getOneKeyRegisterResultNew",
					e);
			return "USS-0x0203";
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();
		if (inResponseCode == HttpStatus.SC_OK) {
			outMessage = ResponseParser.parseOneKeyRegisterResult(myResponse);
			if (outMessage == null)
				return "USS-0x0200";
			else
				return outMessage;
		} else {
			return HttpHelper.parseErrorMessage(myResponse);
		}
	}

	/**
	 * Changes or resets the password using a verification code; returns -201 without a device id,
	 * -203 on a network exception, otherwise the code from parseResultCode.
	 */
	public static int modifyPassword(Context ctx, String userName, int type,
			String code, String pwd, String areaCode) {

		String outMessage = null;
		String deviceId = DeviceInfoUtil.getDeviceId(ctx);

		if (deviceId == null)
			return -201;

		String usernameType = getAccountType(userName);

		String lang = DeviceInfoUtil.getLanguage(ctx);

		String source = DeviceInfoUtil.getSource(ctx);
		String deviceIdType = DeviceInfoUtil.getDeviceidType(ctx);

		String osversion = DeviceInfoUtil.getOsVersion(ctx);
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");

		// The account name goes in the query string under its email/msisdn key while the code and
		// new password go in the form body; like the normal login it uses executeDirect without a
		// Context.
		String api = "accounts/1.4/mpwd?"
				+ HttpHelper.buildQuery(new String[] { usernameType, userName });
		Map<String, String> headers = new HashMap<String, String>();
		HttpResponse myResponse;
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		try {

			myResponse = HttpHelper.executeDirect(HttpMethod.POST,
					inServerAdress, api, new String[] { "type",
							String.valueOf(type), "verifycode", code,
							"password", pwd, "deviceidtype", deviceIdType,
							"deviceid", deviceId, "source", source, "areacode",
							areaCode, "osVersion", osversion, "lang", lang },
					headers);

		} catch (RequestException e) {
			LogUtil.e("LenovoIdServerApi", "modifyPassword", e);
			return -203;
		}

		return HttpHelper.parseResultCode(myResponse);

	}

	/**
	 * Asks the server to send a registration verification code to a phone number and maps the
	 * reply to a VerifyCodeResult.
	 */
	public static VerifyCodeResult getRegistByPhoneVC(Context ctx, String phoneNo) {

		String usernameType = null;
		String outMessage = null;
		int inResponseCode = 0;
		String userName = phoneNo;
		String areaCode = null;
		areaCode = "";
		// A leading '+' is split off with the next two characters as the area code, e.g.
		// "+441234567890" gives area code "+44" and user name "1234567890"; exactly three
		// characters are taken in every case, and without '+' the area code stays empty.
		if (phoneNo.startsWith("+")) {
			areaCode = phoneNo.substring(0, 3);
			userName = phoneNo.substring(3, phoneNo.length());
		}
		usernameType = getAccountType(userName);

		String lang = DeviceInfoUtil.getLanguage(ctx);

		HttpResponse myResponse;
		try {
			String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
			String api = "accounts/1.4/sendVerifyCode?"
					+ HttpHelper.buildQuery(new String[] { usernameType, userName });
			Map<String, String> headers = new HashMap<String, String>();

			headers.put("Content-Type", "application/x-www-form-urlencoded");
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, new String[] { "type", "1", "lang",
							lang, "areacode", areaCode }, headers);
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "getRegistByPhoneVC", e);
			return VerifyCodeResult.NETWORK_FAILURE;
		}

		// When the body yields no message, the HTTP status number as text is parsed instead, so
		// VerifyCodeResult.parse always receives a value.
		outMessage = ResponseParser.parseVerifyCodeMessage(myResponse);

		inResponseCode = myResponse.getStatusLine().getStatusCode();
		if (TextUtils.isEmpty(outMessage))
			outMessage = Integer.toString(inResponseCode);

		VerifyCodeResult result = VerifyCodeResult.parse(outMessage);

		return result;

	}

	/**
	 * Sends a verification code of the given type and returns -203 on a network exception or the
	 * parsed result code otherwise.
	 */
	public static int getVerifyCode(Context ctx, String userName, int type,
			String areaCode, String lpsutgt) {

		String outMessage = null;
		int inResponseCode = 0;

		String usernameType = getAccountType(userName);

		String lang = DeviceInfoUtil.getLanguage(ctx);

		String[] params = null;
		// Only types 4 and 5 also send the caller's TGT as lpsutgt; all other types send just
		// type, language and area code.
		if (type == 5 || type == 4) {
			params = new String[] { "type", String.valueOf(type), "lang", lang,
					"areacode", areaCode, "lpsutgt", lpsutgt };
		} else {
			params = new String[] { "type", String.valueOf(type), "lang", lang,
					"areacode", areaCode };
		}

		HttpResponse myResponse;

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");

		String api = "accounts/1.4/sendVerifyCode?"
				+ HttpHelper.buildQuery(new String[] { usernameType, userName });
		Map<String, String> headers = new HashMap<String, String>();

		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, params, headers);
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "getVerifyCode", e);
			return -203;
		}
		return HttpHelper.parseResultCode(myResponse);
	}

	/**
	 * Checks a received verification code against the server for the given account and type; -203
	 * on a network exception, otherwise the parsed result code.
	 */
	public static int validVerifyCode(Context ctx, String userName, int type,
			String code, String areaCode) {

		String outMessage = null;
		int inResponseCode = 0;

		String usernameType = getAccountType(userName);

		HttpResponse myResponse;
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");

		String api = "accounts/1.4/verifySendCode?"
				+ HttpHelper.buildQuery(new String[] { usernameType, userName });
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, new String[] { "type",
							String.valueOf(type), "code", code, "areacode",
							areaCode, }, headers);
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "ValidVerifyCode", e);
			return -203;
		}
		return HttpHelper.parseResultCode(myResponse);

	}

	/**
	 * Registers or logs in with a verification code and returns the parsed TGT, or an error code
	 * string, in the same way as getTgtData.
	 */
	public static String regLogin(Context ctx, String userName, String code,
			String areaCode) {
		String usernameType = null;
		String outMessage = null;

		/* if internal error,return 0x0200 */
		int inResponseCode = 0;
		String uName = userName;
		// A '+' prefix is removed together with the next two characters to get the bare number,
		// while the areaCode argument is still sent separately as given.
		if (uName.startsWith("+")) {
			uName = uName.substring(3, uName.length());
		}

		String deviceId = DeviceInfoUtil.getDeviceId(ctx);

		if (deviceId == null)
			return "USS-0x0201";

		usernameType = getAccountType(uName);

		String lang = DeviceInfoUtil.getLanguage(ctx);

		String source = DeviceInfoUtil.getSource(ctx);
		String deviceIdType = DeviceInfoUtil.getDeviceidType(ctx);

		String deviceCategory = DeviceInfoUtil.getDeviceCategory(ctx);

		String deviceVendor = DeviceInfoUtil.getDeviceVendor(ctx);

		String deviceFamily = DeviceInfoUtil.getDeviceFamily(ctx);

		String deviceModel = DeviceInfoUtil.getDeviceModel(ctx);

		String osVersion = DeviceInfoUtil.getOsVersion(ctx);

		String simOne = DeviceInfoUtil.getSubscriberId(ctx);

		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String api = "accounts/1.4/regLogin?"
				+ HttpHelper.buildQuery(new String[] { usernameType, uName });

		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, new String[] { "lang", lang, "code",
							code, "source", source, "deviceidtype",
							deviceIdType, "deviceid", deviceId,
							"devicecategory", deviceCategory, "devicevendor",
							deviceVendor, "devicefamily", deviceFamily,
							"devicemodel", deviceModel, "osversion",
							osVersion, "imsi", simOne, "areacode", areaCode },
					headers);
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "regLogin", e);
			return "USS-0x0203";
		}
		inResponseCode = myResponse.getStatusLine().getStatusCode();
		if (inResponseCode == HttpStatus.SC_OK) {
			outMessage = ResponseParser.parseTgtData(myResponse);
			if (outMessage == null)
				return "USS-0x0200";
			else
				return outMessage;
		} else {
			outMessage = HttpHelper.parseErrorMessage(myResponse);
			LogUtil.d("LenovoIdServerApi", "regLogin failed: "
					+ outMessage);
			return outMessage;
		}

	}

	/**
	 * Looks up the account's uid and treats the account as free to register only when the parsed
	 * error is 103; any other value, including success, and any network exception return false.
	 */
	public static boolean isAccountCanUse(Context ctx, String account) {
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String usernameType = getAccountType(account);
		String api = "accounts/1.4/getUid?"
				+ HttpHelper.buildQuery(new String[] { usernameType, account });

		HttpResponse myResponse;

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, null, headers);
			int errorCode = HttpJsonParser.parseIntError(myResponse);
			// 103 means the account is not registered yet
			if (errorCode == 103) {
				LogUtil.d("LenovoIdServerApi",
						"isAccountCanUse:can use this account = " + account);
				return true;
			} else {
				return false;
			}
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "isAccountUsed", e);
		}
		return false;
	}

	/**
	 * Uses the same uid lookup but hands the raw parsed error value to the caller, or -203 on a
	 * network exception, leaving the caller to interpret it.
	 */
	public static int isAccountExist(Context ctx, String account) {
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		String usernameType = getAccountType(account);
		String api = "accounts/1.4/getUid?"
				+ HttpHelper.buildQuery(new String[] { usernameType, account });

		HttpResponse myResponse;

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, null, headers);
			int ret = HttpJsonParser.parseIntError(myResponse);
			LogUtil.d("LenovoIdServerApi", "isAccountExist exist = "
					+ ret);

			return ret;
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "isAccountExist", e);
			return -203;
		}
	}

	/**
	 * Fetches game-center link data into outGameInfo and returns whether parsing succeeded; the
	 * lang argument is sent as "pn", uid as "realm", lpsutgt as "token" and realm as "openAppId".
	 */
	public static boolean getGameCenterUrl(Context ctx, String uid,
			String lang, List outGameInfo, String lpsutgt,
			String realm) {
		String username = lang;
		String lastTimeStr = AccountHistoryManager.getInstance().getGameCenterLastTime(ctx);
		// With no stored time yet, "0" is sent as lastTime.
		if (lastTimeStr == null) {
			lastTimeStr = "0";
		}

		final String inServerAdress = "http://games.example/business/";
		final String api = "game_sdk!getAppLink.action";

		LogUtil.d("LenovoIdServerApi", "getGameCenterUrl="
				+ inServerAdress);

		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.GET,
					inServerAdress, api, new String[] { "pn", username, "realm",
							uid, "lastTime", lastTimeStr, "token", lpsutgt,
							"openAppId", realm }, headers);
		} catch (RequestException e) {
			LogUtil.d("LenovoIdServerApi", "getGameCenterUrl", e);
			e.printStackTrace();
			return false;
		}
		boolean flag = HttpJsonParser.parseGameCenterInfo(myResponse,
				outGameInfo);
		// Only after a successful parse is the current UTC time in seconds stored, so the next
		// call sends this time as lastTime; a failed call leaves the stored value unchanged.
		if (flag) {
			String lastTime = Long.toString(Utility.getUTCCurrentSeconds());
			AccountHistoryManager.getInstance().setGameCenterLastTime(ctx, lastTime);
		}
		return flag;
	}

	/**
	 * Queries the real-identity status for a service ticket and returns the string array produced
	 * by HttpHelper.parseQueryIdentityResult.
	 */
	public static String[] queryRealIdentity(Context ctx, String st,
			String openappid) {

		String[] params = new String[] { "st", st, "realm", openappid };
		String inServerAdress = ServerConfig.getServerUrl(ctx, "uss");
		// The same st and realm pairs are placed both in the query string and in the form body.
		String api = "authen/1.2/queryRealIdentity?" + HttpHelper.buildQuery(params);

		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, params, headers);
		} catch (RequestException e) {
			// A network failure returns the fixed pair {"0", ""}.
			LogUtil.d("LenovoIdServerApi", "checkRealAuth=", e);
			return new String[] { "0", "" };
		}
		return HttpHelper.parseQueryIdentityResult(myResponse);

	}

	/**
	 * Submits an id number and real name for verification against the base address from
	 * getServerAddress and returns the parsed result array.
	 */
	public static String[] verifyRealIdentity(Context ctx, String st,
			String realm, String idNumber, String realName) {
		String[] param = new String[] { "st", st, "idnumber", idNumber,
				"realname", realName, "realm", realm };
		String inServerAdress = getServerAddress(ctx);
		String api = "mobile_verify_real_Identity";

		HttpResponse myResponse;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		try {
			myResponse = HttpHelper.execute(ctx, HttpMethod.POST,
					inServerAdress, api, param, headers);
		} catch (RequestException e) {
			// A network failure returns the fixed triple {"00", "0", "0"}.
			LogUtil.d("realauth", "checkRealAuth=", e);
			return new String[] { "00", "0", "0" };
		}
		Log.d("realauth", "response=" + myResponse.toString());
		return HttpHelper.parseVerifyIdentityResult(myResponse);

	}

	/**
	 * Picks the base URL used by verifyRealIdentity: a default, or one of two alternates chosen by
	 * the first line of a config file in another installed package's data directory.
	 */
	public static String getServerAddress(Context context) {
		String prefix = "https://billing.example/";
		String file = "lds.cfg";
		String packName = "com.lenovo.ChangePayServerAddress";
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		BufferedReader br = null;

		try {
			// If that package is not installed, getApplicationInfo throws, and the catch below
			// keeps the default prefix.
			applicationInfo = packageManager.getApplicationInfo(packName,
					PackageManager.GET_META_DATA);
			String path = applicationInfo.dataDir + "/files/" + file;
			File f = new File(path);
			if (!f.exists()) {
				return prefix;
			}
			br = new BufferedReader(new FileReader(f));
			String line = br.readLine();
			// The first line must equal one of the two alternate URLs, ignoring case; any other
			// content, including an empty file whose readLine gives null, falls back to the
			// default.
			if ("http://checkout.example/".equalsIgnoreCase(line)) {
				prefix = "http://checkout.example/";
			} else if ("http://billing-test.example/".equalsIgnoreCase(line)) {
				prefix = "http://billing-test.example/";
			} else {
				prefix = "https://billing.example/";
			}
		} catch (Exception e) {
			// Any failure while reading, including a missing package or an unreadable file, yields
			// the default prefix.
			prefix = "https://billing.example/";
		} finally {
			// The reader is closed in finally so it is released on both the success and the
			// exception path; a close failure is ignored because the prefix is already decided.
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e2) {

			}
		}
		return prefix;
	}

}
