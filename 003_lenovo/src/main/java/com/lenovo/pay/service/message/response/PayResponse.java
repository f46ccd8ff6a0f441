/*
 * Parses a payment reply into a balance, a transaction id, a cash balance and some user fields.
 * parseJson runs the base parser first. Only when errorCode is 0 does it copy each present,
 * non-null key from mBodyJsonObject into a field. Callers read the results through the getters
 * after that call.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import org.json.JSONException;

public class PayResponse extends BaseResponse {
	private static final long serialVersionUID = 4032828578429058667L;
	/**
	 * This field is public and also has a getter and setter. It stays 0 unless the body carries a
	 * non-null cashBalance.
	 */
	public long cashBalance = 0;
	private int balance;
	private String payTransID;
	private String userName;
	private String st;
	private String userId;
	private String guiding;

	public long getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(long cash_cost) {
		this.cashBalance = cash_cost;
	}

	public PayResponse() {
	}

	public String getPayTransID() {
		return payTransID;
	}

	public void setPayTransID(String payTransID) {
		this.payTransID = payTransID;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}
	/* (non-Javadoc)
	 * @see com.lenovo.pay.service.message.response.BaseResponse#parseJson(java.lang.String)
	 */
	@SneakyThrows
	@Override
	public void parseJson(String responseString) {
		super.parseJson(responseString);
		// Body fields are read only on success. For any nonzero errorCode, every field keeps its
		// earlier value.
		if(this.errorCode == 0){
			if(this.mBodyJsonObject == null){
				throw new JSONException("body is null");
			} else{
				// isNull is true for a missing key as well as for JSON null, so either case skips
				// the field. For example, body {"balance":5} sets balance to 5 and leaves
				// payTransID null.
				if(!mBodyJsonObject.isNull("balance"))
					this.balance = mBodyJsonObject.getInt("balance");
				if(!mBodyJsonObject.isNull("transID"))
					this.payTransID = mBodyJsonObject.getString("transID");
				if(!mBodyJsonObject.isNull("cashBalance"))
					this.cashBalance = mBodyJsonObject.getLong("cashBalance");
				if(!mBodyJsonObject.isNull("userName"))
					this.userName = mBodyJsonObject.getString("userName");
				if(!mBodyJsonObject.isNull("st"))
					this.st = mBodyJsonObject.getString("st");
				if(!mBodyJsonObject.isNull("userId"))
					this.userId = mBodyJsonObject.getString("userId");
				if(!mBodyJsonObject.isNull("guiding"))
					this.guiding = mBodyJsonObject.getString("guiding");
			}
		}
	}
	public String getGuiding() {
		return guiding;
	}
	public String getSt() {
		return st;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}

}
