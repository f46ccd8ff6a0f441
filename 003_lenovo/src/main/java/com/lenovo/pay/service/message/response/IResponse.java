/*
 * Contract for responses that fill themselves from raw JSON text.
 */
package com.lenovo.pay.service.message.response;

public interface IResponse {
	public void parseJson(String jsonString);
}
