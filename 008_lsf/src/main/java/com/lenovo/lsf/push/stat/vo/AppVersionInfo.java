/*
 * Holds the version details of an app and its push engine and turns them into JSON. getInfoStr
 * first runs getError, which names the first missing required field, and returns an empty string
 * instead of JSON when one is found. getInstallAppInfo separately emits only the package name,
 * version name and version code under short keys for a locally installed app.
 */
package com.lenovo.lsf.push.stat.vo;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.push.log.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionInfo {
	public static final String PID = "pid";
	/**
	 * The app id is written under the key sid.
	 */
	public static final String APPID = "sid";
	public static final String PKG_NAME = "pkgName";
	public static final String APP_VER_NAME = "appVerName";
	public static final String APP_VER_CODE = "appVerCode";
	public static final String ENGINE_VER_CODE = "engineVerCode";
	public static final String ENGINE_VER_NAME = "engineVerName";
	public static final String INTEGRATED_MODE = "integratedMode";
	public static final String ENGINE_WORK_MODE = "engineWorkMode";
	
    public String pid;
    public String appId; // push服务分配给APP的ID
    public String pkgName;
    public String appVerName;
    public String appVerCode;
    public String engineVerCode;
    public String engineVerName;
    public String integratedMode;
    public String engineWorkMode;
    

	public AppVersionInfo() {
	}
	
	public String getError(){
		// Checks run in a fixed order and stop at the first empty field, so only one problem is
		// reported at a time; integratedMode and engineWorkMode are optional and never checked.
		String error = null;
		if(TextUtils.isEmpty(pid)){
			error = "pid is empty";
		}else if(TextUtils.isEmpty(appId)){
			error = "appid is empty";
		}else if(TextUtils.isEmpty(pkgName)){
			error = "pkgName is empty";
		}else if(TextUtils.isEmpty(appVerName)){
			error = "appVerName is empty";
		}else if(TextUtils.isEmpty(appVerCode)){
			error = "appVerCode is empty";
		}else if(TextUtils.isEmpty(engineVerCode)){
			error = "engineVerCode is empty";	
		}else if(TextUtils.isEmpty(engineVerName)){
			error = "engineVerName is empty";
		} 
		return error;
	}

	/**
	 * 传出的为单个JSON对象{}
	 */
	public String getInfoStr(Context context){
		String tag = "AppVersionInfo.getInfoStr";
		String info = "";
		String error = getError();
		if(!TextUtils.isEmpty(error)){
			PushLog.i(context,tag,"error = "+error);
			return info;
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put(PID, pid);
			jo.put(APPID, appId);
			jo.put(PKG_NAME, pkgName);
			jo.put(APP_VER_NAME, appVerName);
			jo.put(APP_VER_CODE, appVerCode);
			jo.put(ENGINE_VER_CODE, engineVerCode);
			jo.put(ENGINE_VER_NAME, engineVerName);
			// The two optional fields are added only when non-empty, so readers of this JSON must
			// cope with their absence.
			if(!TextUtils.isEmpty(integratedMode)){
				jo.put(INTEGRATED_MODE, integratedMode);
			} 
			if(!TextUtils.isEmpty(engineWorkMode)){
				jo.put(ENGINE_WORK_MODE, engineWorkMode);
			} 
			info = jo.toString();
		} catch (JSONException e) {
			PushLog.i(context,tag,"e = "+e);
		}
		return info;
	}

	// 本地已安装app的信息
	public static final String PKGNAME = "pn";
	public static final String VERSIONNAME = "vn";
	public static final String VERSIONCODE = "vc";
	// 传出的为单个JSON对象{}
	public JSONObject getInstallAppInfo(Context context) {
		String tag = "LocalInstallAppInfo.getInfoStr";
		JSONObject jo = null;
		// If any of the three fields is empty, the method returns null rather than a partial
		// object.
		if(TextUtils.isEmpty(pkgName) 
				|| TextUtils.isEmpty(appVerName)
				|| TextUtils.isEmpty(appVerCode)){
			PushLog.i(context,tag,"pkgName or verName or vercode is empty");
		} else {
			jo = new JSONObject();
			try {
				jo.put(PKGNAME, pkgName);
				jo.put(VERSIONNAME, appVerName);
				jo.put(VERSIONCODE, appVerCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return jo;
	}
}
