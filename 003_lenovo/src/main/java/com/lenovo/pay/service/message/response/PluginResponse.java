/*
 * Parses a reply that carries a category, a package name and a force flag. After the base parser
 * runs, and only when errorCode is 0, each non-null key is copied into its field. A null body
 * raises JSONException.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import org.json.JSONException;

public class PluginResponse extends BaseResponse {
	private String category;
	private String packageName;
	private boolean mForceRealAuth;
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/* (non-Javadoc)
	 * @see com.lenovo.pay.service.message.response.BaseResponse#parseJson(java.lang.String)
	 */
	@SneakyThrows
	@Override
	public void parseJson(String responseString) {
		super.parseJson(responseString);
		if(this.errorCode == 0){
			if(this.mBodyJsonObject == null){
				throw new JSONException("body is null");
			} else{
				if(!mBodyJsonObject.isNull("packageName")){
					this.packageName = mBodyJsonObject.optString("packageName");
				}
				if(!mBodyJsonObject.isNull("category")){
					this.category = mBodyJsonObject.optString("category");
				}
				
				// Any nonzero force becomes true: force 2 gives true and 0 gives false. A
				// non-numeric value falls back to optInt's default of 0, so it also gives false. A
				// missing key leaves the flag unchanged.
				if(!mBodyJsonObject.isNull("force")){
				  int force = mBodyJsonObject.optInt("force", 0);
				  if(force==0){
					  this.mForceRealAuth =false;
				  }else{
					  this.mForceRealAuth =true; 
				  }
				}
				
			}
		}
	}
	public boolean getForceRealAuth() {
		return mForceRealAuth;
	}
	public void setForceRealAuth(boolean mForceRealAuth) {
		this.mForceRealAuth = mForceRealAuth;
	}

}
