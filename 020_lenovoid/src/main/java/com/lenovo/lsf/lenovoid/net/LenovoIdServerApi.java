/*
 * Wraps the account server's HTTP endpoints in static, stateless calls for registration, login
 * tickets, service tickets, password changes, verification codes, account binding, SMS one-key
 * registration and a game-link lookup. Each call reads device and locale details from
 * DeviceInfoUtil, builds a flat key/value parameter array, resolves the host with
 * ServerInfo.queryServerUrl(context, "uss") and sends it through HttpUtil. Results are reduced to
 * an int status, a code string, a parsed object or null. Several calls depend on a ticket-granting
 * value already cached in DataCache under "TgtData" for the user, so a login call has to succeed
 * and that value be stored before them. The private SIM helpers at the end feed operator codes
 * only into the SMS one-key request.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ReflectUtils;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class LenovoIdServerApi {
	private static final String TAG = "LenovoIdServerApi";

	/**
	 * Sent as the Content-Type header on the POST calls that build a header map, so the server
	 * reads the parameter array as a form body.
	 */
	private static final String CONTENTTYPE = "application/x-www-form-urlencoded";

	private static final String ACCOUNT_EMAIL = "email";
	private static final String ACCOUNT_MSISDN = "msisdn";

	private static final int STATUS_201 = 201;
	private static final int STATUS_ERROR = -1;

	/**
	 * String codes returned by addAccountByToken, bindingThirdPartyAccount and
	 * getOneKeyRegisterDataNew; they are written without "0x", unlike the "USS-0x02xx" literals
	 * the other string-returning methods use, so a caller matching codes sees both spellings
	 * depending on which method answered.
	 */
	private final static String USS_200 = "USS-0200";
	private final static String USS_201 = "USS-0201";
	private final static String USS_202 = "USS-0202";
	private final static String USS_ERROR = "USS-0001";

	private static String getType(String username) {
		if (username != null && username.contains("@"))
			return ACCOUNT_EMAIL;

		return ACCOUNT_MSISDN;
	}
	/**
	 * Sent verbatim as the "getcode" parameter by registerAccount; nothing else in this class
	 * reads it.
	 */
	private static final String GETCODE_LINK = "n";

	/**
	 * Registers an account for this device and returns an int status. Without a device id it
	 * returns -201 without touching the network, an HttpUtilException gives -203, and otherwise
	 * the value comes from HttpUtil.handleStatusCodeRetInt on the response.
	 */
	public static int registerAccount(Context context, String name,
			String password, String t, String c, String reglocation) {

		HttpResponse response = null;

		String deviceid = DeviceInfoUtil.getDeviceId(context);
		// Every device-bound request checks this first, since the device id is a required
		// parameter and a null would reach the server as a missing value.
		if (deviceid == null)
			return -201;
		String type = getType(name);
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String getcode = GETCODE_LINK;
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String osversion = DeviceInfoUtil.getOsVersion(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);

		// The array alternates key, value, key, value; inserting or removing one element without
		// its partner shifts every later pair, so keys and values must always be edited together.
		String[] params = { "lang", lang, "source", source, "deviceidtype",
				deviceidtype, "deviceid", deviceid,"devicecategory",devicecategory,
				"devicevendor", devicevendor,"devicefamily",devicefamily,"devicemodel",devicemodel,
				"osversion", osversion, "getcode",getcode,"t", t, "c", c,
				"reglocation", reglocation,"password", password  ,"imsi",imsi};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");

		String []datas = {type, name};
		String target = "accounts/1.2/user/newdevice?"+HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST,
					hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "registerAccount", e);

			return -203;
		}
		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Sends an account and password and returns HttpUtil's int status, or -203 when the request
	 * throws; it needs no device id, unlike registerAccount.
	 */
	public static int getVerifyInfo(Context context, String name, String passwd) {
		HttpResponse response = null;
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String type = getType(name);
		// Here the account kind itself is the parameter key, so an email login sends "email" with
		// the address and a phone login sends "msisdn" with the number.
		String[] params = { type, name, "password", passwd, "lang", lang,
				"source", source };

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "accounts/1.2/v/getinfo";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST,
					hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getVerifyInfo", e);
			return -203;
		}
		return HttpUtil.handleStatusCodeRetInt(response);

	}

	/**
	 * Asks the server for the verification state of a logged-in user, authenticated by the cached
	 * ticket-granting value. Returns "USS-0x0202" when no ticket is cached, "USS-0x0203" when the
	 * request throws, the parsed data on HTTP 200 ("USS-0x0200" if parsing yields null) and the
	 * error string from HttpUtil otherwise.
	 */
	public static String getverificationstatus(Context context, String username) {
		HttpResponse response = null;
		int status = 0;
		String data = null;

		String lang = DeviceInfoUtil.getLanguage(context);
		String tgt = null;
		// The ticket is looked up per username, so it must have been stored for this exact name by
		// an earlier login.
		tgt = DataCache.getInstance().getUserData(context, "TgtData", username);
		if (tgt == null) {
			return "USS-0x0202";		}
		String source = DeviceInfoUtil.getSource(context);
		String[] params = { "lpsutgt", tgt, "lang", lang, "source", source};
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "accounts/1.2/v/getverificationstatus";

		try {
			response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.GET, hostUrl, target, params, null);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getverificationstatus", e);

			return "USS-0x0203";		}
		// Reached only when requestRetryHttp returned without throwing; the code assumes a
		// non-null response here.
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseVerificationData(response);
			if (data == null) {
				data = "USS-0x0200";
			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}

	/**
	 * Logs in with account and password and returns the ticket-granting data parsed from the
	 * response, or a "USS-0x02xx" code string on failure. The onekey flag switches the password
	 * key, the endpoint and the request helper together, so all three stay consistent for one-key
	 * logins.
	 */
	public static String getTgtData(Context context, String name,
			String password, boolean onekey) {
		HttpResponse response = null;
		int status = 0;
		String data = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null)
			return "USS-0x0201";		String type = getType(name);
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String osversion = DeviceInfoUtil.getOsVersion(context);
        String imsi= DeviceInfoUtil.getSubscriberId(context);
        String osname = "Android";

		// With onekey true the secret goes under "onekpass" instead of "password"; the value
		// itself is sent unchanged.
		String[] params = { "lang", lang, "source", source, "deviceidtype",
				deviceidtype, "deviceid", deviceid,"devicecategory",devicecategory,
				"devicevendor", devicevendor,"devicefamily",devicefamily,"devicemodel",devicemodel,
				"osversion", osversion, "osname",osname, onekey ? "onekpass" : "password",password,"imsi",imsi};
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		
		String []datas = {type, name};
		String target = null;
		// One-key logins go to the get2 endpoint and ordinary ones to get; both carry the account
		// in the query string.
		if(onekey){
			target = "authen/1.2/tgt/user/get2?"+HttpUtil.urlencode(datas);
		}else{
			target = "authen/1.2/tgt/user/get?"+HttpUtil.urlencode(datas);
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			// Only the one-key path uses the context-taking requestRetryHttp; the password path
			// uses plain request.
			if(onekey){
				response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST,
						hostUrl, target, params, headers);
			}else{
				response = HttpUtil.request(HttpUtil.RequestMethod.POST,
						hostUrl, target, params, headers);
			}
			
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getTgtData", e);

			return "USS-0x0203";		}
		// Success means exactly HTTP 200; any other status, including 201, goes to the error
		// branch and returns HttpUtil's error string.
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseTgtData(response);
			if (data == null) {
				data = "USS-0x0200";			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}

	/**
	 * Exchanges a service token from another realm for ticket-granting data bound to this device.
	 * Returns USS_201 when there is no device id, "USS-0x0203" when the request throws, the parsed
	 * ticket on HTTP 200 ("USS-0x0200" if parsing fails) and HttpUtil's error string otherwise.
	 */
	public static String addAccountByToken(Context context, String realm,
			String token) {
		HttpResponse response = null;
		int status = 0;
		String data = null;
		 String deviceid = DeviceInfoUtil.getDeviceId(context);
		 if(deviceid==null) return USS_201;
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String imsi= DeviceInfoUtil.getSubscriberId(context);

		// The token is sent as a typed pass: passtype is always "lpsust" and passvalue carries the
		// token, with the realm it was issued for.
		String[] params = { "lang", lang, "source", source, "deviceidtype",
				deviceidtype, "deviceid", deviceid,"devicecategory",devicecategory,
				"devicevendor", devicevendor,"devicefamily",devicefamily,"devicemodel",devicemodel,"imsi",imsi,
				"passtype","lpsust","passvalue",token,"realm",realm};
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "authennoup/1.0/tgt/getbypass";
		try {
			response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.POST, hostUrl, target, params, null);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "addAccountByToken", e);
			return "USS-0x0203";		}
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseTgtData(response);
			if (data == null) {
				data = "USS-0x0200";			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}

	/**
	 * Binds an external account to an account here and returns ticket data or an error code. The
	 * onekpass flag chooses between two different protocols: parameter names, endpoint, request
	 * helper, success parser and error parser all switch with it, so a change to one branch
	 * usually needs its counterpart. regist is sent as its decimal string, e.g. 1 becomes "1".
	 */
	public static String bindingThirdPartyAccount(Context context,
			String username, String password,
			String appkey, String accesstoken, String refreshtoken,
			String oauthversion, String thirdpatyname,String thirddesc,
			boolean onekpass, int regist) {

		HttpResponse response = null;
		int status = 0;
		String data = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null)
			return USS_201;
		String type = getType(username);
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
		String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
		String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
		String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
		String devicemodel = DeviceInfoUtil.getDeviceModel(context);
		String imsi = DeviceInfoUtil.getSubscriberId(context);
		// With onekpass the password goes under "onekpass" and the external name under "name";
		// otherwise they go under "password" and "thirdpartyname". A null thirddesc is replaced by
		// an empty string so the pair is still sent.
		String[] params = {
				"lang",
				lang,
				"source",
				source,
				"deviceidtype",
				deviceidtype,
				"deviceid",
				deviceid,
				"devicecategory",
				devicecategory,
				"devicevendor",
				devicevendor,
				"devicefamily",
				devicefamily,
				"devicemodel",
				devicemodel,
				"imsi",
				imsi,
				onekpass ? "onekpass" : "password",
				password,
				onekpass ? "name" : "thirdpartyname",
				thirdpatyname,
                "appkey",
                appkey,
                "accesstoken",
                accesstoken,
                "refreshtoken",
                refreshtoken,
                "oauthversion",
                oauthversion,
                "regist",
                String.valueOf(regist),
                "thirddesc",
                thirddesc== null ? "" : thirddesc
                	};
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String []datas = {type, username};
		String target = null;
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		// The one-key path reuses the get2 login endpoint at version 1.4; the other path uses the
		// separate external-binding endpoint.
		if(onekpass){
			 target = "authen/1.4/tgt/user/get2?"+HttpUtil.urlencode(datas);
		}else{
			 target = "authenthird/1.0/thirdLoginBind?"+HttpUtil.urlencode(datas);
		}
		
		try {
			if(onekpass){
				response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST,
						hostUrl, target, params, headers);
			}else{
				response = HttpUtil.request(HttpUtil.RequestMethod.POST,
						hostUrl, target, params, headers);
			}
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "bindingThirdPartyAccount", e);

			return "USS-0x0203";		}
		// Guards a null response before reading the status line; both this and the exception path
		// return "USS-0x0203".
		if(response==null){
			return "USS-0x0203";		}
		status = response.getStatusLine().getStatusCode();
		// The two protocols answer in different formats, so HTTP 200 is parsed with parseTgtData
		// for one-key and parseApi68TgtData otherwise; a null parse becomes USS_200.
		if (status == HttpURLConnection.HTTP_OK) {
			if(onekpass){
				data = HttpParser.parseTgtData(response);
			}else{
				data =HttpParser.parseApi68TgtData(response);
			}
			if (data == null) {
				data = USS_200;		}
		} else {
			// Errors are decoded the same split way: HttpUtil's string handler for one-key and the
			// JSON error parser for the external-binding endpoint.
			if(onekpass){
				data = HttpUtil.handleErrorRetStr(response);
			}else{
				data = HttpJsonParser.parseError(response);
			}
		}
		return data;
	}

	/**
	 * Renews the cached ticket-granting value for a user and returns the renewed data from
	 * parseNewTgtData. The codes match getTgtData: "USS-0x0202" without a cached ticket,
	 * "USS-0x0203" on a request exception and "USS-0x0200" when parsing yields null.
	 */
	public static String getNewTgtData(Context context, String username) {
		HttpResponse response = null;
		int status = 0;
		String data = null;
		String tgt = null;
		tgt = DataCache.getInstance().getUserData(context, "TgtData", username);
		if (tgt == null) {
			return "USS-0x0202";		}
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String[] params = { "source", source, "lang", lang, "lpsutgt", tgt };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "authen/1.2/tgt/renew";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.POST, hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getNewTgtData", e);

			return "USS-0x0203";		}
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseNewTgtData(response);
			if (data == null) {
				data = "USS-0x0200";			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}

	/**
	 * Requests a service ticket for a realm using a ticket passed in by the caller rather than
	 * read from DataCache; username is not used. Package name and signature accompany the request,
	 * and any parsed result that Utility.isFailed rejects is replaced with "USS-0x0200".
	 */
	public static String getStCredentialByServer(Context context,String realmid, String username,
			String tgtData, String pn, String cad, String app_version) {
		HttpResponse response = null;
		int status = 0;
		String data = null;
		// A null ticket is refused locally with "USS-0x0202", the same code the cache-based
		// methods use when nothing is cached.
		if(tgtData == null) { 
			return "USS-0x0202";
		}
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		// The app_version argument is sent under the key "appname", as the code stands.
		String[] params = { "source", source, "lang", lang, "lpsutgt", tgtData, "realm", realmid,"packagename",pn,"packagesign",cad,"appname",app_version};
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "authen/1.2/st/getbycredential";
		LogUtil.d(TAG, "getbycredential realid = " + realmid);
		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.GET,
					hostUrl, target, params, null);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getStCredentialByServer", e);

			// Network failures are also recorded as a "lenovoid_getst" failure event carrying the
			// exception message before the code is returned.
			AnalyticsDataHelper.trackEventFail(
					"lenovoid_getst",
					"getst_network_exception",
					e.getMessage());

			return "USS-0x0203";		}
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseSTData(response);
			// On HTTP 200 the parsed value is returned as is unless Utility.isFailed flags it, in
			// which case the fixed "USS-0x0200" replaces it.
			if(Utility.isFailed(data)) {
				return "USS-0x0200";
			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}

	/**
	 * Same service-ticket request as getStCredentialByServer but against the plain get endpoint,
	 * taking the ticket from DataCache for the username and sending no package details.
	 */
	public static String getStData(Context context, String realmid,
			String username) {
		HttpResponse response = null;
		int status = 0;
		String data = null;
		String tgt = null;
		tgt = DataCache.getInstance().getUserData(context, "TgtData", username);
		if (tgt == null) {
			return "USS-0x0202";		}
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		String[] params = { "source", source, "lang", lang, "lpsutgt", tgt,
				"realm", realmid };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "authen/1.2/st/get";
		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.GET,
					hostUrl, target, params, null);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getStData", e);

			AnalyticsDataHelper.trackEventFail(
					"lenovoid_getst",
					"getst_network_exception",
					e.getMessage());

			return "USS-0x0203";		}
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseSTData(response);
			if(Utility.isFailed(data)) {
				return "USS-0x0200";
			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}

	/**
	 * Changes a password by sending the old and new one for the account named in the query string;
	 * returns HttpUtil's int status or -203 when the request throws.
	 */
	public static int setPasswdInfo(Context context, String oldPasswd, String newPasswd, String username) {
		HttpResponse response = null;
		String type = getType(username);
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		String[] params = { "source", source, "lang", lang, "password", oldPasswd,
				"newpassword", newPasswd };

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String []datas = {type, username};
		String target = "accounts/1.2/passwd/modify?"+HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST,
					hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "setPasswdInfo", e);

			return -203;
		}
		return HttpUtil.handleStatusCodeRetInt(response);

	}

	/**
	 * Starts password recovery for an account, passing t and c through unchanged; returns
	 * HttpUtil's int status or -203 when the request throws.
	 */
	public static int forgetPassword(Context context, String username,
			String t, String c) {
		HttpResponse response = null;

		String type = getType(username);
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);

		String[] params = { "source", source, "lang", lang, "t", t, "c", c };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");

		String []datas = {type, username};
		String target = "accounts/1.2/passwd/forgot?"+HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST,
					hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "forgetPassword", e);

			return -203;
		}
		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Fetches user details with a service token for a realm and returns them as a UserInfo;
	 * failures are reported through the object's error field rather than by returning null.
	 */
	public static UserInfo getUserInfoByToken(Context context,
			String lpsust, String realm) {
		HttpResponse response = null;
		int status = 0;
		String lang = DeviceInfoUtil.getLanguage(context);

		String[] params = { "lang", lang, "realm", realm, "lpsust", lpsust };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "verifyst/1.2/getuserinfo";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		// Created up front so the exception and error branches have an object to carry the error
		// code; on HTTP 200 it is replaced by whatever parseUserInfo returns.
		UserInfo userinfo = new UserInfo();
		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.GET, hostUrl,
					target, params, null);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getUserInfoByToken", e);
			userinfo.setError("USS-0x0203");			return userinfo;
		}

		status = response.getStatusLine().getStatusCode();

		if (status == HttpURLConnection.HTTP_OK) {
			userinfo = HttpJsonParser.parseUserInfo(response);
		} else {
			// An empty or null parsed error falls back to "USS-0x0200", so a non-200 response
			// always leaves some error code on the object.
			String err = HttpJsonParser.parseError(response);
			if (TextUtils.isEmpty(err)) {
				userinfo.setError("USS-0x0200");	} else {
				userinfo.setError(err);
			}
		}
		return userinfo;
	}

	/**
	 * Fetches user details with the cached ticket-granting value. Unlike getUserInfoByToken it
	 * signals every failure with null: no cached ticket, a request exception and any status other
	 * than HTTP 200.
	 */
	public static UserInfo getUserInfoByTgt(Context context, String username) {
		HttpResponse response = null;
		int stat = 0;
		UserInfo userinfo = null;
		String tgt = null;
		tgt = DataCache.getInstance().getUserData(context, "TgtData", username);
		if (tgt == null) {
			return null;
		}
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		String[] params = { "source", source, "lang", lang, "lpsutgt", tgt };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "autheninfo/1.2/getuserinfobytgt";
		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.GET, hostUrl,
					target, params, null);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getUserInfoByTgt", e);

			return userinfo;
		}
		stat = response.getStatusLine().getStatusCode();
		if (stat == HttpURLConnection.HTTP_OK) {
			userinfo = HttpJsonParser.parseUserInfo(response);
		}
		return userinfo;
	}

	/**
	 * Ends the session on the server for the ticket the caller passes; name is not sent. Returns
	 * HttpUtil's int status or -203 when the request throws.
	 */
	public static int logout(Context context, String name, String tgt) {
		HttpResponse response = null;
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		String[] params = { "source", source, "lang", lang, "lpsutgt", tgt };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "authen/1.2/clientlogout";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.POST, hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "logout", e);
			return -203;
		}
		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Downloads the captcha image for challenge t and decodes it into a Drawable. A status other
	 * than 200, a null body, an HttpUtilException or an IOException while reading all produce null
	 * instead of throwing.
	 */
	public static Drawable captGetImage(Context context, String t) {
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);

		String[] params = {"source", source, "lang", lang, "t", t  };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");

		String target = "capt/1.2/getimage";

		try {
			HttpResponse resp =  HttpUtil.requestRetryHttp(context,HttpUtil.RequestMethod.GET,
					hostUrl, target, params, null);
			int status = resp.getStatusLine().getStatusCode();
			if(status != 200){
				return null;
			}
			// The whole body is read into memory first so decoding works from a byte stream that
			// is independent of the connection.
			byte[] buff = EntityUtils.toByteArray(resp.getEntity());
			if(buff == null){
				return null;
			}
			
			InputStream is = new ByteArrayInputStream(buff);
			
			// Drawable.createFromStream can itself return null when the bytes are not a decodable
			// image, so callers must handle null even after a 200.
			return Drawable.createFromStream(is, "");
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "captGetImage", e);
			return null;
		} catch (IOException e) {
			LogUtil.e(TAG, "captGetImage", e);
			return null;
		}
	}

	/**
	 * Reads the subscriber id of SIM slot 0 and then slot 1 and prefers the first non-empty one;
	 * both are read before the check, and null is returned when both are empty.
	 */
	private static String getImsi(Context context) {
		String imsi = null;
		String imsi1 = SMSUtility.getIMSI(context, 0);

		String imsi2 = SMSUtility.getIMSI(context, 1);
		if (!TextUtils.isEmpty(imsi1)) {
			imsi = imsi1;
		} else if (!TextUtils.isEmpty(imsi2)) {
			imsi = imsi2;
		}
		
		return imsi;
	}

	/**
	 * Works out a SIM operator code in three steps: the TelephonyManager value filtered through
	 * getSimString (which can fall back to the IMSI prefix), then, only when that is still null,
	 * the reflective MultiSIMUtils lookup of each slot's subscriber id. May return null when no
	 * source gives a usable value.
	 */
	private static String getSimOperator(Context context, String imsi) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = getSimString(imsi, tm.getSimOperator());

		if (simOperator != null) {
			simOperator = simOperator.trim();
		}

		if (!TextUtils.isEmpty(simOperator)) {
			return simOperator;
		}
		// Reflection is used because MultiSIMUtils is not a public SDK class; if getDefault yields
		// nothing the method gives up with null.
		if (simOperator == null) {
			Object multiSIMUtils = ReflectUtils.invokeClass(
					"android.provider.MultiSIMUtils", "getDefault",
					new Class[] { Context.class }, context);

			if (multiSIMUtils == null) {
				return null;
			} else {
				String simSubscriberId_0 = (String) ReflectUtils.invoke(
						multiSIMUtils, "getSubscriberId",
						new Class[] { Integer.TYPE }, 0);

				// A subscriber id longer than five characters contributes its first five, e.g.
				// "123456789" gives "12345"; slot 0 wins when both slots qualify.
				if (simSubscriberId_0 != null && simSubscriberId_0.length() > 5) {
					simOperator = simSubscriberId_0.substring(0, 5);
					return simOperator;
				}
				String simSubscriberId_1 = (String) ReflectUtils.invoke(
						multiSIMUtils, "getSubscriberId",
						new Class[] { Integer.TYPE }, 1);

				if (simSubscriberId_1 != null && simSubscriberId_1.length() > 5) {
					simOperator = simSubscriberId_1.substring(0, 5);
				}
			}
		}

		return simOperator;
	}

	/**
	 * Returns the network operator code, filtered through getSimString, and falls back to
	 * getSimOperator when that result is empty, so the result can be null or empty.
	 */
	private static String getNetworkOperator(Context context,String imsi) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = getSimString(imsi,tm.getNetworkOperator());
		LogUtil.d(TAG, "getNetworkOperator getSimOperator = "
				+ networkOperator);
		if (TextUtils.isEmpty(networkOperator)) {
			networkOperator = getSimOperator(context,imsi);
			LogUtil.d(TAG, "getNetworkOperator getSimOperator = "
					+ networkOperator);
			return networkOperator;
		} else {
			return networkOperator;
		}
	}

	/**
	 * Normalises a possibly comma-separated operator list to one entry, using the first five IMSI
	 * characters when the list is blank or null. For "46001,310260" the first part contains "46"
	 * and is returned; for "310260,46000" the second is. A list where neither of the first two
	 * parts contains "46" yields null. An input like "," splits to an empty array and also takes
	 * the IMSI prefix.
	 */
	private static String getSimString(String imsi, String simOperator) {
		String result = null;
		if (simOperator != null && simOperator.trim().length() > 0) {
			if (!simOperator.contains(",")) {
				return simOperator;
			} else {
				String simOperatorArray[] = simOperator.split(",");
				if (simOperatorArray.length > 0) {
					if (simOperatorArray[0].contains("46")) {
						return simOperatorArray[0];
					} else if (simOperatorArray.length > 1 && simOperatorArray[1].contains("46")) {
						return simOperatorArray[1];
					}
				} else {
					if (imsi != null && imsi.length() > 5) {
						result = imsi.substring(0, 5);
					}
				}
			}
		} else {
			if (imsi != null && imsi.length() > 5) {
				result = imsi.substring(0, 5);
			}
		}
		return result;
	}

	/**
	 * Starts SMS one-key registration: it generates a random password, reports device, IMSI and
	 * operator codes to the server and returns the parsed SmsOneKeyInfo with that password
	 * attached. Failure results vary: a missing device id and a non-200 status give an object
	 * holding an error message, while a request exception or a null parse give null.
	 */
	public static SmsOneKeyInfo getOneKeyRegisterDataNew(Context context) {
		HttpResponse response = null;
		int status = 0;
		SmsOneKeyInfo smsOneKeyInfo = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null) {
			smsOneKeyInfo = new SmsOneKeyInfo();
			smsOneKeyInfo.setErrorMessage(USS_201);
			return smsOneKeyInfo;
		}
		// getSimOperator may run twice here, once directly and again inside getNetworkOperator
		// when no network operator is available.
		String imsi = getImsi(context);
		String simoperator = getSimOperator(context,imsi);
		String networkoperator = getNetworkOperator(context,imsi);
		
		LogUtil.d(TAG, "start imsi = " + imsi
				+ ",simoperator = " + simoperator + ",networkoperator = "
				+ networkoperator);
		// A network operator that is null, empty, the text "null" or "00000" is replaced with the
		// SIM operator before sending.
		if (networkoperator == null || TextUtils.isEmpty(networkoperator)
				|| "null".equals(networkoperator) || "00000".equals(networkoperator)) {
			LogUtil.d(TAG, "use simoperator instead of networkoperator");
			networkoperator = simoperator;
		}
		String source = DeviceInfoUtil.getSource(context);
		String lang = DeviceInfoUtil.getLanguage(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
		String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
		String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
		String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
		String devicemodel = DeviceInfoUtil.getDeviceModel(context);
		String type = "1";

		// nextInt(999999) returns 0 to 999998, and values under 100000 are lifted by 100000, so
		// the password always has six digits: 42 becomes "100042" and 523417 stays "523417".
		int randomPassword = new SecureRandom().nextInt(999999);
		String password = null;
		if (randomPassword < 100000) {
			password = String.valueOf(randomPassword + 100000);
		} else {
			password = String.valueOf(randomPassword);
		}
		// The SIM operator goes under "so" and the network operator under "no"; type is always "1"
		// for this request.
		String[] params = {  "password", password, "source",source,"deviceidtype", deviceidtype,"deviceid",deviceid,
				"devicecategory",devicecategory,"devicevendor",devicevendor,"devicefamily",devicefamily,
				"devicemodel",devicemodel,"lang",lang,"type",type, "imsi", imsi, "so", simoperator, "no", networkoperator };
				
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "accounts/1.4/user/new/sms";
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);
		} catch (HttpUtilException e) {
			// smsOneKeyInfo is still null at this point, so a request exception returns null
			// rather than an object carrying an error.
			LogUtil.e(TAG, "getOneKeyRegisterDataNew", e);
			return smsOneKeyInfo;
		}
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			smsOneKeyInfo = HttpParser.parseOneKeyRegisterData(response);
			// The locally generated password is never returned by the server, so it is copied onto
			// the parsed result here for the caller to use later.
			if (smsOneKeyInfo != null) {
				smsOneKeyInfo.setPassword(password);
			} else {
				return null;
			}
		} else {
			LogUtil.d(TAG, "imsi = " + imsi
					+ ",simoperator = " + simoperator + ",networkoperator = "
					+ networkoperator);
			String errMsg = HttpUtil.handleErrorRetStr(response);
			smsOneKeyInfo = new SmsOneKeyInfo();
			smsOneKeyInfo.setErrorMessage(errMsg);
		}
		return smsOneKeyInfo;
	}

	/**
	 * Polls the outcome of an SMS one-key registration identified by k. Returns the parsed result
	 * on HTTP 200, "USS-0x0200" if parsing yields null, "USS-0x0203" on a request exception and
	 * HttpUtil's error string for other statuses.
	 */
	public static String getOneKeyRegisterResultNew(Context context, String k) {
		HttpResponse response = null;
		int status = 0;
		String data = null;
		String[] params = { "k", k, "type", "1" };
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String target = "accounts/1.4/user/q/sms";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "getOneKeyRegisterResultNew", e);

			return "USS-0x0203";		}

		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseOneKeyRegisterResult(response);
			if (data == null) {
				return "USS-0x0200";			}
		} else {
			data = HttpUtil.handleErrorRetStr(response);
		}
		return data;
	}
	/**
	 * Values callers pass as modifyPassword's type argument; the method sends them unchanged as
	 * the "type" parameter.
	 */
	public final static int MODIFYPASSWORD_OLD = 1;
	public final static int MODIFYPASSWORD_VALIDCODE = 2;
	public final static int MODIFYPASSWORD_TGT = 3;
	/**
	 * Sets a new password using a verification code, with the account in the query string. Returns
	 * -201 without a device id, -203 when the request throws and otherwise HttpUtil's int status.
	 */
	public static int modifyPassword(Context context, String account, int type,
			String code, String password,String areacode) {
		HttpResponse response = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null)
			return -201;

		String actype = getType(account);
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
		String osversion = DeviceInfoUtil.getOsVersion(context);
		String[] params = { "type", String.valueOf(type), "verifycode", code, "password", password,
				 "deviceidtype", deviceidtype, "deviceid", deviceid, "source", source,"areacode",areacode,"osVersion",osversion,"lang",lang};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");

		/**
		 * 如果账户为邮箱，则需要进行url转义
		 */
		String[] datas = { actype, account };
		String target = "accounts/1.4/mpwd?" + HttpUtil.urlencode(datas);


		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl, target,
					params, headers);

		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "modifyPassword", e);
			return -203;
		}

		return HttpUtil.handleStatusCodeRetInt(response);

	}

	/**
	 * Sends a registration verification code to a phone number and maps the outcome to a
	 * ResponseResult. An HttpUtilException gives ResponseResult.EXCEPTION; otherwise the parsed
	 * error code, or the HTTP status as text when no error code is found, is handed to
	 * ResponseResult.getResponse.
	 */
	public static ResponseResult getRegistByPhoneVC(final Context context,
			String phone) {
		int type = 1;//1:注册
		String areacode = "";
		// A leading "+" is read as a country prefix made of exactly the first three characters:
		// "+4412345" sends areacode "+44" and account "12345". Without "+" the areacode stays
		// empty.
		if(phone.startsWith("+")){
			areacode = phone.substring(0, 3);
			phone = phone.substring(3,phone.length());
		}
		HttpResponse response = null;
		String actype = getType(phone);
		String lang = DeviceInfoUtil.getLanguage(context);

		String[] params = { "type", String.valueOf(type), "lang", lang, "areacode", areacode};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String[] datas = { actype, phone};
		String target = "accounts/1.4/sendVerifyCode?" + HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "getRegistByPhoneVC", e);
			return ResponseResult.EXCEPTION;
		}
		
		// The server error code takes priority; only when it is empty does the numeric status,
		// e.g. "200", become the state to look up.
		String state = HttpParser.parseError(response);
		int httpStatusCode = response.getStatusLine().getStatusCode();

		if (TextUtils.isEmpty(state)) {
			state = Integer.toString(httpStatusCode);
		}

		return ResponseResult.getResponse(state);
	}

	/**
	 * Same registration-code request as getRegistByPhoneVC for an email account, always with an
	 * empty areacode and sent with plain request instead of requestRetryHttp; password is not
	 * sent.
	 */
	public static ResponseResult getRegistByEmailVC(final Context context,
			String account, String password) {
		int type = 1;//1:注册
		String areacode = "";//邮箱不需要区号
		HttpResponse response = null;
		String actype = getType(account);
		String lang = DeviceInfoUtil.getLanguage(context);

		String[] params = { "type", String.valueOf(type), "lang", lang, "areacode", areacode};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String[] datas = { actype, account};
		String target = "accounts/1.4/sendVerifyCode?" + HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl, target,
					params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "getRegistByEmailVC", e);
			return ResponseResult.EXCEPTION;
		}
		String state = HttpParser.parseError(response);
		int httpStatusCode = response.getStatusLine().getStatusCode();

		if (TextUtils.isEmpty(state)) {
			state = Integer.toString(httpStatusCode);
		}

		return ResponseResult.getResponse(state);
	}

	/**
	 * Requests a verification code of the given type for an account and returns HttpUtil's int
	 * status, or -203 when the request throws.
	 */
	public static int getVerifyCode(final Context context, String account,int type,String areacode,String tgt) {
		HttpResponse response = null;
		String actype = getType(account);
		String lang = DeviceInfoUtil.getLanguage(context);
		String[] params = null;
		// Only types 4 and 5 also send the caller's ticket as "lpsutgt"; every other type sends
		// just type, language and area code.
		if(type == 5|| type == 4){
			 params = new String[]{ "type", String.valueOf(type), "lang", lang, "areacode", areacode,"lpsutgt",tgt};
		}else{
			 params = new String[]{ "type", String.valueOf(type), "lang", lang, "areacode", areacode};
		}
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String[] datas = { actype, account };
		String target = "accounts/1.4/sendVerifyCode?" + HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "getVerifyCode", e);
			return -203;
		}

		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Checks a verification code the user entered against the server for that account and type;
	 * returns HttpUtil's int status or -203 when the request throws.
	 */
	public static int ValidVerifyCode(final Context context, String account,int type,String verifycode,String areacode) {
		HttpResponse response = null;
		String actype = getType(account);
		String[] params = { "type", String.valueOf(type), "code", verifycode , "areacode", areacode};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		
		String[] datas = { actype, account };
		String target = "accounts/1.4/verifySendCode?" + HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);

			
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "ValidVerifyCode", e);
			return -203;
		}
		
		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Moves a user from an old account name to a new one, sending the old and new names with their
	 * area codes, the password and the code received on the new account. Without a device id it
	 * returns 201; a request exception gives -203 and anything else HttpUtil's int status.
	 */
	public static int changeAccount(final Context context, String oaccount, String otgt,String password,String oareacode, String naccount, String ncode ,String nareacode) {
		HttpResponse response = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null)
			return 201;
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
		String osversion = DeviceInfoUtil.getOsVersion(context);
		
		String[] params = { "oaccount", oaccount,"naccount", naccount,"password", password, "ncode", ncode,"oareacode", oareacode,"nareacode", nareacode,
			 "deviceidtype", deviceidtype, "deviceid", deviceid, "source", source,"lang", lang,"osversion", osversion};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		
		String target = "accounts/1.4/changeAccount";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl, target,
					params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "changeAccount", e);
			return -203;
		}

		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Attaches an extra account to the user identified by tgt, confirmed by the code sent to that
	 * account. Returns -201 without a device id, -203 on a request exception and otherwise
	 * HttpUtil's int status.
	 */
	public static int bindAccount(final Context context, String tgt, String asaccount, String ascode ,String areacode) {
		HttpResponse response = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null)
			return -201;
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
		String osversion = DeviceInfoUtil.getOsVersion(context);
		
		String[] params = { "lpsutgt", tgt,"asaccount", asaccount,"ascode", ascode, "deviceidtype", deviceidtype, "deviceid", deviceid,"source", source,
			 "areacode", areacode,"lang", lang,"osversion", osversion};

		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		
		String target = "accounts/1.4/bindAccount";

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);

		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "bindAccount", e);
			return -203;
		}

		return HttpUtil.handleStatusCodeRetInt(response);
	}

	/**
	 * Logs in or registers in one step with an account and a verification code, returning
	 * ticket-granting data or a "USS-0x02xx" code string as in getTgtData.
	 */
	public static String regLogin(Context context, String account, String code ,String areacode) {
		String name = account;
		// A "+"-prefixed account loses its first three characters before use, e.g. "+4412345"
		// becomes "12345"; the area code is expected in the separate areacode argument.
		if(account.startsWith("+")){
			name = account.substring(3,account.length());
		}
		HttpResponse response = null;
		int status = 0;
		String data = null;
		String deviceid = DeviceInfoUtil.getDeviceId(context);
		if (deviceid == null)
			return "USS-0x0201";

		String type = getType(name);
		String lang = DeviceInfoUtil.getLanguage(context);
		String source = DeviceInfoUtil.getSource(context);
		String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
		String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
		String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
		String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
		String devicemodel = DeviceInfoUtil.getDeviceModel(context);
		String osversion = DeviceInfoUtil.getOsVersion(context);
		String imsi= DeviceInfoUtil.getSubscriberId(context);

		String[] params = { "lang", lang, "code", code , "source", source, "deviceidtype",
				deviceidtype, "deviceid", deviceid,"devicecategory",devicecategory,
				"devicevendor", devicevendor,"devicefamily",devicefamily,"devicemodel",devicemodel,
				"osversion", osversion, "imsi",imsi, "areacode",areacode};
		
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String []datas = {type, name};
		String target = "accounts/1.4/regLogin?"+HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.requestRetryHttp(context, HttpUtil.RequestMethod.POST, hostUrl,
					target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "regLogin", e);

			return "USS-0x0203";		}
		status = response.getStatusLine().getStatusCode();
		if (status == HttpURLConnection.HTTP_OK) {
			data = HttpParser.parseTgtData(response);
			if (data == null) {
				data = "USS-0x0200";			}
		} else {
			 data = HttpUtil.handleErrorRetStr(response);
			LogUtil.d(TAG, "regLogin failed: " + data);
		}
		return data;
	}

	/**
	 * Reports whether an account name is free by asking the getUid endpoint and reading its
	 * integer error code. Only code 103 counts as usable; any other code, and a request exception,
	 * give false.
	 */
	public static boolean isAccountCanUse(Context context, String account) {
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String type = getType(account);
		String []datas = {type, account};
		String target = "accounts/1.4/getUid?"+HttpUtil.urlencode(datas);
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			HttpResponse response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.POST, hostUrl, target, null, headers);
			int ret = HttpJsonParser.parserIntError(response);
			if(ret != 103)
				return false;
			LogUtil.d(TAG, "isAccountCanUse:can use this account = " + account);
			return true;
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "isAccountUsed", e);
		}
		return false;
	}

	/**
	 * Returns the integer error code from the getUid endpoint for an account unchanged, leaving
	 * its meaning to the caller, or -203 when the request throws.
	 */
	public static int isAccountExist(Context context, String account) {
		String hostUrl = ServerInfo.queryServerUrl(context, "uss");
		String type = getType(account);
		String []datas = {type, account};
		String target = "accounts/1.4/getUid?"+HttpUtil.urlencode(datas);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		
		try {
			HttpResponse response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.POST, hostUrl, target, null, headers);
			int ret = HttpJsonParser.parserIntError(response);
			LogUtil.d(TAG, "isAccountExist exist = " + ret);
			return ret;
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "isAccountExist", e);
		}
		return -203;
	}
	/**
	 * Fetches game link entries for a package and realm into the caller's list and returns whether
	 * parsing succeeded. The last successful call time from DataCache is sent as "lastTime", using
	 * "0" when none is stored yet.
	 */
	public static boolean getGameCenterUrl(Context context, String realmid, String pn, List<FloatViewInfo> gameurlinfo) {
		boolean rtv = false;
		HttpResponse response = null;

		String lastvisittime = DataCache.getInstance().getLastTimeVisit(context);
		if(lastvisittime == null) {
			lastvisittime = "0";
		}
		String[] params = { "pn", pn, "realm",realmid, "lastTime", lastvisittime };
		String hostUrl = "http://games.example/business/";
		String target = "game_sdk!getAppLink.action";
		LogUtil.d(TAG, "getGameCenterUrl=" + hostUrl);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		try {
			response = HttpUtil.requestRetryHttp(context,
					HttpUtil.RequestMethod.GET, hostUrl, target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "getGameCenterUrl", e);
			e.printStackTrace();
			return rtv;
		}

		// Only a successful parse updates the stored visit time, set to the current UTC seconds,
		// so a failed call leaves the previous time to be sent again next time.
		rtv = HttpJsonParser.parserGameCenterInfo(response, gameurlinfo);
		if(rtv) {
			String lasttime = Long.toString(Utility.getUTCCurrentSeconds());
			DataCache.getInstance().setLastTimeVisit(context, lasttime);
		}
		return rtv;
	}
}
