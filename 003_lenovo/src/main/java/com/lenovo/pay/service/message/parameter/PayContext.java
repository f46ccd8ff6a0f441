/*
 * Keeps one shared instance, built when the class loads, that callers fill field by field before a
 * pay request is made. The public fields and the setters write the same state. Only getInstance is
 * synchronized; every setter is a plain assignment.
 */
package com.lenovo.pay.service.message.parameter;

/**
 * 保存当前支付请求所需的参数，用于发起支付请求。
 */
public class PayContext {
	/**
	 * The instance is created eagerly, so getInstance never returns null and every caller gets the
	 * same object. Values left by one request stay until they are overwritten.
	 */
	private static PayContext instance = new PayContext();
	public String appId;
	public String authName;
	public String cpOrderId;
	/**
	 * payMode and feeId start at 0 and keep the last value set, because nothing in this class
	 * resets them.
	 */
	public int payMode=0;
	public int feeId = 0;
	
	public void setFeeId(int feeId) {
		this.feeId = feeId;
	}

	public static synchronized PayContext getInstance(){
		return instance;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAuthName(String authName) {
		this.authName = authName;
	}
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	public void setPayMode(int payMode){
		this.payMode = payMode;
	}
	
	/**
	 * The two version counters start at 0. The other private fields start at 0 or null until their
	 * setters run.
	 */
	private int localVersion = 0;
	private int pluginVersion = 0;
	private int status;
	private String cpPrivate;
	private String notifyUrl;
	private String proName;
	private int quantity;
	private String cashierVer;
	private String rsaVer;
	private int fee;

	public void setLocalVersion(int localVersion) {
		this.localVersion = localVersion;
	}

	public void setPluginVersion(int pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setCpPrivate(String cpPrivate) {
		this.cpPrivate = cpPrivate;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setCashierVer(String cashierVer) {
		this.cashierVer = cashierVer;
	}

	public void setRsaVer(String rsaVer) {
		this.rsaVer = rsaVer;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	private int showRealAuth;

	public void setShowRealAuth(int showRealAuth) {
		this.showRealAuth = showRealAuth;
	}
}
