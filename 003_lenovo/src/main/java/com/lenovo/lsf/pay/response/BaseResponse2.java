/*
 * Holds the reply envelope that every response shares. parse checks that the text is a JSON
 * object, then copies resultCode, errorMsg, errorUrl, body and the transID of the body into
 * protected fields, which subclasses read after calling super.parse.
 */
package com.lenovo.lsf.pay.response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base parse and manager JSONObject.
 * 
 * Usage: Extend this class for response parse.
 * 
 */
public class BaseResponse2 {
    /**
     * Is -1 until parse runs, and parse sets it to -3 when resultCode is missing or null.
     */
    protected int resultCode = -1;
    protected String errorMsg = "";
    protected String errorUrl = "";
    protected StringBuffer buffer;
    protected JSONObject root;
    protected JSONObject body;
    protected String transId;

    public String getTransId() {
        return transId;
    }

    /** Parse the response, then set corresponding fields */
    public void parse(String response) throws JSONException {
        // Null or empty text fails before tokenizing, and text whose first value is an array or a
        // number throws below.
        if (response == null || "".equals(response)) {
            throw new JSONException("response is null.");
        }
        Object json = null;
        json = new JSONTokener(response).nextValue();
        if (!(json instanceof JSONObject)) {
            throw new JSONException("response is not a JSON object.");
        }
        root = (JSONObject) json;

        if (!root.isNull("resultCode")) {
            resultCode = root.getInt("resultCode");
        } else {
            resultCode = -3;
        }
        if (!root.isNull("errorMsg")) {
            errorMsg = root.getString("errorMsg");
        }
        if (!root.isNull("errorUrl")) {
            errorUrl = root.getString("errorUrl");
        }
        // A reply without a body leaves body at its earlier value, which is null on a fresh
        // object.
        if (!root.isNull("body")) {
            body = root.getJSONObject("body");
        }
        if (null != body) {
            if (!body.isNull("transID")) {
                transId = body.optString("transID");
            }

        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
