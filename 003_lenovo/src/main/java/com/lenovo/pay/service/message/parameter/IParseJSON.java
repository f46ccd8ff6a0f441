/*
 * Lets a parameter type fill itself from a JSON object and return the result.
 */
package com.lenovo.pay.service.message.parameter;

import org.json.JSONObject;

public interface IParseJSON {
	public Object parseJson(JSONObject json);
}
