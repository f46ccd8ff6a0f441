/*
 * Builds signed form requests to the ad server and chooses which server to use. Each request
 * method puts its parameters in a TreeMap so they come out sorted by key, joins them as k=v pairs
 * with &, and hashes that string with a key twice through ToolApi.md5UTF8 to get sign. The fields
 * actually sent are a separate array in its own order, plus sign. fetchAdvertiseInfo runs on the
 * caller's thread and returns the parsed AdItemMap, while the two bind methods hand their array to
 * an AsyncTask that reports through toasts. getServerUrl is shared by all of them, including those
 * tasks.
 */
package com.lenovo.pop.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lds.PsServerInfo;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.advertise.ToolApi;
import com.lenovo.pop.network.AppListParser;
import com.lenovo.lsf.lenovoid.net.HttpRequestHelper;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.CodedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;

public class AdvertiseServerApi {
	public static AdItemMap fetchAdvertiseInfo(final Context context,final String appId,String adIds,String userId,final String version) {
		final String LOG_TAG = "LenovoAdvertiseServerApi"; 
		// The TreeMap makes the signed string list keys alphabetically, e.g. adwordid, adwordtype,
		// appid, screentype, userid, version, whatever the order of the put calls.
		SortedMap<String, String> pay_params = new TreeMap<String, String>();
		pay_params.put("appid", appId);
		pay_params.put("adwordtype", "1");
		pay_params.put("adwordid", adIds);
		int screenType = 0;
		if (context instanceof Activity) {
			// Only an Activity can report a requested orientation; any other context sends 0.
			screenType=((Activity)context).getRequestedOrientation();
		} 
		pay_params.put("screentype", screenType + "");
		pay_params.put("version", version);
		// userid is signed only when present. This matches the choice between params and
		// unuserparams below, so the signature and the sent fields agree.
		if(!TextUtils.isEmpty(userId)){
			pay_params.put("userid", userId);
		}
		String httpPostBody = "";
		try {
			Set es = pay_params.entrySet();
			Iterator it = es.iterator();

			while (it.hasNext()) {

				Map.Entry entry = (Map.Entry) it.next();

				String k = entry.getKey().toString();

				String v = entry.getValue().toString();

				// Values are joined without URL encoding, so the signature covers the raw values.
				httpPostBody += k + "=" + v + "&";

			}

		} catch (Exception e) {
		}

		Log.d(LOG_TAG, "getAdvertiseInfo param=" + httpPostBody);

		String key = "";
		key = "YOUR_ADWORD_SIGN_KEY";

		// Drops the trailing & left by the loop, e.g. "a=1&b=2&" becomes "a=1&b=2".
		httpPostBody = httpPostBody.substring(0, httpPostBody.length() - 1);

		String header = ToolApi.md5UTF8(httpPostBody + key);

		// sign is md5 of (md5 of body plus key) plus key.
		String sign = ToolApi.md5UTF8(header + key);
		
		final String[] params = new String[] { "appid", appId, "adwordtype", "1", "adwordid", adIds, "screentype", (screenType)+"","version",version ,"userid", userId,"sign", sign };
		final String[] unuserparams = new String[] { "appid", appId, "adwordtype", "1", "adwordid", adIds, "screentype", (screenType)+"","version",version ,"sign", sign };
		final String uri = "mobile_adword.xhtml";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		
		HttpResponse response;
		try {
			String[] request_param =unuserparams;
			if(!TextUtils.isEmpty(userId)){
				request_param = params;
			}
			response = HttpRequestHelper.request(context, HttpMethod.POST, AdvertiseServerApi.getServerUrl(context), uri, request_param,headers);
		} catch (CodedException e) {
			Log.d(LOG_TAG, "getAdvertiseInfo request exception" + e);
			// null tells AdvertiseFetchThread that no update arrived, so it keeps the saved list.
			return null;
		}

		AdItemMap list = AppListParser.parseAdvertiseList(response);
		
		if (list != null) {
			Log.d(LOG_TAG, "getAdvertiseInfo getinfo=" + (list.adList != null ? list.adList.size() : ""));
		}

		return list;
	}

	// 绑定虚拟币的接口
	public static void bindVcoin(final Context context,final String appId,String authName,String userId,String vbActivityId,final OnAuthenListener listener) {
		// Signs appAdwordId, appid, authName and vbActivityId in that sorted key order, then sends
		// them with sign through a VcoinBindTask.
		final String LOG_TAG = "LenovoAdvertiseServerApi"; 
		SortedMap<String, String> pay_params = new TreeMap<String, String>();
		pay_params.put("appid", appId);
		pay_params.put("authName", authName);
		// The appAdwordId field carries the userId argument.
		pay_params.put("appAdwordId", userId);
		pay_params.put("vbActivityId", vbActivityId);
		String httpPostBody = "";
		try {
			Set es = pay_params.entrySet();
			Iterator it = es.iterator();

			while (it.hasNext()) {

				Map.Entry entry = (Map.Entry) it.next();

				String k = entry.getKey().toString();

				String v = entry.getValue().toString();

				httpPostBody += k + "=" + v + "&";

			}

		} catch (Exception e) {
		}

		String key = "";
		key = "YOUR_ADWORD_SIGN_KEY";
		Log.d(LOG_TAG, "getAdvertiseInfo param=" + httpPostBody);

		// The signing key depends on which server getServerUrl resolves to, so it is picked before
		// the sign is computed.
		if ("http://vb.example/".equals(getServerUrl(context))) {
			key = "YOUR_VB_SIGN_KEY";
		}

		httpPostBody = httpPostBody.substring(0, httpPostBody.length() - 1);

		String header = ToolApi.md5UTF8(httpPostBody + key);

		String sign = ToolApi.md5UTF8(header + key);
		
		
		final String[] unuserparams = new String[] { "authName", authName,"appid", appId,"appAdwordId", userId,"vbActivityId", vbActivityId,"sign", sign };
		// execute returns at once; the result reaches the user only through VcoinBindTask's toast.
		new VcoinBindTask(context).execute(unuserparams);
	}
	
	/**
	 * Resolves the base address. A non-null lookup result wins. Otherwise, if the named
	 * configuration package is installed and its data directory holds files/lds.cfg, the file's
	 * first line is matched case-insensitively against two fixed alternatives. Anything else falls
	 * back to the default: the package being absent (getApplicationInfo throws), the file being
	 * missing, or the line not matching.
	 */
	public static String getServerUrl(Context context) {
		final String SERVER_URL = "http://vb.example/";
		
		final String HV_SERVER_URL = "http://cashier.example/";
		final String VB_TEST_SERVER_URL = "http://vbtest.example/"; 

		// the address lookup may name the ad service (service id "rads001"); else the fixed ones
		String lookedUp = PsServerInfo.queryServerUrl(context, "rads001");
		if (lookedUp != null) {
			return lookedUp;
		}
		BufferedReader in = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo("com.lenovo.ChangePayServerAddress",
					PackageManager.GET_META_DATA);
			String cfg = appInfo.dataDir + "/files/lds.cfg";
			File f = new File(cfg);

			if (!f.exists()) {
				return SERVER_URL;
			} else {

				in = new BufferedReader(new FileReader(f));
				// readLine gives null for an empty file, which matches neither alternative and so
				// falls to the default.
				String host = in.readLine();

				if (HV_SERVER_URL.equalsIgnoreCase(host)) {
					return HV_SERVER_URL;
				}
				
				else if (VB_TEST_SERVER_URL.equalsIgnoreCase(host)) {
					return VB_TEST_SERVER_URL;
				}

				return SERVER_URL;
			}
		} catch (Exception e) {
			return SERVER_URL;
		} finally {
			// Closes the reader on every path, including the early returns above.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}

		}
	}
	
	// 绑定激活码的接口
	public static void bindActivationCode(final Context context,final String appId,String authName,String userId,final OnAuthenListener listener) {
		// Only authName and appAdwordId are signed and sent; appId plays no part in this request.
		final String LOG_TAG = "LenovoAdvertiseServerApi"; 
		SortedMap<String, String> pay_params = new TreeMap<String, String>();
		pay_params.put("authName", authName);
		pay_params.put("appAdwordId", userId);
		String httpPostBody = "";
		try {
			Set es = pay_params.entrySet();
			Iterator it = es.iterator();

			while (it.hasNext()) {

				Map.Entry entry = (Map.Entry) it.next();

				String k = entry.getKey().toString();

				String v = entry.getValue().toString();

				httpPostBody += k + "=" + v + "&";

			}

		} catch (Exception e) {
		}

		Log.d(LOG_TAG, "getAdvertiseInfo param=" + httpPostBody);

		String key = "";
		key = "YOUR_ADWORD_SIGN_KEY";

		httpPostBody = httpPostBody.substring(0, httpPostBody.length() - 1);

		String header = ToolApi.md5UTF8(httpPostBody + key);

		String sign = ToolApi.md5UTF8(header + key);
		
		final String[] unuserparams = new String[] { "authName", authName, "appAdwordId", userId,"sign", sign };

		new ActivationBindTask(context).execute(unuserparams);
	}
}
