/*
 * Holds payment session state in a single shared object returned by getInstance. Callers such as
 * the payment result handler write balances and ST data through the setters, and some fields are
 * public, so they can also be read or written directly.
 */
package com.lenovo.pay.service.message.parameter;

public class SessionParams {
	public String orderNo;
	public String stData;
    public String payMessage;
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares this
	 * one object.
	 */
	private static SessionParams instance = new SessionParams();

	/**
	 * Both balances stay 0 until a success response sets them.
	 */
	public int balance = 0;
    public int cashBalance = 0;
    private int sysStatus = 0;
    private int payStatus = 0;
    private int errorCode;
    private String accountId;
    private String userName;
    private String channelId;
    private int retryCount;
    private String goodsId;
    private String goodsName;
    private int goodsCount;


	public void setCashBalance(int cashBalance) {
		this.cashBalance = cashBalance;
	}

	public static synchronized SessionParams getInstance() {
		return instance;
	}

	/**
	 * The payment result handler calls this before it checks the value, so the value stored here
	 * may be empty.
	 */
	public void setStData(String stData) {
		this.stData = stData;
	}

    public void setPayMessage(String payMessage) {
        this.payMessage = payMessage;
    }



    public void setBalance(int balance) {
		this.balance = balance;
	}



    public void setSysStatus(int sysStatus) { this.sysStatus = sysStatus;}

    public void setPayStatus(int payStatus) { this.payStatus = payStatus;}

    public void setErrorCode(int errorCode) { this.errorCode = errorCode;}

    public void setAccountId(String accountId) { this.accountId = accountId;}

    public void setUserName(String userName) { this.userName = userName;}

    public void setChannelId(String channelId) { this.channelId = channelId;}

    public void setRetryCount(int retryCount) { this.retryCount= retryCount;}

    public void setGoodsId(String goodsId) { this.goodsId = goodsId;}

    public void setGoodsName(String goodsName) { this.goodsName = goodsName;}

    public void setGoodsCount(int goodsCount) { this.goodsCount = goodsCount;}
}
