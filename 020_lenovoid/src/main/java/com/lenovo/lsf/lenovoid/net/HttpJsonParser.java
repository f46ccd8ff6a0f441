/*
 * Static helpers that read an Apache HttpResponse body as text and pull values out of its JSON: an
 * error code string under Error.Code, a numeric result derived from the status and that code,
 * game-center entries, and a user profile. parserIntError builds on the public parseError, which
 * delegates to the private string overload. Each method reads the entity with
 * EntityUtils.toString, so a response that cannot be read twice should be given to only one of
 * them. Most failures are caught and printed, giving null, false or a partly filled object instead
 * of an exception.
 */
package com.lenovo.lsf.lenovoid.net;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpJsonParser {
	private static final String TAG = "HttpJsonParser";
	
	/**
	 * parse request error , in json format
	 * @param response - http response result
	 * @return string for error
	 */
    public static String parseError(HttpResponse response) {
    	try {
            // Reads the whole body into a string; an I/O failure returns null, and so does a body
            // the string overload cannot parse.
            String errorstring = EntityUtils.toString(response.getEntity());
            LogUtil.d(TAG, "parseError:" + errorstring);
            
            return parseError(errorstring);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * parse json format error, if request is success return 0, not zero for error.
     * @param response - http response
     * @return int - success return 0, else error code
     */
    public static int parserIntError(HttpResponse response) {
        // Status 200 gives 0. Any other status is returned as is, unless the body's error code
        // looks like "USS" plus one separator character plus digits: "USS-0151" gives substring(4)
        // = "0151", so the result is 151.
        int ret = response.getStatusLine().getStatusCode();
        if (ret != HttpStatus.SC_OK) {
            String code = parseError(response);
            // length() > 4 guarantees substring(4) is not empty; a non-numeric tail makes
            // Integer.valueOf throw NumberFormatException out of this method.
            if (null != code && code.length() > 4 && code.substring(0, 3).equalsIgnoreCase("USS")) {
                ret = Integer.valueOf(code.substring(4));
            }
            LogUtil.d(TAG, "parserIntError : ret = " + ret + ",response = " + code);
        } else {
            ret = 0;
        }
        return ret;
    }
    
    
    /**
     * parse gameCenter information
     * @param response - http response
     * @param infolist - infolist to set parse result
     * @return boolean - result if parse info success
     */
    public static boolean parserGameCenterInfo(HttpResponse response, List<FloatViewInfo> infolist){
        // Becomes true once any entry is added; entries added before a later exception stay in
        // infolist, and the result reflects them.
        boolean rtv = false;
        int ret = response.getStatusLine().getStatusCode();
        if (ret == HttpStatus.SC_OK) {
            try {
                String resultstring = EntityUtils.toString(response.getEntity());
                JSONObject jb = new JSONObject(resultstring);
                // The order of these keys sets the order of entries in infolist, and each key maps
                // to one GameCenterType below.
                String[] gametype = { "form", "gamekey", "strategy" };
                for (String type : gametype) {
                    // Absent keys and JSON null are skipped, and so is an empty string; any other
                    // non-object value makes getJSONObject throw, which ends the loop for the
                    // remaining keys.
                    if (jb.isNull(type)) {
                        continue;
                    }
                    
                    String strobject = jb.getString(type);
                    if (TextUtils.isEmpty(strobject)) {
                        continue;
                    }
                    
                    JSONObject jbtype = jb.getJSONObject(type);
                    FloatViewInfo info = new FloatViewInfo();
                    if (type.equalsIgnoreCase("form")) {
                        info.setDataType(FloatViewInfo.GameCenterType.FORUM);
                    } else if (type.equalsIgnoreCase("gamekey")) {
                        info.setDataType(FloatViewInfo.GameCenterType.GIFTPACKAGE);
                    } else if (type.equalsIgnoreCase("strategy")) {
                        info.setDataType(FloatViewInfo.GameCenterType.STRATEGY);
                    }
                    info.setUrl(jbtype.getString("url"));
                    if (jbtype.getBoolean("new")) {
                        info.setUpate(true);
                    } else {
                        info.setUpate(false);
                    }
                    infolist.add(info);
                    rtv = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "parserGameCenterInfo error");
        }
        return rtv;
    }
    
    /**
     * parse json format account information
     * @param response from http result
     * @return UserInfo- UserInfo Object
     */
    public static UserInfo parseUserInfo(HttpResponse response) {
    	// The returned object is never null. AccountID, Username and verified are required, so a
    	// missing one stops parsing and leaves only the fields set before it.
    	UserInfo userInfo = new UserInfo();
		try {
			String jsonString = EntityUtils.toString(response.getEntity());
			JSONObject jsonObj = new JSONObject(jsonString).getJSONObject("IdentityInfo");
			userInfo.setUserId(jsonObj.getString("AccountID"));
			userInfo.setUserName(jsonObj.getString("Username"));
			if(jsonObj.has("DeviceID")){
				userInfo.setDeviceID(jsonObj.getString("DeviceID"));
			}	

			String verified = jsonObj.getString("verified");
			// Only the exact string "1" marks the account verified.
			if( null != verified && verified.equals("1")){
				userInfo.setVerified(true);
			} else {
				userInfo.setVerified(false);
			}	
			
			if(jsonObj.has("location")){
				userInfo.setLocation(jsonObj.getString("location"));
			}	
			
			if(jsonObj.has("Alias")){
				JSONArray jsonArray = jsonObj.getJSONArray("Alias");
				
				LogUtil.d(TAG, "HHHHHHHH jsonArray = " + jsonArray);
				
				// Only the first alias in the array is used; an empty array leaves no bind account
				// set.
				if(jsonArray != null && jsonArray.length() > 0){
					
					LogUtil.d(TAG, "HHHHHHHH jsonArray.length = " + jsonArray.length());
					
					JSONObject jobj = jsonArray.getJSONObject(0);
					
					BindInfo bindAccountInfo = new BindInfo();
					
					bindAccountInfo.setBindName(jobj.getString("AliasName"));
					bindAccountInfo.setBindStatus(jobj.getString("AliasVerified"));
					
					userInfo.setBindAccount(bindAccountInfo);
					
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return userInfo;
	}
    
    /**
     * The private constructor prevents instances; every member is static.
     */
    private HttpJsonParser () {
        
    }
    
    /**
     * parse request error info from json result string
     * @param errorstring - json format string
     * @return result - parsed error
     */
    private static String parseError(String errorstring) {
        // Returns null when the body is not JSON or has no Error object; a missing Code yields
        // optString's empty default, which parserIntError's length check ignores.
        try {
            JSONObject jb = new JSONObject(errorstring);
            JSONObject error = jb.getJSONObject("Error");
            return error.optString("Code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
