/*
 * Sends account and sign-in requests to the server whose base URL PsServerInfo returns for "uss".
 * Each public static method adds an endpoint path to that base and builds a form body or query
 * from its arguments and PsDeviceInfo values. It then sends the request through one shared
 * PsPushHttpRequest, using the same pattern everywhere: an HTTPS attempt, one more HTTPS attempt
 * on a -1 result, and a plain HTTP send on -2. Replies come back in one of three shapes: an int
 * that is 0 on success and an error number otherwise, a string holding either the wanted ticket or
 * a USS code such as USS-0404, or a model object that is null on failure. Several methods read a
 * ticket stored per username under the key TgtData, so they return USS-0202 or null until one has
 * been saved.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.ThirdPartyInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.lds.PsPushHttpReturn;
import com.lenovo.lsf.util.AnalyticsDataHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;

/**
 * Every member is static, so callers use the class directly; the only state the methods share is
 * the request object and the constants below.
 */
class PsUserServerRequestL {
    private static final String TAG = "PsUserServerRequestL";
    /**
     * Every POST here sends its body under this form content type, and the bodies are built by
     * hand as name=value pairs joined by ampersands.
     */
    private final static String CONTENTTYPE = "application/x-www-form-urlencoded";
    /**
     * getType chooses between these two query parameter names when it puts the username into a
     * URL.
     */
    private final static String ACCOUNT_EMAIL = "email";
    private final static String ACCOUNT_MSISDN = "msisdn";

    /**
     * One request object is built when the class loads and carries every GET and POST made here,
     * so all methods, and any threads calling them, use the same instance.
     */
    private static PsPushHttpRequest mRequest = new PsPushHttpRequest(true);

    private static String getType(String username) {
        String type = ACCOUNT_MSISDN;
        if (username != null && username.contains("@")) {
            type = ACCOUNT_EMAIL;
        }
        return type;
    }

    /**
     * Registers a new account. It returns 0 on HTTP 200, 201 when the device id is null (then
     * nothing is sent), the number inside a USS fault, or else the raw HTTP result code.
     */
    public static int
            registerAccount(Context context, String username, String passwd, String captcha_id,
                    String captcha, String countrycode) {
        // The device id goes into the body, so the method gives up before building any request
        // when the device reports none.
        String imei = PsDeviceInfo.getDeviceId(context);
        if(imei == null) {
            return 201;
        }
        String type = getType(username);
        // The username is added to the query without URL encoding here, so it is sent exactly as
        // given.
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "accounts/1.2/user/newdevice?" + type + "="
                + username;
        // The body starts with an ampersand, so the server sees an empty first pair before lang.
        // The captcha id and its answer go in as t and c without encoding.
        String postData = "&lang=" + PsDeviceInfo.getLanguage(context) + "&source="
                + ToolUtil.getSource(context)
                + "&deviceidtype="
                + PsDeviceInfo.getDeviceidType(context) + "&deviceid="
                + imei + "&devicecategory="
                + PsDeviceInfo.getDeviceCategory(context) + "&devicevendor="
                + PsDeviceInfo.getDeviceVendor(context) + "&devicefamily="
                + PsDeviceInfo.getDeviceFamily(context) + "&devicemodel="
                + PsDeviceInfo.getDeviceModel(context) + "&osversion="
                + PsDeviceInfo.getOsVersion(context)
                + "&getcode=n"
                + "&t=" + captcha_id + "&c=" + captcha;

        // A null country code leaves reglocation out entirely rather than sending the text null.
        if (countrycode != null) {
            postData += ("&reglocation=" + countrycode);
        }
        // The debug log is written before the password and subscriber id are added, so the logged
        // body never contains them.
        if (PsLogUtil.getDebugLevel(context) > 0) {
            android.util.Log.i("LENOVOIDSDK", "POST: " + postData);
        }
        // UTF-8 is always available, so only a null password reaches the catch. That leaves passwd
        // null, and the concatenation below then sends password=null.
        try {
            passwd = URLEncoder.encode(passwd, "UTF-8");
        } catch (Exception e) {
        }
        postData += "&password=" + passwd;

        // The subscriber id is optional; when the device gives none, imsi is simply left out of
        // the body.
        String imsi = PsDeviceInfo.getSubscriberId(context);
        if (imsi != null) {
            postData += "&imsi=" + imsi;
        }
        PsPushHttpReturn ret;
        // This send pattern repeats in every request method. An https base URL is tried over
        // HTTPS. A result code of -1 gets exactly one more HTTPS attempt, whose result is used as
        // is. A result of -2 falls back to one plain HTTP send of the same URL and body. Any other
        // base URL goes straight to plain HTTP.
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        // Success is judged only by HTTP 200; the body of a successful reply is never read.
        if (ret.getCode() == 200) {
            return 0;
        }

        // For any other code the reply is handed to parseFault. A null result means no fault text
        // was found, and the HTTP code itself is returned.
        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return ret.getCode();
        }
        // A fault that begins with USS, in any letter case, becomes a number taken from its fifth
        // character on: USS-0101 gives the substring 0101 and returns 101. The fault must have at
        // least three characters for substring(0, 3), and its tail must be all digits for
        // Integer.valueOf.
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            int err = Integer.valueOf(fault.substring(4));
            return err;
        } else {
            return ret.getCode();
        }
    }

    /**
     * Checks a username and password with the server and returns 0 on HTTP 200, otherwise a USS
     * number or the HTTP code, using the same send and error mapping as registerAccount. No device
     * data is sent.
     */
    public static int getVerifyInfo(Context context, String username, String passwd) {
        String type = getType(username);
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "accounts/1.2/v/getinfo?" + type + "="
                + username;
        try {
            passwd = URLEncoder.encode(passwd, "UTF-8");
        } catch (Exception e) {
        }
        // Unlike the registration body, this one starts with password, so there is no leading
        // ampersand.
        String postData = "password=" + passwd + "&lang="
                + PsDeviceInfo.getLanguage(context) + "&source="
                + ToolUtil.getSource(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        if (ret.getCode() == 200) {
            return 0;
        }

        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return ret.getCode();
        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            int err = Integer.valueOf(fault.substring(4));
            return err;
        } else {
            return ret.getCode();
        }
    }

    /**
     * Asks for the verification status of a signed-in user and returns either the parsed status or
     * a USS code string.
     */
    public static String getverificationstatus(Context context, String username) {
        Log.d(TAG, "getverificationstatus");

        // The ticket is read from the data stored for this username under TgtData. If there is
        // none, USS-0202 is returned before any request is built.
        String tgt = LenovoIDSdkInnerDataCatche.getUserData(context, "TgtData", username);
        if (tgt == null) {

            return "USS-0202";
        }

        // This is a GET, so the ticket, source and language all travel in the query string.
        String urlData = PsServerInfo.queryServerUrl(context, "uss")
                + "accounts/1.2/v/getverificationstatus?"
                + "lpsutgt=" + tgt
                + "&source=" + ToolUtil.getSource(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsGet(context, urlData);
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsGet(context, urlData);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpGet(context, urlData);
            }
        } else {
            ret = mRequest.executeHttpGet(context, urlData);
        }

        Log.d(TAG, "getverificationstatus:  ret == " + ret);

        // A 200 reply whose body yields no status is reported as USS-0200, so the method never
        // returns null.
        if (ret.getCode() == 200) {
            String verificationStatus = PsXmlDataToolkit.parseVerificationData(ret.getReader());
            if (verificationStatus != null) {
                return verificationStatus;
            } else {
                return "USS-0200";
            }
        }

        // Errors come back as strings. A USS fault text is passed through whole; anything else
        // becomes USS-0 plus the HTTP code. For example, 404 gives USS-0404 and a -1 result gives
        // USS-0-1.
        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return "USS-0" + String.valueOf(ret.getCode());
        }

        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            return fault;
        } else {
            return "USS-0" + String.valueOf(ret.getCode());
        }
    }

    /**
     * Signs in with a username and either a password or a one-key pass. It returns the ticket text
     * on success or a USS code string on failure, including USS-0201 when the device id is null.
     */
    public static String getTgtData(Context context, String username, String passwd,
            boolean onekey_authen) {
        String imei = PsDeviceInfo.getDeviceId(context);
        if(imei == null) {
            return "USS-0201";
        }
        String passwordArgName = "";
        String urlData = "";
        String type = getType(username);

        // The flag picks both the endpoint (get2 or get) and the body field that carries the
        // secret, so the two must change together.
        if (onekey_authen) {
            passwordArgName = "onekpass=";
            urlData = PsServerInfo.queryServerUrl(context, "uss") + "authen/1.2/tgt/user/get2?" + type + "="
                    + username;
        } else {
            passwordArgName = "password=";
            urlData = PsServerInfo.queryServerUrl(context, "uss") + "authen/1.2/tgt/user/get?" + type + "="
                    + username;
        }
        String postData = "source=" + ToolUtil.getSource(context) + "&deviceidtype="
                + PsDeviceInfo.getDeviceidType(context) + "&deviceid="
                + imei + "&devicecategory="
                + PsDeviceInfo.getDeviceCategory(context) + "&devicevendor="
                + PsDeviceInfo.getDeviceVendor(context) + "&devicefamily="
                + PsDeviceInfo.getDeviceFamily(context) + "&devicemodel="
                + PsDeviceInfo.getDeviceModel(context) + "&lang="
                + PsDeviceInfo.getLanguage(context) + "&osname=Android"
                + "&osversion=" + PsDeviceInfo.getOsVersion(context);
        // The subscriber id and device fields are added before the debug log, and the secret only
        // after it.
        String imsi = PsDeviceInfo.getSubscriberId(context);
        if (imsi != null) {
            postData += "&imsi=" + imsi;
        }
        if (PsLogUtil.getDebugLevel(context) > 0) {
            android.util.Log.i("LENOVOIDSDK", "POST: " + postData);
        }
        try {
            passwd = URLEncoder.encode(passwd, "UTF-8");
        } catch (Exception e) {
        }
        // The secret is URL-encoded and sent under whichever name was chosen above, onekpass or
        // password.
        postData += "&" + passwordArgName + passwd;
        Log.i("yisong", "OneKeyInfo intereface and data:::" + urlData);
        PsPushHttpReturn ret;
        // One-key sign-ins always go over plain HTTP, even when the base URL is https. Only
        // password sign-ins use the HTTPS attempt with its retry and fallback.
        if (!onekey_authen && urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        // On 200 the ticket is read from the reply; a reply that parses to null becomes USS-0200.
        if (ret.getCode() == 200) {
            String tgtData = PsXmlDataToolkit.parseTgtData(ret.getReader());
            if (tgtData != null) {
                return tgtData;
            } else {
                return "USS-0200";
            }
        }

        // Uses the same string error mapping as getverificationstatus: USS faults pass through,
        // and everything else becomes USS-0 plus the code.
        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return "USS-0" + String.valueOf(ret.getCode());
        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            return fault;
        } else {
            return "USS-0" + String.valueOf(ret.getCode());
        }
    }

    /**
     * Trades a service token issued for another realm for a ticket for this user. It returns the
     * ticket or a USS code string, mapped the same way as getTgtData.
     */
    public static String addAccountByToken(Context context, String issuerRealm,
                    String lpsust) {
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "authennoup/1.0/tgt/getbypass";
        // There is no null check on the device id here, and string concatenation writes a null id
        // as the text null. The token and realm are inserted without encoding.
        String postData = "source=" + ToolUtil.getSource(context)
                + "&passtype=lpsust"
                + "&passvalue=" + lpsust
                + "&realm=" + issuerRealm
                + "&deviceidtype=" + PsDeviceInfo.getDeviceidType(context)
                + "&deviceid=" + PsDeviceInfo.getDeviceId(context)
                + "&devicecategory="
                + PsDeviceInfo.getDeviceCategory(context)
                + "&devicevendor=" + PsDeviceInfo.getDeviceVendor(context)
                + "&devicefamily=" + PsDeviceInfo.getDeviceFamily(context)
                + "&devicemodel=" + PsDeviceInfo.getDeviceModel(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context);
        String imsi = PsDeviceInfo.getSubscriberId(context);
        if (imsi != null) {
            postData += "&imsi=" + imsi;
        }

        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        // As with the password sign-in, the ticket is parsed from the reply body and a null parse
        // is reported as USS-0200.
        if (ret.getCode() == 200) {
            String tgtData = PsXmlDataToolkit.parseTgtData(ret.getReader());
            if (tgtData != null) {
                return tgtData;
            } else {
                return "USS-0200";
            }
        }

        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return "USS-0" + String.valueOf(ret.getCode());
        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            return fault;
        } else {
            return "USS-0" + String.valueOf(ret.getCode());
        }
    }

    /**
     * Fetches the key and callback address for a named third-party service. It returns the parsed
     * info, or null when the reply is not 200 or lacks either value.
     */
    public static ThirdPartyInfo getAppKey(Context context,String thirdpartyname) {
    	 ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo();
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "thirdparty/1.2/user3rd/getappkey";
        // The body begins with an ampersand, and carries no source or device fields.
        String postData = "&thirdname=" + thirdpartyname
                            + "&lang=" + PsDeviceInfo.getLanguage(context); 
        String imsi = PsDeviceInfo.getSubscriberId(context);
        if (imsi != null) {
            postData += "&imsi=" + imsi;
        }
        PsPushHttpReturn ret;

        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }
        if (ret.getCode() == 200) {
            Log.d("test", "result.getAppkey == " + thirdPartyInfo.getAppkey());
            Log.d("test", "result.getCallbackurl == " + thirdPartyInfo.getCallbackurl());
            thirdPartyInfo = PsXmlDataToolkit.parseAppKey(ret.getReader());
            // The key and the callback address are both required; a reply carrying only one is
            // treated the same as a failed request.
            if(thirdPartyInfo.getAppkey() == null || thirdPartyInfo.getCallbackurl() == null) {
                thirdPartyInfo = null;
            }
            return thirdPartyInfo;
        } 
        // Unlike the other requests, failures here are not parsed for a fault, so every non-200
        // outcome looks the same to the caller.
        return null;
    }
    
    /**
     * Signs in with an access token from a third party. It returns a LoginResultInfo whose result
     * data holds the ticket on success or a USS code on failure.
     */
    public static LoginResultInfo thirdSsoLogin(Context context,
            String username, String accessToken,String appkey,String thirdpartyname) {

        LoginResultInfo result= null;
        String imei = PsDeviceInfo.getDeviceId(context);
        if(imei == null) {
        	// With no device id, a fresh result carrying USS-0201 is returned and no request is
        	// sent.
        	result = new LoginResultInfo();
        	result.setResultData("USS-0201");
            return result;
        }
        // Makes the same choice as getType: an at sign selects email, and anything else, including
        // null, selects msisdn.
        String type="";
        if (username != null && username.contains("@")) {
            type = ACCOUNT_EMAIL;
        }else{
            type = ACCOUNT_MSISDN;
        }

        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "authenthird/1.0/tgt/getbythird?"+type+"="+username;
        String postData = "&thirdpartyname="+thirdpartyname
                +"&source=" + ToolUtil.getSource(context)
                + "&deviceidtype=" + PsDeviceInfo.getDeviceidType(context)
                + "&deviceid=" + imei
                + "&devicecategory=" + PsDeviceInfo.getDeviceCategory(context)
                + "&devicevendor=" + PsDeviceInfo.getDeviceVendor(context)
                + "&devicefamily=" + PsDeviceInfo.getDeviceFamily(context)
                + "&devicemodel=" + PsDeviceInfo.getDeviceModel(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context) 
                + "&osversion="+ PsDeviceInfo.getOsVersion(context) 
                + "&sdkversion="+PsDeviceInfo.getAppVersion(context) 
                + "&appkey="+appkey
                + "&accesstoken="+accessToken;
        String imsi = PsDeviceInfo.getSubscriberId(context);
        if (imsi != null) {
            postData += "&imsi=" + imsi;
        }

        PsPushHttpReturn ret;

        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        // On 200 the parsed object keeps whatever username and time to live the server returned,
        // alongside the result data set below.
        if (ret.getCode() == 200) {
            result = PsXmlDataToolkit.parseSsoThirdLoginTgtData(ret.getReader());
            Log.d("test", "HHHHH loginResult.getTgtData() = " + result.getTgtData());
            Log.d("test", "HHHHH loginResult.getTtl() = " + result.getTtl());
            Log.d("test", "HHHHH loginResult.getUsername() = " + result.getUsername());
            // The ticket and its time to live must both be present. If either is missing, the
            // result data is set to USS-0200; otherwise it is set to the ticket itself, so callers
            // read one field for both outcomes.
            if(result.getTgtData() == null || result.getTtl() == null) {
            	result.setResultData("USS-0200");
            } else {
            	result.setResultData(result.getTgtData());
            }
            return result;
        } 
        else {
        	// Failures are parsed into a result object too. Null result data becomes USS-0 plus
        	// the HTTP code, a USS fault is kept as is, and any other fault text is replaced by
        	// USS-0 plus the code, for example USS-0500.
        	result = PsXmlDataToolkit.parseSsoThirdLoginFault(context, ret.getReader());
            if (result.getResultData() == null) {
            	result.setResultData("USS-0" + ret.getCode());
            } else if (result.getResultData().substring(0, 3).equalsIgnoreCase("USS")) {
                return result;
            } else {
            	result.setResultData("USS-0" + ret.getCode());
            }
            return result;
        }
    }
    
    /**
     * Links a third-party account to a local one, signing in with either a one-key pass or a
     * password, and returns the new ticket or a USS code string. The register argument is sent as
     * the regist field.
     */
    public static String bindingThirdPartyAccount(Context context,
            String username,
            String passwd,
            String appkey,
            String accesstoken,
            String refreshtoken,
            String oauthversion,
            String thirdpartyname,
            String thirdparty_nickname,
            boolean onekeyAuthen,
            int register) {
        Log.i("yisong", "bindingThirdParty by HTTP");
        
        String imei = PsDeviceInfo.getDeviceId(context);
        if(imei == null) {
            return "USS-0201";
        }

        String urlData = "";
        String passwordArgName = "";
        String type = getType(username);
        String ussServerUrl = PsServerInfo.queryServerUrl(context, "uss");
        // Unlike the other methods, the username is URL-encoded too. Both encodes share one try
        // block, so if the first throws, the password is left unencoded.
        try {
            username = URLEncoder.encode(username, "UTF-8");
            passwd = URLEncoder.encode(passwd, "UTF-8");
        } catch (Exception e) {
        }

        // One-key binding uses the version 1.4 get2 endpoint with onekpass, while password binding
        // uses the phonebinding endpoint with password; the reply parser below follows the same
        // choice.
        if (onekeyAuthen) {
            Log.i("yisong", "=============one key bindingThirdParty by HTTP========authen/1.4/tgt/user=======");
            passwordArgName = "onekpass=";
            urlData = ussServerUrl + "authen/1.4/tgt/user/get2?"
                                       + type + "="
                                       + username;
        } else {
            Log.i("yisong", "=============normol bindingThirdParty by HTTP========wauthen/phonebinding=======");
            passwordArgName = "password=";
            urlData = ussServerUrl + "wauthen/phonebinding?" + type + "="
                    + username;
        }
        String postData = "&name=" + thirdpartyname
                + "&source=" + ToolUtil.getSource(context)
                + "&deviceidtype=" + PsDeviceInfo.getDeviceidType(context)
                + "&deviceid=" + imei
                + "&devicecategory=" + PsDeviceInfo.getDeviceCategory(context)
                + "&devicevendor=" + PsDeviceInfo.getDeviceVendor(context)
                + "&devicefamily=" + PsDeviceInfo.getDeviceFamily(context)
                + "&devicemodel=" + PsDeviceInfo.getDeviceModel(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context)
                + "&appkey=" + appkey
                + "&accesstoken=" + accesstoken
                + "&refreshtoken=" + refreshtoken 
                + "&oauthversion=" + oauthversion
                + "&regist=" + register
                + "&thirddesc=" +URLEncoder.encode((thirdparty_nickname==null?"":thirdparty_nickname));
        
        if (PsLogUtil.getDebugLevel(context) > 0) {
            android.util.Log.i("LENOVOIDSDK", "POST: " + postData);
        }

        // The secret is added only after the debug log, so it never appears there.
        postData += "&" + passwordArgName + passwd;

        String imsi = PsDeviceInfo.getSubscriberId(context);
        if (imsi != null) {
            postData += "&imsi=" + imsi;
        }

        PsPushHttpReturn ret;

        // As in getTgtData, one-key requests skip HTTPS and go straight to plain HTTP.
        if (!onekeyAuthen && urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        String fault = "";

        // Only HTTP 200 counts as success; every other result, including -1 and -2 left after the
        // fallback, takes the fault branch.
        if (ret.getCode() == 200) {
        	Log.i("yisong", "200 ok");
            String tgtData = null;
            // Each endpoint returns its ticket in its own format, so the parser must match the
            // branch taken above.
            if (onekeyAuthen) {
                tgtData = PsXmlDataToolkit.parseTgtData(ret.getReader());
            } else {
                tgtData = PsXmlDataToolkit.parse_61_phonebinding_TgtData(ret.getReader());
            }
            
            if (tgtData != null) {
                return tgtData;
            } else {
                return "USS-0200";
            }

        } else {
        	Log.i("yisong", "4XX bad");
            // Uses the same string error mapping as the other ticket methods: USS faults pass
            // through, and everything else becomes USS-0 plus the HTTP code.
            fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
            if (fault == null) {
                return "USS-0"+ret.getCode();
            }

            if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
                return fault;
            } else {
                return "USS-0"+ret.getCode();
            }
        }
    }
    
    private static void IODebuger(Reader reader,Context context)
    {
    	Log.i("yisong", "**start IODebuger**");

    	BufferedReader inBR = null;
		BufferedWriter outBW = null;
		FileWriter fileReader = null;
		
 		try {

			File dir = context.getFilesDir();
			File file = new File(dir, "IODebug.txt");
			fileReader = new FileWriter(file);
		
	        inBR = new BufferedReader(reader);
	        outBW = new BufferedWriter(fileReader);
	        
	        String line = null;

		    while ((line = inBR.readLine()) != null) {
			    Log.i("yisong", "line data: "+line);
			    outBW.write(line);
		    }
		  

 		} catch (Exception e) {
 			Log.i("yisong", "** IODebuger Exception **");
 		} finally {
 			// Close files FileWriter
 			if (fileReader != null) {
 				try {
 					fileReader.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 			// Close files BufferedReader
 			if (inBR != null) {
 				try {
 					inBR.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 			// Close files BufferedWriter
 			if (outBW != null) {
 				try {
 					outBW.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 		}
    }
    
    /**
     * Renews the stored ticket for a username and returns the new one or a USS code string,
     * tracking an analytics event at the start and at each outcome.
     */
    public static String getNewTgtData(Context context, String username) {
        ParamMap paramMap = new ParamMap();

        String oldTgtData = LenovoIDSdkInnerDataCatche.getUserData(context,
                "TgtData", username);
        // A missing stored ticket returns USS-0202 before any event is tracked or request sent.
        if (oldTgtData == null) {
            return "USS-0202";
        }
        // The start event is tracked as renew_tgt. Success adds renew_tgt_r_s, and every failure
        // adds renew_tgt_r_f plus a second event that names the error, so one call tracks two
        // events on success and three on failure.
        AnalyticsDataHelper.trackEvent("lenovoid_renewtgt","renew_tgt","",0,paramMap);
        String urlData = PsServerInfo.queryServerUrl(context, "uss")
                + "authen/1.2/tgt/renew";
        String postData = "lpsutgt=" + oldTgtData + "&source="
                + ToolUtil.getSource(context) + "&lang="
                + PsDeviceInfo.getLanguage(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {

            ret = mRequest.executeHttpsPost(context, urlData, postData,
                    CONTENTTYPE);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData,
                        CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData,
                        CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData,
                    CONTENTTYPE);
        }

        // The renewed ticket is read with its own parser. A null parse counts as a failure and is
        // tracked and returned as USS-0200.
        if (ret.getCode() == 200) {
            String newTgtData = PsXmlDataToolkit.parseNewTgtData(ret
                    .getReader());
            if (newTgtData != null) {
                AnalyticsDataHelper.trackEvent("lenovoid_renewtgt","renew_tgt_r_s","",0,paramMap);
                return newTgtData;
            } else {
                AnalyticsDataHelper.trackEvent("lenovoid_renewtgt","renew_tgt_r_f","",0,paramMap);
                AnalyticsDataHelper.trackEvent("lenovoid_renew_tgt_r_f","error_USS-0200","",0,paramMap);
                return "USS-0200";
            }
        }
        // This line is reached only for non-200 replies. The general failure event is tracked
        // before the fault is parsed, so it is recorded even when parsing yields nothing.
        AnalyticsDataHelper.trackEvent("lenovoid_renewtgt","renew_tgt_r_f","",0,paramMap);
        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            AnalyticsDataHelper.trackEvent("lenovoid_renew_tgt_r_f","error_USS-0" + String.valueOf(ret.getCode()),"",0,paramMap);
            return "USS-0" + String.valueOf(ret.getCode());

        }
        // The error label always matches the returned code. For example, a 503 reply with no fault
        // text is tracked as error_USS-0503 and returns USS-0503.
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            AnalyticsDataHelper.trackEvent("lenovoid_renew_tgt_r_f","error_" + fault,"",0,paramMap);
            return fault;
        } else {
            AnalyticsDataHelper.trackEvent("lenovoid_renew_tgt_r_f","error_USS-0" + String.valueOf(ret.getCode()),"",0,paramMap);
            return "USS-0" + String.valueOf(ret.getCode());
        }
    }


    /**
     * Requests a service ticket for a realm, using a ticket the caller passes in plus the calling
     * package's name, signature and app name. It returns the service ticket or a USS code string;
     * a null ticket returns USS-0202 at once.
     */
    public static String getStCredentialByServer(Context context, String realm,
            String userName, String tgtData, String packagename,
            String packagesign, String appname) {

        Log.i("PsUserServerRequestL","Start get the Credential from server http:---------->06E inside");
        if (tgtData == null) {
            return "USS-0202";
        }
        // Events here go straight to AnalyticsTracker and are named after the realm. For a realm
        // abc, the start, success and failure events are abc_get_st, abc_get_st_r_s and
        // abc_get_st_r_f.
        AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", realm + "_" + "get_st", realm,0);
        // All values, including the package signature, go into the GET query string without
        // encoding.
        String urlData = PsServerInfo.queryServerUrl(context, "uss")
                + "authen/1.2/st/getbycredential?" + "lpsutgt=" + tgtData
                + "&realm=" + realm
                + "&packagename=" + packagename + "&packagesign=" + packagesign
                + "&appname=" + appname
                + "&source=" + ToolUtil.getSource(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context);
        Log.i("PsUserServerRequestL", "06E-->realm:" + realm);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {

            ret = mRequest.executeHttpsGet(context, urlData);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsGet(context, urlData);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpGet(context, urlData);
            }
        } else {
            ret = mRequest.executeHttpGet(context, urlData);
        }
        Log.e("PsUserServerRequestL", "getStData_______" + ret.toString());
        if (ret.getCode() == 200) {
            String stData = PsXmlDataToolkit.parseSTData(ret.getReader());
            // A 200 body whose parsed value starts with USS is a server error rather than a
            // ticket, so it is reported as USS-0200, just like an empty parse.
            if (stData != null && !stData.startsWith("USS")) {
                AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", realm + "_" + "get_st_r_s", realm,0);
                return stData;
            } else {
            	AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", realm + "_" + "get_st_r_f", realm,0);
            	AnalyticsTracker.getInstance().trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_USS-0200", realm,0);
                return "USS-0200";
            }
        }
        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
       
        // The general failure event is tracked for every non-200 reply, before the branches below
        // pick the detailed error label.
        AnalyticsTracker.getInstance().trackEvent("lenovoid_getst", realm + "_" + "get_st_r_f", realm,0);
        if (fault == null) {
            AnalyticsTracker.getInstance().trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_USS-0" + ret.getCode(), realm,0);
            return "USS-0" + ret.getCode();
        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            // Faults starting with USS-0701 are tracked under that fixed label, so any text after
            // the code does not split the event; other USS faults are tracked with their full
            // text.
            if (fault.startsWith("USS-0701")) {
                AnalyticsTracker.getInstance().trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_USS-0701", realm,0);
            } else {
                AnalyticsTracker.getInstance().trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_" + fault, realm,0);
            }
            Log.i("LenovoID:", "Maybe 0701：" + fault);
            return fault;
        } else {
        	AnalyticsTracker.getInstance().trackEvent("lenovoid_" + realm + "_"+"get_st_r_f","error_USS-0" + ret.getCode(), realm,0);
        	return "USS-0" + ret.getCode();
        }
    }

    /**
     * Makes the same service-ticket request as getStCredentialByServer, but reads the ticket from
     * storage for the username and sends no package data. Its events go through
     * AnalyticsDataHelper with one ParamMap for the whole call.
     */
    public static String getStData(Context context, String realm, String username) {
        ParamMap paramMap = new ParamMap();
        String tgtData = LenovoIDSdkInnerDataCatche.getUserData(context,
                "TgtData", username);
        // With no stored ticket, USS-0202 is returned before any event is tracked or request sent.
        if (tgtData == null) {
            return "USS-0202";
        }
        AnalyticsDataHelper.trackEvent("lenovoid_getst", realm + "_" + "get_st", realm,0,paramMap);
        String urlData = PsServerInfo.queryServerUrl(context, "uss")
                + "authen/1.2/st/get?" + "lpsutgt=" + tgtData
                + "&realm=" + realm + "&source="
                + ToolUtil.getSource(context) + "&lang="
                + PsDeviceInfo.getLanguage(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {

            ret = mRequest.executeHttpsGet(context, urlData);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsGet(context, urlData);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpGet(context, urlData);
            }
        } else {
            ret = mRequest.executeHttpGet(context, urlData);
        }
        if (ret.getCode() == 200) {
            String stData = PsXmlDataToolkit.parseSTData(ret.getReader());
            // Here too a parsed value beginning with USS counts as a failure rather than a ticket.
            if (stData != null && !stData.startsWith("USS")) {
                AnalyticsDataHelper.trackEvent("lenovoid_getst", realm + "_" + "get_st_r_s", realm,0,paramMap);
                return stData;
            } else {
            	AnalyticsDataHelper.trackEvent("lenovoid_getst", realm + "get_st_r_f", realm,0,paramMap);
            	AnalyticsDataHelper.trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_USS-0200", realm,0,paramMap);
                return "USS-0200";
            }
        }
        // For non-200 replies the general failure event comes before the error-specific one, as in
        // getNewTgtData.
        AnalyticsDataHelper.trackEvent("lenovoid_getst", realm + "_" + "get_st_r_f", realm,0,paramMap);
        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
        	AnalyticsDataHelper.trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_USS-0"+ String.valueOf(ret.getCode()), realm,0,paramMap);
            return "USS-0" + String.valueOf(ret.getCode());

        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
        	AnalyticsDataHelper.trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_" + fault, realm,0,paramMap);
            return fault;
        } else {
        	AnalyticsDataHelper.trackEvent("lenovoid_" + realm + "_"+"get_st_r_f" ,"error_USS-0" + String.valueOf(ret.getCode()), realm,0,paramMap);
            return "USS-0" + String.valueOf(ret.getCode());
        }
    }

    /**
     * Changes the password for a username. It returns 0 on HTTP 200, otherwise a USS number or the
     * raw HTTP code, with the same send and mapping as registerAccount.
     */
    public static int setPasswdInfo(Context context, String oldPasswd,
            String newPasswd, String username)
    {

        String type = getType(username);
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "accounts/1.2/passwd/modify?"
                + type + "=" + username;
		// Each password is encoded in its own try block, so a failure on the old one still lets
		// the new one be encoded.
		try {
			oldPasswd = URLEncoder.encode(oldPasswd, "UTF-8");
		} catch (Exception e) {
		}

		try {
			newPasswd = URLEncoder.encode(newPasswd, "UTF-8");
		} catch (Exception e) {
		}

		String postData = "password=" + oldPasswd + "&newpassword=" + newPasswd
				+ "&source=" + ToolUtil.getSource(context) + "&lang="
				+ PsDeviceInfo.getLanguage(context);
		PsPushHttpReturn ret;
		if (urlData.startsWith("https://")) {

			ret = mRequest
					.executeHttpsPost(context, urlData, postData, CONTENTTYPE);

			if (ret.getCode() == -1) {
				ret = mRequest.executeHttpsPost(context, urlData, postData,
						CONTENTTYPE);
			} else if (ret.getCode() == -2) {
				ret = mRequest.executeHttpPost(context, urlData, postData,
						CONTENTTYPE);

			}
		} else {
			ret = mRequest.executeHttpPost(context, urlData, postData,
					CONTENTTYPE);
		}
		// No fields of a successful reply are read; HTTP 200 alone means the change was accepted.
		if (ret.getCode() == 200) {
			return 0;
		}

		String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
		if (fault == null) {
			return ret.getCode();
		}
		if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
			int err = Integer.valueOf(fault.substring(4));
			return err;
		} else {
			return ret.getCode();
		}
	}

    /**
     * Sends the same request with the same result mapping as setPasswdInfo. Here both passwords
     * share one try block, so if encoding the old one throws, the new one is sent unencoded.
     */
    public static int setPasswdInfo_CN(Context context, String oldPasswd,
            String newPasswd, String username) {

        String type = getType(username);
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "accounts/1.2/passwd/modify?"
                + type + "=" + username;

        try {
            oldPasswd = URLEncoder.encode(oldPasswd, "UTF-8");
            newPasswd = URLEncoder.encode(newPasswd, "UTF-8");
        } catch (Exception e) {
        }
        String postData = "password=" + oldPasswd + "&newpassword=" + newPasswd
                + "&source=" + ToolUtil.getSource(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {

            ret = mRequest.executeHttpsPost(context, urlData, postData,
                    CONTENTTYPE);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData,
                        CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData,
                        CONTENTTYPE);

            }
        } else {
            ret = mRequest
                    .executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }
        if (ret.getCode() == 200) {
            return 0;
        }

        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return ret.getCode();
        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            int err = Integer.valueOf(fault.substring(4));
            return err;
        } else {
            return ret.getCode();
        }
    }

    /**
     * Starts the forgotten-password flow for a username. The captcha id is sent as t and its
     * answer as c. It returns 0 on HTTP 200, otherwise a USS number or the HTTP code.
     */
    public static int forgetPassword(Context context, String username,
            String captcha_id, String captcha) {
        String type = getType(username);
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "accounts/1.2/passwd/forgot?"
                + type + "=" + username;
        String postData = "t=" + captcha_id + "&c=" + captcha + "&source="
                + ToolUtil.getSource(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData,
                    CONTENTTYPE);

            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData,
                        CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData,
                        CONTENTTYPE);

            }
        } else {
            ret = mRequest
                    .executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }
        // As with the other int methods, a 200 reply is success without reading its body.
        if (ret.getCode() == 200) {
            return 0;
        }

        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return ret.getCode();
        }
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            int err = Integer.valueOf(fault.substring(4));
            return err;
        } else {
            return ret.getCode();
        }
    }

    /**
     * Looks up the profile behind a service token and realm. It returns the parsed user info on
     * HTTP 200 and null for any other result; fault text is never parsed.
     */
    public static UserInfo getUserInfoByToken(Context context,
            String lpsust, String issuerRealm) {
        String urlData = PsServerInfo.queryServerUrl(context, "uss") + "verifyst/1.2/getuserinfo";
        String postData = "lpsust=" + lpsust
                            + "&realm=" + issuerRealm 
                            + "&lang=" + PsDeviceInfo.getLanguage(context); 
            
        Log.i("LenovoID:", "urlData:::" + urlData);
        PsPushHttpReturn ret;
        UserInfo userinfo;
            
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
                
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
                Log.i("LenovoID:", "ret.getCode() == -1:::" + ret.getCode());
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            Log.i("LenovoID:", "!!!!!urlData.startsWith(https://)"); 
        }
        
        userinfo = null;
        Log.i("LenovoID:", "getUserInfoByToken--->userinfo_ret_code" + ret.getCode());
        Log.i("LenovoID:", "getUserInfoByToken--->userinfo_ret_body" + ret.getBody().toString());
        if (ret.getCode() == 200) {
            // The profile is parsed from getBody rather than from the reader used by the other
            // methods.
            userinfo = PsXmlDataToolkit.parseUserInfo(ret.getBody());
        } 
        
        Log.i("LenovoID:", "getUserInfoByToken--->userinfo" + userinfo);
        return userinfo;
    }
    
    /**
     * Fetches the profile of a user through the ticket stored for that username. It returns null
     * when no ticket is stored or the reply is not 200.
     */
    public static UserInfo getUserInfoByTgt(Context context,
            String username){
        String tgtData = LenovoIDSdkInnerDataCatche.getUserData(context,
                "TgtData", username);
        Log.i("yisong", "tgt found: " + (tgtData != null));
        if (tgtData == null) {
            Log.e(TAG, "getUserInfoByTgt : get tgtData for account "+username+" error!");
            return null;
        }

        Log.i("yisong", "begin get url");
        String ussServer = PsServerInfo.queryServerUrl(context, "uss");
        Log.i("yisong", "userServer : " + ussServer);
        // The URL ends with a question mark, so appending the body turns it into a query string
        // for the GET below.
        String urlData = ussServer + "autheninfo/1.2/getuserinfobytgt?";
        String postData = "lpsutgt=" + tgtData
                + "&source=" + ToolUtil.getSource(context) 
                + "&lang=" + PsDeviceInfo.getLanguage(context);

        PsPushHttpReturn ret;

        if (urlData.startsWith("https://")) {
            Log.i("yisong", "urlData.startsWith(https:");
            // The first HTTPS try is a GET with the fields in the query. A -1 result is retried as
            // an HTTPS POST and -2 as a plain HTTP POST, both with the fields in the body, and
            // plain http base URLs use a POST from the start.
            ret = mRequest.executeHttpsGet(context, urlData + postData);

            if (ret.getCode() == -1) {
                Log.i("yisong", "-1");
                ret = mRequest.executeHttpsPost(context, urlData, postData, CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                Log.i("yisong", "-2");
                ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
            }
        } else {
            Log.i("yisong", "http");
            ret = mRequest.executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }
        UserInfo userinfo;
        userinfo = null;
        // Any code other than 200, including -1 or -2 left after the fallback, gives a null
        // profile.
        if (ret.getCode() == 200) {
            userinfo = PsXmlDataToolkit.parseUserInfo(ret.getBody());
        }

        Log.i("yisong", "userinfo is :" + userinfo);
        return userinfo;
    }

    /**
     * Ends the session of a ticket passed in by the caller instead of one read from storage. It
     * returns 0 on HTTP 200, otherwise a USS number or the HTTP code, as in registerAccount.
     */
    public static int logout(Context context, String username, String tgtData) {
        String ussServer = PsServerInfo.queryServerUrl(context, "uss");
        String urlData = ussServer + "authen/1.2/clientlogout";
        String postData = "lpsutgt=" + tgtData
                + "&source=" + ToolUtil.getSource(context)
                + "&lang=" + PsDeviceInfo.getLanguage(context);
        PsPushHttpReturn ret;
        if (urlData.startsWith("https://")) {
            ret = mRequest.executeHttpsPost(context, urlData, postData,
                    CONTENTTYPE);
            if (ret.getCode() == -1) {
                ret = mRequest.executeHttpsPost(context, urlData, postData,
                        CONTENTTYPE);
            } else if (ret.getCode() == -2) {
                ret = mRequest.executeHttpPost(context, urlData, postData,
                        CONTENTTYPE);

            }
        } else {
            ret = mRequest
                    .executeHttpPost(context, urlData, postData, CONTENTTYPE);
        }

        if (ret.getCode() == 200) {
            return 0;
        }

        String fault = PsXmlDataToolkit.parseFault(context, ret.getReader());
        if (fault == null) {
            return ret.getCode();
        }
        // For example, a fault of USS-0203 returns 203, while a fault without the USS prefix
        // returns the HTTP code, such as 400.
        if (fault.substring(0, 3).equalsIgnoreCase("USS")) {
            int err = Integer.valueOf(fault.substring(4));
            return err;
        } else {
            return ret.getCode();
        }
    }
}
