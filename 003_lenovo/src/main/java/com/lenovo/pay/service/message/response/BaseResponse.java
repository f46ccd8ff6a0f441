/*
 * Parses the common response envelope. parseJson reads resultCode, errorMsg and errorUrl, and
 * keeps the body object in mBodyJsonObject. Subclasses call it first, then read their own keys
 * when errorCode equals RETCODE_SUCCESS.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseResponse implements IResponse, Serializable {

	private static final long serialVersionUID = -9202709350423042613L;
	public static final int RETCODE_SUCCESS = 0;
	public static final int RETCODE_UNNCONNECT = -2;
	public static final int RETCODE_DATA_ERROR = -3;
	public static final int RETCODE_NETWORK_EXCEPTION = -1;// 处理过程中出现异常
	public static final int RETCODE_OPEN_SESSION_OLD = 9;// Session时间过长
    public static final int RETCODE_NETWORK_EXCEPTION_NO_RESP = -99;// 发送网络包后，没有收到响应
    
	public static final int RETCODE_LESS_PARAM		= 2;	// 缺少参数
	
	/**
	 * The JSON objects, the buffer and the error strings are transient. After Java deserialization
	 * only errorCode is restored, and errorMsg and errorUrl come back null rather than empty.
	 */
	protected transient JSONObject mJsonObject;
	protected transient JSONObject mBodyJsonObject;
	protected transient StringBuffer mBuffer;
	/**
	 * Starts at -1, the same value as RETCODE_NETWORK_EXCEPTION, until parseJson or setErrorCode
	 * changes it.
	 */
	protected int errorCode = -1;
    protected transient String errorMsg = "";
    protected transient String errorUrl = "";

    public BaseResponse() {
		
	}
	
	@SneakyThrows
	public void parseJson(String json){
		if(json != null && !"".equals(json)) {
			// The cast throws ClassCastException when the top-level value of the text is not an
			// object, for example an array.
			mJsonObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJsonObject.isNull("resultCode")) {
				errorCode = mJsonObject.getInt("resultCode");
			} else {
                // A response without resultCode is treated as a data error (-3), so subclasses
                // skip their body parsing.
                errorCode = RETCODE_DATA_ERROR;
			}
			if(!mJsonObject.isNull("errorMsg")) {
				errorMsg = mJsonObject.getString("errorMsg");
			}
			if(!mJsonObject.isNull("errorUrl")) {
				errorUrl = mJsonObject.getString("errorUrl");
			}
			if(!mJsonObject.isNull("body")) {
				// Without a body key, mBodyJsonObject keeps its prior value, which is null on a
				// new object. Subclasses check for this on success.
				mBodyJsonObject = mJsonObject.getJSONObject("body");
			}
		} else {
			// Null or empty text throws JSONException through @SneakyThrows, and no field is
			// changed.
			throw new JSONException("response is null.");
		}
	}
	
	@SneakyThrows
	public String[] parseArray(JSONArray array)
    {
        // Returns null, not an empty array, for both a null input and a zero-length input.
        // Otherwise each element is read in order with getString.
        if (array == null)
        {
            return null;
        }
        else
        {
            int len = array.length();
            if (len == 0)
            {
                return null;
            }
            else
            {
                String[] item = new String[len];
                for (int i = 0; i < len; i++)
                {
                    item[i] = array.getString(i);
                }
                return item;
            }
        }
    }
	public int getErrorCode(){
		return errorCode;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	public void setErrorMsg(String errorMessage){
		errorMsg = errorMessage;
	}
	
	public void setErrorCode(int errorCode2){
		errorCode = errorCode2;
	}
	
	public String getErrorUrl(){
		return errorUrl;
	}
	
	public void setErrorUrl(String errorUrl){
		this.errorUrl = errorUrl;
	}
}
