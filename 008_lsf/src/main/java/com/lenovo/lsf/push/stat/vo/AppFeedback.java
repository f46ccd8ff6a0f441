/*
 * Builds single-line JSON feedback events by hand for push messages and app installs. Each
 * getEventStr opens a brace, appends key/value pairs through add, and closes the brace. The
 * message-based variants share addMsg for the id, sid, event name, fake-package marker and success
 * flag, while the third takes the feedback id and step id directly. add skips null values, so
 * absent fields simply vanish from the output.
 */
package com.lenovo.lsf.push.stat.vo;

import android.content.Context;

import com.lenovo.lsf.push.dao.SysMessage;

public class AppFeedback {
	//公共字段
	public static final String FBID = "feedbackId";
	public static final String SID = "sid";
	public static final String ERR_CODE = "errCode";
	public static final String PKG_NAME = "pkgName";
	public static final String CURR_VER = "currVer";
	public static final String TARGET_VER = "targetVer";
	public static final String VALUE = "value";
	public static final String BIZ_TYPE = "bizType";
	
	
	public static final String SUCCESS = "success";
	public static final String EVENT_NAME = "eventName";
	//取值
	public static final String EVENT_DISPLAY = "display";
	public static final String EVENT_CLICK = "click";
	public static final String EVENT_DOWNLOAD = "download";
	public static final String EVENT_INSTALL = "install";
	public static final String EVENT_ENGINE_UPGRADE = "engineUpgrade";
	public static final String EVENT_ACTIVATE = "activate";
	public static final String EVENT_DISPLAY_INSTALL = "displayInstall";
	public static final String EVENT_CLICK_2ND = "click2nd";
	public static final String EVENT_DISPLAY_2ND = "display2nd";
	public static final String EVENT_EXIST = "exist";
	public static final String EVENT_NAC_DATA = "nacData";
	
	public static final String BIZ_FAKE = "fake";
	
	private AppFeedback(){};
	
	public static String getEventStr(Context context,String eventName, SysMessage message, String errCode){
		StringBuilder sb=new StringBuilder(300);
		sb.append("{");
		
		addMsg(sb, eventName, message, errCode);
		
		sb.append("}");
		return sb.toString();
	}

	public static String getEventStr(Context context,String eventName, SysMessage message, AppInstall install){
		StringBuilder sb=new StringBuilder(300);
		sb.append("{");
		
		// The install's result string doubles as the success flag: "success" in any letter case
		// marks success, and anything else is reported as the error code.
		String event = install.getResult();
		addMsg(sb, eventName, message, event);
		add(sb,PKG_NAME,install.getPackageName());
		add(sb, CURR_VER, install.getCurrentVersion());
		add(sb, TARGET_VER, install.getTargetVersion());
		
		sb.append("}");
		return sb.toString();
	}
	
	public static String getEventStr(String messageFbID, int msgid, String eventName, String errorCode){
		StringBuilder sb=new StringBuilder(300);
		
		sb.append("{");
		//ID
		add(sb, FBID, messageFbID);
		add(sb, EVENT_NAME, eventName);
		// msgid is boxed to an Integer, so stepId is always written, unquoted.
		add(sb, "stepId",msgid);
		if(SUCCESS.equalsIgnoreCase(errorCode)){
			add(sb, SUCCESS, true);
		}else{
			add(sb, SUCCESS, false);
			add(sb, ERR_CODE, errorCode);
		}
		sb.append("}");
		return sb.toString();
	}
	
	private static void addMsg(StringBuilder sb, String eventName, SysMessage message, String event){
		add(sb, FBID, message.messageFBID);
		String sid = message.getSid();
		// A message without a sid is reported under the fixed sid rsys.
		if(sid==null){
			sid="rsys";
		}
		add(sb,SID,sid);
		add(sb,EVENT_NAME,eventName);
		//fake bizType=fake；fakePkg 存到value字段
		if(message.fakePkg!=null){
			add(sb, BIZ_TYPE, BIZ_FAKE);
			add(sb, VALUE, message.fakePkg);
		}
		
		if(SUCCESS.equalsIgnoreCase(event)){
			add(sb, SUCCESS, true);
		}else{
			add(sb, SUCCESS, false);
			add(sb, ERR_CODE, event);
		}
	}
	
	private static void add(StringBuilder sb, String key, Object value){
		if(value!=null){
			// Only "{" precedes the first pair, so a length of 1 skips the comma; every written
			// pair adds at least five characters, as in "k":1, which pushes every later call past
			// 3.
			if(sb.length()>3){
				sb.append(",");
			}
			//"key":
			sb.append("\"").append(key).append("\":");
			//"value"
			if(value instanceof String){
				sb.append("\"").append(value).append("\"");
			}else{
				sb.append(value);
			}
		}
	}
}
