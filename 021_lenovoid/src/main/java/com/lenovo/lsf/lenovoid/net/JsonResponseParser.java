/*
 * Parses JSON bodies from the server's HTTP responses into error codes, game center entries and
 * identity details. Each method reads the entity with EntityUtils and builds a JSONObject.
 * Failures are caught and turned into null, false or a partly filled result rather than thrown,
 * except for the numeric parse in parseIntError. parseIntError relies on parseError, which pulls
 * the string at Error.Code, and converts a "USS" style code into a number.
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

/**
 * Parses JSON HTTP responses.
 */
public class JsonResponseParser {
	
    /**
     * Returns Error.Code from the body, or null if the body cannot be read or has no Error object.
     */
    public static String parseError(HttpResponse response) {
        String resultCode;
        try {
            String jsonStr = EntityUtils.toString(response.getEntity());
            LogUtil.d("HttpJsonParser", "parseError:" + jsonStr);
            resultCode = parseError(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultCode;
    }

    /**
     * Returns 0 on HTTP 200. Otherwise it returns the HTTP status, replaced by the number after
     * the fourth character when the error code starts with USS in any case. For example, status
     * 400 with "uss-123" returns 123.
     */
    public static int parseIntError(HttpResponse response) {
        int ret_code = 0;
        ret_code = response.getStatusLine().getStatusCode();
        String errorCode = null;
        if (ret_code != 200) {
            String jsonStr = parseError(response);
            errorCode = jsonStr;

            // A non-numeric tail after "USS-" throws an uncaught exception.
            if (errorCode != null && errorCode.length() > 4 && errorCode.substring(0, 3).equalsIgnoreCase("USS")) {
                ret_code = Integer.valueOf(errorCode.substring(4));
            }
            LogUtil.d("HttpJsonParser", "parserIntError : ret = " + ret_code + ",response = " + errorCode);
        } else {
            ret_code = 0;
        }

        return ret_code;
    }
    
    /**
     * Appends one entry to list for each of form, gamekey and strategy that is present and not
     * empty, and returns true if at least one was added. An exception stops the loop but keeps
     * entries already added and the result so far.
     */
    public static boolean parseGameCenterInfo(HttpResponse response, List<CenterEntry> list) {
        boolean result = false;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {

                String jsonStr = EntityUtils.toString(response.getEntity());
                JSONObject resultJSON = new JSONObject(jsonStr);
                // This order decides the order of entries in the list. "form" maps to FORUM and
                // "gamekey" to GIFTPACKAGE.
                String[] entryTag = { "form", "gamekey", "strategy" };
                for (String tag : entryTag) {
                    // Skips tags that are absent, JSON null or empty strings.
                    if (!resultJSON.isNull(tag)
                            && !TextUtils.isEmpty(resultJSON.getString(tag))) {
                        JSONObject info = resultJSON.getJSONObject(tag);
                        CenterEntry centerEntry = new CenterEntry();

                        if (tag.equalsIgnoreCase("form")) {
                            centerEntry.setType(CenterType.FORUM);
                        } else if (tag.equalsIgnoreCase("gamekey")) {
                            centerEntry.setType(CenterType.GIFTPACKAGE);
                        } else if (tag.equalsIgnoreCase("strategy")) {
                            centerEntry.setType(CenterType.STRATEGY);
                        }

                        // url and new are required inside each entry; a missing one throws and
                        // ends parsing.
                        centerEntry.setUrl(info.getString("url"));

                        if (info.getBoolean("new"))
                            centerEntry.setNewFlag(true);
                        else
                            centerEntry.setNewFlag(false);

                        list.add(centerEntry);
                        result = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("HttpJsonParser", "parserGameCenterInfo error");
        }
        return result;
    }

    /**
     * Always returns an AuthInfo, never null. On failure it holds only the fields set before the
     * error. AccountID, Username and verified are required, so a missing Username, for example,
     * leaves only the account ID set.
     */
    public static AuthInfo parseIdentityInfo(HttpResponse response) {
        AuthInfo authInfo = new AuthInfo();
        try {
            String jsonStr = EntityUtils.toString(response.getEntity());
            JSONObject result = new JSONObject(jsonStr);
            JSONObject IdentityInfo = result.getJSONObject("IdentityInfo");
            authInfo.setAccountId(IdentityInfo.getString("AccountID"));
            authInfo.setUserName(IdentityInfo.getString("Username"));
            if (IdentityInfo.has("DeviceID")) {
                authInfo.setDeviceId(IdentityInfo.getString("DeviceID"));
            }

            // Only the string "1" counts as verified; anything else is false.
            String isVerified = IdentityInfo.getString("verified");
            if (isVerified != null && isVerified.equals("1"))
                authInfo.setVerified(true);
            else
                authInfo.setVerified(false);
            if (IdentityInfo.has("location")) {
                authInfo.setLocation(IdentityInfo.getString("location"));
            }
            // Only the first alias is read; further entries are ignored.
            if (IdentityInfo.has("Alias")) {

                JSONArray jsonArray = IdentityInfo.getJSONArray("Alias");
                LogUtil.d("HttpJsonParser", "HHHHHHHH jsonArray = "+jsonArray);
                if (jsonArray != null && jsonArray.length() > 0) {
                    LogUtil.d("HttpJsonParser", "HHHHHHHH jsonArray.length = "+jsonArray.length());                    
                        JSONObject jo = jsonArray.getJSONObject(0);
                        BindInfo bindInfo = new BindInfo();
                        bindInfo.setBindName(jo.getString("AliasName"));
                        bindInfo.setBindStatus(jo.getString("AliasVerified"));
                        authInfo.setBindInfo(bindInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return authInfo;
    }

    /**
     * Parse the error code of the response.
     * 
     * @param jsonStr the response body
     * @return the error code,return null if error occurs.
     */
    private static String parseError(String jsonStr) {
        // optString yields an empty string when Error has no Code. Null therefore means an
        // unparsable body or a missing Error object.
        try {
            JSONObject result = new JSONObject(jsonStr);
            JSONObject errorObj = result.getJSONObject("Error");
            return errorObj.optString("Code");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
