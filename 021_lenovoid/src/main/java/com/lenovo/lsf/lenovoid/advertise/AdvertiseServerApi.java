/*
 * Requests the advertisement list for an app from the ad server and parses the reply. The
 * parameters are joined in sorted key order and hashed twice with the signing string. They are
 * then sent as name-value pairs plus sign in a POST to mobile_adword.xhtml. A request error
 * returns null; otherwise the parser's result is returned.
 */
package com.lenovo.lsf.lenovoid.advertise;

import android.app.Activity;
import android.content.Context;

import com.lenovo.lsf.lds.PsServerInfo;
import com.lenovo.lsf.lenovoid.net.CodedException;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.HttpRequestHelper;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;

public class AdvertiseServerApi {
    private static final String TAG = "LenovoAdvertiseServerApi";
    private static final String CONTENTTYPE = "application/x-www-form-urlencoded";
    private static final String ADVERTISE_URL = "https://adservice.example/";

    public static AdvertiseList getAdvertiseInfo(Context context, String appid, String adword_ids){
    	AdvertiseList adListData = null;

		ToolApi.getDeviceId(context);
		String screentype = "0";
		// Only an Activity reports its requested orientation; any other context sends screentype
		// 0.
		if(context instanceof Activity){
			screentype = String.valueOf(((Activity) context).getRequestedOrientation());
		}
		
		String signature="";
		String params = "";
		String signedStr = "";
		
		// TreeMap orders keys alphabetically, so for appid A and screentype 0 the signed string is
		// adwordid=1-2-3&adwordtype=1&appid=A&screentype=0 once the trailing & is cut off below;
		// values are not encoded.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();		
		paramMap.put("appid", appid);
		paramMap.put("adwordtype", "1");
		paramMap.put("adwordid", adword_ids);		
		paramMap.put("screentype", screentype);

		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			params += key + "=" + value + "&";
		}
		LogUtil.d(TAG, "getAdvertiseInfo param=" + params);
		
		signedStr = "YOUR_ADWORD_SIGN_KEY";

		String tempsign;
		params = params.substring(0, params.length() - 1);
		
		// The sign is md5 of (md5 of params plus the signing string) plus the signing string
		// again, so any change to key order or value text changes the sign.
		tempsign = ToolApi.md5UTF8(params + signedStr);
		signature = ToolApi.md5UTF8(tempsign + signedStr);
		
		
		// Names and values alternate in the array; their order here differs from the signed order,
		// which does not affect the sign because it was computed from params.
		String[] paramArray = new String[10];
		paramArray[0] = "appid";
		paramArray[1] = appid;
		paramArray[2] = "adwordtype";
		paramArray[3] = "1";
		paramArray[4] = "adwordid";
		paramArray[5] = adword_ids;		
		paramArray[6] = "screentype";
		paramArray[7] = screentype;		
		paramArray[8] = "sign";
		paramArray[9] = signature;
		
		String requestPath = "mobile_adword.xhtml";
        Map<String,String> headerMap = new HashMap<String, String>();
        headerMap.put("Content-Type",CONTENTTYPE);
        
        HttpResponse httpResponse = null;
        try{
        	// the address lookup may name the ad service (service id "rads001"); else the fixed one
        	String serverUrl = PsServerInfo.queryServerUrl(context, "rads001");
        	httpResponse = HttpRequestHelper.request(context,HttpMethod.POST, serverUrl != null ? serverUrl : ADVERTISE_URL, requestPath, paramArray, headerMap);
        }catch(CodedException e){
        	LogUtil.d(TAG, "getAdvertiseInfo request exception" + e);
        	return null;
        }
        
		// Reached only when the request did not throw; whether null comes back from here depends
		// on what the parser returns for the response.
		adListData = HttpJsonAdvertiseParser.parseAdvertiseInfo(httpResponse);
		
    	return adListData;
    }
}
