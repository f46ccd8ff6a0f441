/*
 * Parses a user account reply into type, activation, balance, pricing, VIP, real-name and display
 * fields. parseJson runs the base parser, then copies each non-null body key into a field only
 * when errorCode is 0, and throws JSONException if the body is missing. Keys absent from the body
 * leave fields at their prior values. Several JSON keys differ from the field names, so the
 * mapping in parseJson is the reference. toString extends the base's mBuffer text with three
 * fields.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import org.json.JSONException;

public class UserInfoResponse extends BaseResponse {
	private static final long serialVersionUID = 2483680067135420447L;
	private int userType;
	private int isActive;
	private int balance;
	private long cashCost;

	/**
	 * Returns the value parsed from the couponCost key, because parseJson reads no cashBalance
	 * key.
	 */
	public long getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(long cash_cost) {
		this.cashBalance = cash_cost;
	}
	private long finalPrice;
	private long cashBalance = 0;
	private String userID;
	private int vip;
	private String realauthName;
	private String realauthId;
	private String guiding;
	private int overlimit;
	private String isVerified;
	private int showRealAuth;
	private String realNameTip;
	/**
	 * Filled from the overSixteen key in parseJson.
	 */
	private int showNameId;
	public UserInfoResponse() {
	}
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	public int getIsActive() {
		return isActive;
	}
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	@SneakyThrows
	@Override
	public void parseJson(String responseString) {
		super.parseJson(responseString);
		// On a nonzero errorCode nothing below runs, so a reused instance keeps its earlier
		// values.
		if(this.errorCode == 0){
			if(this.mBodyJsonObject == null){
				throw new JSONException("body is null");
			} else{
				if(!mBodyJsonObject.isNull("userType"))
					this.userType = mBodyJsonObject.getInt("userType");
				if(!mBodyJsonObject.isNull("isActive"))
					this.isActive = mBodyJsonObject.getInt("isActive");
				if(!mBodyJsonObject.isNull("balance"))
					this.balance = mBodyJsonObject.getInt("balance");
				// couponCost is stored in cashBalance, so getCashBalance reports it. cashCost and
				// finalPrice keep their own keys.
				if(!mBodyJsonObject.isNull("couponCost"))
					this.cashBalance = mBodyJsonObject.getLong("couponCost");
				if(!mBodyJsonObject.isNull("cashCost"))
					this.cashCost = mBodyJsonObject.getLong("cashCost");
				if(!mBodyJsonObject.isNull("finalPrice"))
					this.finalPrice = mBodyJsonObject.getLong("finalPrice");
				if(!mBodyJsonObject.isNull("userID"))
					this.userID = mBodyJsonObject.getString("userID");
				if(!mBodyJsonObject.isNull("vip"))
					this.vip = mBodyJsonObject.getInt("vip");
				if(!mBodyJsonObject.isNull("realauthName"))
					this.realauthName = mBodyJsonObject.getString("realauthName");
				// The realauthIdNo key maps to the realauthId field.
				if(!mBodyJsonObject.isNull("realauthIdNo"))
					this.realauthId = mBodyJsonObject.getString("realauthIdNo");
				if(!mBodyJsonObject.isNull("guiding"))
					this.guiding = mBodyJsonObject.getString("guiding");
				// The JSON key is overLimit and the field is overlimit.
				if(!mBodyJsonObject.isNull("overLimit"))
					this.overlimit = mBodyJsonObject.getInt("overLimit");
				if(!mBodyJsonObject.isNull("isVerified"))
					this.isVerified = mBodyJsonObject.getString("isVerified");
				if(!mBodyJsonObject.isNull("realNameTip"))
				  this.realNameTip = mBodyJsonObject.getString("realNameTip");
				if(!mBodyJsonObject.isNull("showRealAuth"))
					this.showRealAuth =mBodyJsonObject.getInt("showRealAuth");
				// overSixteen is stored in showNameId.
				if(!mBodyJsonObject.isNull("overSixteen"))
					this.showNameId=mBodyJsonObject.getInt("overSixteen");
			}
		}
		
	}
	public void setShowRealAuth(int showRealAuth) {
		this.showRealAuth = showRealAuth;
	}
	
	public int getShowRealAuth() {
		return showRealAuth;
	}
	public String getRealNameTip() {
		return realNameTip;
	}
	public void setRealNameTip(String realNameTip) {
		this.realNameTip = realNameTip;
	}
	@Override
	public String toString() {
		// super.toString() runs first, so anything the base writes to mBuffer comes before these
		// fields; its return value is unused. The labels differ from the field names, for example
		// AccountStatus shows isActive.
		super.toString();
		mBuffer.append(" UserType:"+this.userType);
		mBuffer.append(" AccountStatus:"+this.isActive);
		mBuffer.append(" Balance:"+this.balance);
		return mBuffer.toString();
	}
	public long getCashCost() {
		return cashCost;
	}
	public long getFinalPrice() {
		return finalPrice;
	}
	public void setCashCost(long cashCost) {
		this.cashCost = cashCost;
	}
	public void setFinalPrice(long finalPrice) {
		this.finalPrice = finalPrice;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public int getVip() {
		return vip;
	}
	public String getRealauthId() {
		return realauthId;
	}
	public void setRealauthId(String realauthId) {
		this.realauthId = realauthId;
	}
	public String getRealauthName() {
		return realauthName;
	}
	public void setRealauthName(String realauthName) {
		this.realauthName = realauthName;
	}
	public String getGuiding() {
		return guiding;
	}
	public void setGuiding(String guiding) {
		this.guiding = guiding;
	}
	public void setOverlimit(int overlimit) {
		this.overlimit = overlimit;
	}
	public int getOverlimit() {
		return overlimit;
	}
	public String getIsVerified() {
		return isVerified;
	}
	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}
	public void setShowNameId(int showNameId) {
		this.showNameId = showNameId;
	}
	public int getShowNameId() {
		return showNameId;
	}
	
	
}
