/*
 * Builds an encrypted description of this device, app and push engine for use as an HTTP header.
 * getHttpHeader fills a private instance through getEngineDescription and turns it into JSON with
 * toJsonString. It then passes that JSON with a fixed string to PushRSAUtil.encodeSecret and
 * caches the result in the static header, so the work is done only once per process.
 */
package com.lenovo.lsf.push.stat.vo;

import android.content.Context;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushRSAUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineDescription {

	private EngineDescription() {
	}

	private String devIdType;
	private String devId;
	private String pid;
	private String versionCode;
	private String versionName;
	private String pkgName;
	private String engineVersionCode;
	private String engineVersionName;
	private String engineType; // push_apk, push_sus or push_sdk
	
	private static String getEngineDescription(Context context) {
		EngineDescription ed = new EngineDescription();
		// If any lookup throws, the remaining fields stay null; JSONObject.put with a null value
		// removes the key, so those fields are left out of the JSON rather than causing a failure.
		try {
			SharedPidDataStore pidStore = SharedPidDataStore.getInstance(context);
			ed.devIdType = com.lenovo.lsf.common.Device.getDeviceidType(context);
			ed.devId = com.lenovo.lsf.common.Device.getDeviceId(context);
			ed.pid = pidStore.getPidAndPassword()[0];
			ed.pkgName = context.getPackageName();
			ed.versionCode = String.valueOf(AppUtil.getVersionCode(context, ed.pkgName));
			ed.versionName = AppUtil.getVersionName(context, ed.pkgName);
			// The engine version code and name are fixed literals, not read from the package.
			ed.engineVersionCode = "406058888";
			ed.engineVersionName = "V4.6.5.8888sn";
			ed.engineType = getEngineType(context);
		} catch (Exception e) {
			PushLog.e(context, "EngineDescription", "getEngineDescription : " + e);
		}
		return ed.toJsonString(context);
	}

	private static String header = null;
	private String toJsonString(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("devIdType", devIdType);
			json.put("devId", devId);
			json.put("pid", pid);
			json.put("versionCode", versionCode);
			json.put("versionName", versionName);
			json.put("pkgName", pkgName);
			json.put("engineVersionCode", engineVersionCode);
			json.put("engineVersionName", engineVersionName);
			json.put("engineType", engineType);
		} catch (JSONException e) {
			PushLog.e(context, "EngineDescription", "toJsonString : " + e);
		}
		return json.toString();
	}

	public static String getHttpHeader(Context context) {
		// When encoding throws, header stays null and null is returned, and the next call tries
		// again.
		if (header == null) {
			try {
				header = PushRSAUtil.encodeSecret("MFwwDQVDPiGHjzfCVORVOATHCuLuLQZHSVUsHdGWqRK06q3ksV0K9AcB1ONOayq_AcaHiZRBKxrUIRcsFpOEvH4Ol3aTF0jpPIqhGLADVhRB0t_cPaWtGhLHBpRFSW", getEngineDescription(context));
			} catch (Exception e) {
				PushLog.e(context, "EngineDescription", "getHttpHeader : " + e);
			}
		}
		return header;
	}
	
	private static String getEngineType(Context context){
		String type = null; 
		// The apk check takes precedence over the sus check, and push_sdk is the fallback when
		// neither applies.
		if(AppUtil.isApk(context.getPackageName())){
			type = "push_apk";
		} else if(AppUtil.susLoaded()){
			type = "push_sus";
		} else {
			type = "push_sdk";
		}
		return type;
	}
}
