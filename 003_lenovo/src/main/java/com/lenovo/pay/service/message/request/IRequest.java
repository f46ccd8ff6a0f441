/*
 * Contract for requests: getJSONObject builds the body, and toJson gives the full message text.
 */
package com.lenovo.pay.service.message.request;

import org.json.JSONObject;

public interface IRequest {
	public JSONObject getJSONObject();
	public String toJson();
}
