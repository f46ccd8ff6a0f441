package com.lenovo.lsf.push.stat.vo;

/**
 * Result of a nac data event for one feedback message id.
 */
public class NacData {
	//公共字段
	public String messageFBID;
	//'success', 普通错误描述，错误码
	public String result;	
	
}
