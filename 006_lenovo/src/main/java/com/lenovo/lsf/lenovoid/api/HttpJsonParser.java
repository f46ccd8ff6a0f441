/*
 * Static helpers that read an Apache HttpResponse body as JSON and turn it into SDK values: an
 * error code from an Error object, a numeric status, a list of game center items, or a user
 * identity. Each method reads the response entity with EntityUtils.toString, and a streamed body
 * can be read only once, so pass a given response to just one of them. Most failures are caught
 * and printed, which leaves a null, a default or a partly filled result.
 */
package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpJsonParser {

    /**
     * Reads the whole body and returns the Code string from its Error object, or null when reading
     * or parsing fails.
     */
    public static String getErrorCode(HttpResponse response) {
        try {
            String parseError = EntityUtils.toString(response
                    .getEntity());
            LogUtil.d("HttpJsonParser", "parseError:" + parseError);
            return parseErrorCode(parseError);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 for HTTP 200. Otherwise it starts from the HTTP status. When the body's error code
     * begins with USS in any letter case, the number after the fourth character replaces the
     * status, so USS-0540 gives 540. Any other code leaves the status, such as 401.
     */
    public static int parseIntError(HttpResponse response) {
        int i = response.getStatusLine().getStatusCode();
        if (i != HttpStatus.SC_OK) {
            String error = getErrorCode(response);
            // A non-numeric tail throws in valueOf, which is not caught.
            if (error != null && error.regionMatches(true, 0, "USS", 0, 3)) {
                i = Integer.valueOf(error.substring(4));
            }
            LogUtil.d("HttpJsonParser", "parserIntError : ret = " + i + ",response = " + error);
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Fills list with one GameCenterItem per key that is present and not empty, in the order of
     * the key array. Returns true if at least one item was added. A non-200 response adds nothing.
     */
    public static boolean parseGameCenterInfo(HttpResponse httpResponse, List list) {
        boolean ret = false;
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                String resultstring = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.d("HttpJsonParser", "getGameCenterUrl resultstring" + resultstring);
                JSONObject jsonObject = new JSONObject(resultstring);
                // Response keys: "form" maps to FORUM and "gamekey" maps to GIFTPACKAGE below.
                String[] attributes = {"form", "gamekey", "strategy", "vip", "mine"};
                for (int count = attributes.length, index = 0; index < count; ++index) {
                    String str = attributes[index];
                    if (!jsonObject.isNull(str)) {
                        // Null and empty-string values are skipped; any other value must be an
                        // object for getJSONObject below.
                        if (!TextUtils.isEmpty(jsonObject.getString(str))) {
                            LogUtil.d("HttpJsonParser", "parserGameCenterInfo type:" + str);
                            JSONObject jObj = jsonObject.getJSONObject(str);
                            GameCenterItem gameCenterItem = new GameCenterItem();
                            if (str.equalsIgnoreCase("form")) {
                                gameCenterItem.setType(GameCenterEntry.FORUM);
                            } else if (str.equalsIgnoreCase("gamekey")) {
                                gameCenterItem.setType(GameCenterEntry.GIFTPACKAGE);
                            } else if (str.equalsIgnoreCase("strategy")) {
                                gameCenterItem.setType(GameCenterEntry.STRATEGY);
                            } else if (str.equalsIgnoreCase("vip")) {
                                gameCenterItem.setType(GameCenterEntry.VIP);
                            } else if (str.equalsIgnoreCase("mine")) {
                                gameCenterItem.setType(GameCenterEntry.MINE);
                            }
                            // url and new are both optional. An item without them keeps a null url
                            // and a false flag.
                            if (!jObj.isNull("url")) {
                                gameCenterItem.setUrl(jObj.getString("url"));
                            }
                            if (!jObj.isNull("new")) {
                                if (jObj.getBoolean("new")) {
                                    gameCenterItem.setNewFlag(true);
                                } else {
                                    gameCenterItem.setNewFlag(false);
                                }
                            }
                            list.add(gameCenterItem);
                            ret = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("HttpJsonParser", "parserGameCenterInfo error" + e.toString());
            }
        } else {
            LogUtil.d("HttpJsonParser", "parserGameCenterInfo error");
        }
        return ret;
    }

    /**
     * Always returns an identity, never null. On any failure it holds whatever fields were set
     * before the error.
     */
    public static UserIdentity parseIdentityInfo(HttpResponse response) {
        UserIdentity userIdentity = new UserIdentity();
        try {
            String str = EntityUtils.toString(response.getEntity());
            // AccountID, Username and verified are required. A missing one throws, and filling
            // stops at that point.
            JSONObject jsonObject = new JSONObject(str).getJSONObject("IdentityInfo");
            userIdentity.setAccountId(jsonObject.getString("AccountID"));
            userIdentity.setUsername(jsonObject.getString("Username"));
            if (jsonObject.has("DeviceID")) {
                userIdentity.setDeviceId(jsonObject.getString("DeviceID"));
            }
            String flag = jsonObject.getString("verified");
            // Only the exact string "1" marks the user verified; "0", "true" or anything else
            // gives false.
            if (flag != null && flag.equals("1")) {
                userIdentity.setVerified(true);
            } else {
                userIdentity.setVerified(false);
            }
            if (jsonObject.has("location")) {
                userIdentity.setLocation(jsonObject.getString("location"));
            }
            
            // Only the first alias in the array is used. An empty array leaves the alias unset.
            if (jsonObject.has("Alias")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Alias");
                LogUtil.d("HttpJsonParser", "HHHHHHHH jsonArray = " + jsonArray);
                if (jsonArray == null) return userIdentity;
                if (jsonArray.length() <= 0) return userIdentity;
                LogUtil.d("HttpJsonParser", "HHHHHHHH jsonArray.length = " + jsonArray.length());
                JSONObject jsonobject = jsonArray.getJSONObject(0);
                AliasInfo aliasInfo = new AliasInfo();
                aliasInfo.setAliasName(jsonobject.getString("AliasName"));
                aliasInfo.setAliasVerified(jsonobject.getString("AliasVerified"));
                userIdentity.setAlias(aliasInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return userIdentity;
        }
        return userIdentity;
    }

    /**
     * Expects text like {"Error":{"Code":...}}. optString gives an empty string when Code is
     * absent, and null is returned when the text is not JSON of that shape.
     */
    private static String parseErrorCode(String error) {
        try {
            JSONObject obj = new JSONObject(error).getJSONObject("Error");
            return obj.optString("Code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
