/*
 * Turns Apache HttpResponse bodies into error codes, third-party binding entries and UserInfo
 * fields using org.json. Server errors are JSON of the form Error.Code. parseErrorResponse reads
 * the body and passes it to parseErrorCode, and parseIntError and parseBindThirdInfo call it for
 * non-200 statuses. Read and JSON failures are caught and printed, then turned into null or an
 * error code instead of being thrown.
 */
package com.lenovo.lsf.lenovoid.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lsf.lenovoid.util.Logger;

public final class HttpJsonParser {
    /**
     * Reads the body as text, logs it and extracts Error.Code. Gives null when the body cannot be
     * read or lacks that shape.
     */
    public static String parseErrorResponse(HttpResponse resp) {
        String res;
        try {
            res = EntityUtils.toString(resp.getEntity());
            Logger.log("HttpJsonParser", "parseError:" + res);
            return parseErrorCode(res);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives 0 for HTTP 200. For any other status it starts from the status code itself. When the
     * body's error code begins with USS in any case, it replaces that with the number after the
     * fourth character: USS-0200 gives 200, while a 500 response with no such code gives 500.
     */
    public static int parseIntError(HttpResponse resp) {
        int intError;
        int status = resp.getStatusLine().getStatusCode();
        if (status != HttpStatus.SC_OK) {
            intError = status;
            int len;
            String res = parseErrorResponse(resp);
            if (res != null) {
                len = res.length();
                if (len >= 3 && res.substring(0, 3).equalsIgnoreCase("USS")) {
                    intError = Integer.valueOf(res.substring(4));
                }
            }
            Logger.log("HttpJsonParser", "parserIntError : ret = " + intError + "," + "response = " + res);
        } else {
            intError = 0;
        }
        return intError;
    }

    /**
     * Adds one ThirdPartyInfo to the caller's list for each entry with a non-empty tid, first from
     * the qqsns array and then from sina. Gives null on HTTP 200, even when the body fails to
     * parse, and the server's error code for any other status.
     */
    public static String parseBindThirdInfo(HttpResponse resp, List thirdPartyInfoList) {
        int statu = resp.getStatusLine().getStatusCode();
        if (statu == HttpStatus.SC_OK) {
            try {
                String jsonResp = EntityUtils.toString(resp.getEntity());
                JSONObject jsonObject = new JSONObject(jsonResp);
                JSONArray qqsnsArray = jsonObject.optJSONArray("qqsns");
                ThirdPartyInfo thirdPartyInfo = null;
                JSONObject item = null;
                if (qqsnsArray != null) {
                    for (int i = 0; i < qqsnsArray.length(); i++) {
                        item = qqsnsArray.optJSONObject(i);
                        if (item != null) {
                            String tid = item.optString("tid");
                            if (!TextUtils.isEmpty(tid)) {
                                thirdPartyInfo = new ThirdPartyInfo();
                                thirdPartyInfo.setPlatform("qqsns");
                                thirdPartyInfo.setTid(tid);
                                thirdPartyInfoList.add(thirdPartyInfo);
                            }
                        }
                    }
                }
                // The array variable is reused for the sina entries. A missing array or an entry
                // that is not an object is skipped.
                qqsnsArray = jsonObject.optJSONArray("sina");
                if (qqsnsArray != null) {
                    for (int i = 0; i < qqsnsArray.length(); i++) {
                        item = qqsnsArray.optJSONObject(i);
                        if (item != null) {
                            String tid = item.optString("tid");
                            if (!TextUtils.isEmpty(tid)) {
                                thirdPartyInfo = new ThirdPartyInfo();
                                thirdPartyInfo.setPlatform("sina");
                                thirdPartyInfo.setTid(tid);
                                thirdPartyInfoList.add(thirdPartyInfo);
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                // A failure part way through leaves the entries already added in the caller's
                // list, and the method still returns null.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String errorCode = parseErrorResponse(resp);
            Logger.log("HttpJsonParser", "parserBindThirdInfo : ret = " + statu + "," + "response = "
                    + errorCode);
            return errorCode;
        }
        return null;
    }

    /**
     * Fills the caller's UserInfo in place and returns it; the status code is not checked.
     * AccountID, Username and verified are required: getString throws when any is missing, which
     * sets the USS-0x0200 error code below and keeps the fields already set.
     */
    public static UserInfo parseIdentityInfo(HttpResponse resp, UserInfo userInfo) {
        String jsonResp;
        JSONObject jsonObject;
        JSONObject identityObject;
        try {
            jsonResp = EntityUtils.toString(resp.getEntity());
            jsonObject = new JSONObject(jsonResp);
            identityObject = jsonObject.getJSONObject("IdentityInfo");
            userInfo.setUserId(identityObject.getString("AccountID"));
            userInfo.setUsername(identityObject.getString("Username"));

            if (identityObject.has("DeviceID")) {
                userInfo.setDeviceId(identityObject.getString("DeviceID"));
            }
            // Only the exact string 1 marks the user verified; 0, true or any other text gives
            // false.
            String result = identityObject.getString("verified");
            if (result != null && result.equals("1")) {
                userInfo.setVerified(true);
            } else {
                userInfo.setVerified(false);
            }

            if (identityObject.has("location")) {
                userInfo.setLocation(identityObject.getString("location"));
            }

            // bind information
            if (identityObject.has("Alias")) {
                JSONArray jsonArray = identityObject.getJSONArray("Alias");
                Logger.log("HttpJsonParser", "HHHHHHHH jsonArray = " + jsonArray);
                if (jsonArray != null && jsonArray.length() > 0) {
                    Logger.log("HttpJsonParser", "HHHHHHHH jsonArray.length = " + jsonArray.length());
                    // Only the first Alias entry becomes the bind info; later entries are ignored.
                    JSONObject item = jsonArray.getJSONObject(0);
                    BindInfo bindInfo = new BindInfo();
                    bindInfo.setBindName(item.getString("AliasName"));
                    bindInfo.setBindStatus(item.getString("AliasVerified"));
                    userInfo.setBindAccountInfo(bindInfo);
                }
            }
            return userInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, since a successful parse returns above.
        userInfo.setErrorCode("USS-0x0200");
        return userInfo;
    }

    /**
     * Expects an object holding an Error object. A missing Code gives an empty string, while
     * non-JSON text or a missing Error gives null.
     */
    private static String parseErrorCode(String jsonResp) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResp);
            JSONObject errObject = jsonObject.getJSONObject("Error");
            return errObject.optString("Code");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
