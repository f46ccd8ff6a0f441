/*
 * Adds no fields to the base response. Parsing is left to the base parser, and toString always
 * returns an empty string.
 */
package com.lenovo.pay.service.message.response;

public class SendCpOrderIdResponse extends BaseResponse {
	private static final long serialVersionUID = 2483680067135420447L;
	/* (non-Javadoc)
	 * @see com.lenovo.pay.service.message.response.BaseResponse#parseJson(java.lang.String)
	 */
	@Override
	public void parseJson(String responseString) {
		super.parseJson(responseString);
		if(this.errorCode == 0){
		}
	}
	@Override
	public String toString() {
		super.toString();
		return "";
	}
	
}
