package com.lenovo.pay.service.message.request;

import lombok.SneakyThrows;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base for request messages. Subclasses build the body in getJSONObject, and toJson wraps that
 * body under "body" in rootJson and returns the text.
 */
public abstract class BaseRequest implements IRequest, Serializable {
	protected JSONObject rootJson = new JSONObject();
	protected String authName;
	
	public BaseRequest() {
	}
	
	public void setAuthName(String authName)
    {
        this.authName = authName;
    }
	
	@SneakyThrows
	public String toJson(){
		JSONObject bodyJson = getJSONObject();
		if(bodyJson != null){
			// rootJson persists between calls, so a second toJson replaces the earlier body. A
			// null body leaves rootJson as it was.
			rootJson.put("body", bodyJson);
		}
		return rootJson.toString();
	}
	
}
