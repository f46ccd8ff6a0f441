/*
 * Turns HTTP responses that carry JSON into results: numeric error codes, a list of game-center
 * link entries, and a user profile. Error bodies are expected as an "Error" object holding a
 * "Code", which both parseError overloads read and which parserIntError reduces to a number.
 * Parsing failures are caught and printed, so callers get null, false or a partly filled object
 * rather than an exception. The class holds no state and cannot be instantiated.
 */
package com.lenovo.lsf.lenovoid.net;

import android.net.ParseException;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonParser {
    private static final String TAG = "HttpJsonParser";

    public static String parseError(HttpResponse response) {
        try {
            String errorstring = EntityUtils.toString(response.getEntity());
            LogUtil.d(TAG, "parseError:" + errorstring);
            // Returns the Code string from the JSON error body, or null when reading or parsing
            // fails.
            return parseError(errorstring);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 on success, otherwise the number of a "USS-xxxx" error code,
     * or the HTTP status code if no such error code is present.
     */
    public static int parserIntError(HttpResponse response) {
        // Status 200 returns 0 at once without reading the body.
        int ret = response.getStatusLine().getStatusCode();
        String code;
        if (ret != HttpStatus.SC_OK) {
            code = parseError(response);
            // The prefix test ignores case, and substring(4) drops "USS-", so "USS-0101" becomes
            // 101; any other code leaves the HTTP status, such as 400, as the result.
            if (code != null && code.regionMatches(true, 0, "USS", 0, 3)) {
                ret = Integer.valueOf(code.substring(4));
            }
            LogUtil.d(TAG, "parserIntError : ret = " + ret + ",response = " + code);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Adds one FloatViewInfo for each non-null, non-empty key among form, gamekey and strategy, in
     * that order, and returns true once any entry was added.
     */
    public static boolean parserGameCenterInfo(HttpResponse response, List<FloatViewInfo> infolist) {
        boolean rtv = false;
        int ret = response.getStatusLine().getStatusCode();
        if (ret == HttpStatus.SC_OK) {
            try {
                String resultstring = EntityUtils.toString(response.getEntity());
                JSONObject jb = new JSONObject(resultstring);
                // "form" maps to FORUM and "gamekey" to GIFTPACKAGE; each object needs "url" and
                // "new", or a JSONException ends the scan while entries already added stay in
                // infolist.
                String[] gametype = {"form", "gamekey", "strategy"};
                FloatViewInfo info;
                for (String type : gametype) {
                    if (!jb.isNull(type)) {
                        String strobject = jb.getString(type);
                        // Empty values are skipped; a value that is not an object makes
                        // getJSONObject throw and stops the scan.
                        if (!TextUtils.isEmpty(strobject)) {
                            JSONObject jbtype = jb.getJSONObject(type);
                            info = new FloatViewInfo();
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
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d(TAG, "parserGameCenterInfo error");
        }
        return rtv;
    }

    /**
     * Always returns a UserInfo; fields set before a JSON or IO failure stay set and the rest are
     * left unset.
     */
    public static UserInfo parseUserInfo(HttpResponse response) {
        UserInfo userInfo = new UserInfo();
        try {
            String jsonString = EntityUtils.toString(response.getEntity());
            // AccountID, Username and verified are required inside IdentityInfo; DeviceID,
            // location and Alias are optional.
            JSONObject jsonObj = new JSONObject(jsonString).getJSONObject("IdentityInfo");
            userInfo.setUserId(jsonObj.getString("AccountID"));
            userInfo.setUserName(jsonObj.getString("Username"));
            if (jsonObj.has("DeviceID")) {
                userInfo.setDeviceID(jsonObj.getString("DeviceID"));
            }
            String verified = jsonObj.getString("verified");
            // Only the exact string "1" marks the user as verified.
            if (verified != null && verified.equals("1")) {
                userInfo.setVerified(true);
            } else {
                userInfo.setVerified(false);
            }
            if (jsonObj.has("location")) {
                userInfo.setLocation(jsonObj.getString("location"));
            }

            if (jsonObj.has("Alias")) {
                JSONArray jsonArray = jsonObj.getJSONArray("Alias");
                LogUtil.d(TAG, "HHHHHHHH jsonArray = " + jsonArray);
                if (jsonArray != null && jsonArray.length() > 0) {
                    LogUtil.d(TAG, "HHHHHHHH jsonArray.length = " + jsonArray.length());
                    // Only the first Alias entry becomes the bound account.
                    JSONObject jobj = jsonArray.getJSONObject(0);
                    BindAccountInfo bindAccountInfo = new BindAccountInfo();
                    bindAccountInfo.setBindName(jobj.getString("AliasName"));

                    bindAccountInfo.setStatus(jobj.getString("AliasVerified"));
                    userInfo.setBindAccount(bindAccountInfo);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    private static String parseError(String errorstring) {
        try {
            JSONObject jb = new JSONObject(errorstring);
            JSONObject error = jb.getJSONObject("Error");
            // optString returns an empty string rather than null when Code is absent, so only a
            // missing Error object or bad JSON gives null.
            String errorcode = error.optString("Code");
            return errorcode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private HttpJsonParser() {
    }
}
