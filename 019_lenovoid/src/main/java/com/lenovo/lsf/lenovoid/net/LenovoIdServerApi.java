/*
 * Sends form-style HTTP requests to the account service whose base URL ServerInfo.queryServerUrl
 * resolves under the key "uss", covering registration, ticket retrieval and renewal, password
 * changes, verification codes, account binding, captcha images and one extra game-center lookup.
 * Each public static method collects locale and device fields from DeviceInfoUtil into a flat
 * String array of alternating keys and values, often puts the account type and name into the path
 * query through HttpUtil.urlencode, and calls HttpUtil.request. The outcome is mapped to an int
 * status, a "USS-" string code, a parsed object, or a boolean. Several methods first read the
 * user's stored ticket from DataCache under "TgtData" and return USS_202 without any request when
 * none is stored. Every HttpUtilException is caught and turned into an error value instead of
 * propagating.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ReflectUtils;
import com.lenovo.lsf.lenovoid.utility.SMSUtility;
import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class LenovoIdServerApi {

    private static final String TAG = "LenovoIdServerApi";
    /**
     * Set as the Content-Type header on most POSTs built here; how the params array is actually
     * encoded into the body is decided inside HttpUtil.
     */
    private static final String CONTENTTYPE = "application/x-www-form-urlencoded";

    /**
     * Query keys picked by getType; the account name is sent under one of these two names, either
     * in the path query or in the body.
     */
    private static final String ACCOUNT_EMAIL = "email";
    private static final String ACCOUNT_MSISDN = "msisdn";

    /**
     * Int result returned by int-returning methods when DeviceInfoUtil yields no device id, before
     * any request is made.
     */
    private static final int STATUS_201 = 201;
    /**
     * Int result returned when HttpUtil.request throws, so callers can tell a failed transport
     * apart from any server status.
     */
    private static final int STATUS_ERROR = -1;
    /**
     * String success result, returned when a 200 response's parser gives back null.
     */
    private static final String USS_200 = "USS-0200";
    /**
     * String result returned when no device id is available, before any request is made.
     */
    private static final String USS_201 = "USS-0201";
    /**
     * String result returned when no ticket is available: either nothing is cached in DataCache
     * for the user, or the tgt argument is null.
     */
    private static final String USS_202 = "USS-0202";
    /**
     * String result returned when HttpUtil.request throws.
     */
    private static final String USS_ERROR = "USS-0001";

    /**
     * Sent as the "getcode" field in registerAccount.
     */
    private static final String GETCODE_LINK = "n";

    public static final int MODIFYPASSWORD_OLD = 1;
    public static final int MODIFYPASSWORD_VALIDCODE = 2;
    public static final int MODIFYPASSWORD_TGT = 3;

    private static String getType(String username) {
        if (username != null && username.contains("@"))
            return ACCOUNT_EMAIL;

        return ACCOUNT_MSISDN;
    }

    /**
     * Creates an account for a new device: the account name rides in the path query, everything
     * else in the body, and the int result comes from HttpUtil.handleStatusCodeRetInt unless the
     * device id is missing or the request throws.
     */
    public static int registerAccount(Context context, String username,
            String password, String captcha_id, String captcha,String countrycode) {

        HttpResponse response = null;

        // A null device id stops the method here with STATUS_201, so none of the other device
        // fields are read and nothing is sent.
        String imei = DeviceInfoUtil.getDeviceId(context);
        if (imei == null)
            return STATUS_201;
        String type = getType(username);

        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceidType = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String osversion = DeviceInfoUtil.getOsVersion(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);

        // Entries alternate key then value; adding a key without its value shifts every later pair
        // and sends wrong field names.
        String[] params = { "lang", lang, "source", source,
                "deviceidtype", deviceidType, "deviceid", imei,
                "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", devicefamily, "devicemodel", devicemodel,
                "osversion", osversion, "getcode", GETCODE_LINK, "t",
                captcha_id, "c", captcha, "reglocation", countrycode,"password",password,"imsi",imsi };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String[] datas = { type, username };
         String target = "accounts/1.2/user/newdevice?" +
         HttpUtil.urlencode(datas);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "registerAccount", e);
            return STATUS_ERROR;
        }
        // Translating the response into an int is left entirely to HttpUtil; this method adds no
        // parsing of its own.
        return HttpUtil.handleStatusCodeRetInt(response);
    }

    /**
     * Checks credentials without device data: unlike registerAccount, the account name goes into
     * the body under its type key rather than into the path query.
     */
    public static int getVerifyInfo(Context context, String username,
            String passwd ) {

        HttpResponse response = null;
        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String type = getType(username);
        String[] params = { type, username,  "password",
                passwd, "lang", lang, "source", source};

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "accounts/1.2/v/getinfo";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getVerifyInfo", e);
            return STATUS_ERROR;
        }
        return HttpUtil.handleStatusCodeRetInt(response);
    }

    /**
     * Asks the server for the verification state tied to the user's stored ticket, using a GET
     * with no extra headers.
     */
    public static String getverificationstatus(Context context, String username) {
        HttpResponse response = null;
        int status = 0;
        String error = null;
        String lang = DeviceInfoUtil.getLanguage(context);
        String tgt=null;
        // The ticket must already be cached for this username; a miss returns USS_202 before any
        // request.
        tgt = DataCache.getInstance().getUserData(context,"TgtData",username);
        if (tgt == null) {
            return USS_202;
        }

        String source = DeviceInfoUtil.getSource(context);
        String[] params = { "lpsutgt", tgt, "lang",
                lang, "source", source };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "accounts/1.2/v/getverificationstatus";

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl,
                    target, params, null);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getverificationstatus", e);
            return USS_ERROR;
        }
        // Only an exact 200 goes to parseVerificationData; any other code, including other 2xx
        // codes, goes to handleErrorRetStr.
        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            error = HttpParser.parseVerificationData(response);
            // The parser signals success with null, which is turned into USS_200; any non-null
            // value is passed back as the error code.
            if (error == null)
                error = USS_200;
        } else {
            error = HttpUtil.handleErrorRetStr(response);
        }
        return error;
    }

   

    /**
     * Logs a user in and fetches a ticket; the ued flag switches both the body field name for the
     * secret ("onekpass" instead of "password") and the path ("get2" instead of "get"), so the two
     * must change together.
     */
    public static String getTgtData(Context context, String username,
            String password,boolean ued) {

        HttpResponse response = null;
        int status = 0;
        String error = null;

        String imei = DeviceInfoUtil.getDeviceId(context);
        if (imei == null)
            return USS_201;

        String type = getType(username);

        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceidType = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String osversion = DeviceInfoUtil.getOsVersion(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);
        // Unlike registerAccount, this list also fixes "osname" to "Android" and has no captcha or
        // registration fields.
        String[] params = { "lang", lang, "source", source,
                "deviceidtype", deviceidType, "deviceid", imei,
                "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", devicefamily, "devicemodel", devicemodel,
                "osversion", osversion, "osname", "Android",ued?"onekpass":"password", password,
                "imsi", imsi };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String[] datas = { type, username };

        String target = null;
        if (ued) {
            target = "authen/1.2/tgt/user/get2?"
                    + HttpUtil.urlencode(datas);
        } else {
            target = "authen/1.2/tgt/user/get?" + HttpUtil.urlencode(datas);
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);

        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getTgtData", e);
            return USS_ERROR;
        }
        // A 200 is handed to parseTgtData and a null result means success (USS_200); other codes
        // give the string from handleErrorRetStr.
        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            error = HttpParser.parseTgtData(response);
            if (error == null)
                error = USS_200;
        } else {
            error = HttpUtil.handleErrorRetStr(response);
           }

        return error;
    }

    /**
     * Exchanges an existing token for a ticket: the token is sent as "passvalue" with "passtype"
     * fixed to "lpsust", and authTokenType is sent as "realm".
     */
    public static String addAccountByToken(Context context, String authTokenType,
            String token) {
        HttpResponse response = null;
        int status = 0;
        String res = null;
        String imei = DeviceInfoUtil.getDeviceId(context);
        if (imei == null)
            return USS_201;

        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceidType = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);

        String[] params = {
                "lang",
                lang,
                "source",
                source,

                "deviceidtype",
                deviceidType,
                "deviceid",
                imei,
                "devicecategory",
                devicecategory,
                "devicevendor",
                devicevendor,
                "devicefamily",
                devicefamily,
                "devicemodel",
                devicemodel,
                "imsi",
                imsi,
                "passtype",
                "lpsust",
                "passvalue",
                token,
                "realm",
                authTokenType
                };
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "authennoup/1.0/tgt/getbypass";

        try {
            // No headers map is passed here, unlike the other POSTs in this class, so no
            // Content-Type is set by this method.
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, null);

        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "addAccountByToken", e);
            return USS_ERROR;
        }
        // Success handling matches getTgtData: parseTgtData returning null becomes USS_200.
        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            res = HttpParser.parseTgtData(response);
            if (res == null)
                res = USS_200;
        } else {
            res = HttpUtil.handleErrorRetStr(response);

        }

        return res;
    }

    /**
     * Binds a third-party login to an account; ued selects four things together: the secret field
     * name, "name" versus "thirdpartyname", the path, and which parsers read the reply.
     */
    public static String bindingThirdPartyAccount(Context context,
            String username, String password, String apikey, String token,
            String secret, String urlHash, String thirdpartyName,String thirdpartyDesc, boolean ued,int regist) {
        HttpResponse response = null;
        int status = 0;
        String error = null;

        String imei = DeviceInfoUtil.getDeviceId(context);
        if (imei == null)
            return USS_201;

        String type = getType(username);

        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceidType = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);

        // A null thirdpartyDesc is sent as an empty string, and regist is sent as its decimal
        // text, for example 1 becomes "1".
        String[] params = { "lang", lang, "source", source,
                "deviceidtype", deviceidType, "deviceid", imei,
                "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", devicefamily, "devicemodel", devicemodel,
                "imsi", imsi,ued?"onekpass":"password", password,
                ued?"name":"thirdpartyname", thirdpartyName,"appkey", apikey, "accesstoken",
                token, "refreshtoken", secret, "oauthversion", urlHash ,"regist",String.valueOf(regist),"thirddesc", (thirdpartyDesc == null)?"":thirdpartyDesc} ;
       String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String[] datas = { type, username };

        String target = null;
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);
        // With ued the request goes to the same kind of ticket path as getTgtData (version 1.4);
        // otherwise to the third-party bind path.
        if (ued) {
           target = "authen/1.4/tgt/user/get2?" + HttpUtil.urlencode(datas);
        } else {
              target = "authenthird/1.0/thirdLoginBind?" + HttpUtil.urlencode(datas);
        }      
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);

        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "bindingThirdPartyAccount", e);
            return USS_ERROR;
        }
       
        // Guards the status read below: a null response is reported as USS_ERROR instead of
        // failing on getStatusLine.
        if (response == null) {
        	return USS_ERROR;
        }
        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            // The two paths reply in different formats, so success is parsed with parseTgtData or
            // parseApi68TgtData to match the path chosen above; null from either means USS_200.
            if (ued) {
                error = HttpParser.parseTgtData(response);
            } else {
            	error = HttpParser.parseApi68TgtData(response);
            	
            }
            if (error == null)
                error = USS_200;
        } else {
            // Errors follow the same split: handleErrorRetStr for the ued path,
            // HttpJsonParser.parseError for the bind path.
            if (ued) {
                error = HttpUtil.handleErrorRetStr(response);
            } else {
                error = HttpJsonParser.parseError(response);
            }
        }

        return error;
    }

   
    /**
     * Renews the user's stored ticket by sending it back as "lpsutgt"; needs a cached ticket and
     * returns USS_202 without one.
     */
    public static String getNewTgtData(Context context, String username) {
        HttpResponse response = null;
        int status = 0;
        String error = null;
        String tgt = null;
        tgt = DataCache.getInstance().getUserData(context,"TgtData",username);
        if (tgt == null)
            return USS_202;

        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String[] params = {	"source", source,
                            "lang", lang,
                            "lpsutgt", tgt
                };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "authen/1.2/tgt/renew";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getNewTgtData", e);
            return USS_ERROR;
        }
        // A 200 is read with parseNewTgtData rather than parseTgtData; null from it means USS_200.
        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            error = HttpParser.parseNewTgtData(response);
            if (error == null)
                error = USS_200;
        } else {
            error = HttpUtil.handleErrorRetStr(response);
          }

        return error;
    }

    /**
     * Requests a service ticket for a realm using a ticket passed in directly rather than read
     * from DataCache; the package name, signature and app name are sent with it.
     */
    public static String getStCredentialByServer(Context context, String realmid,
            String userName,String tgt, String packageName, String packageSign,
            String appName) {
        HttpResponse response = null;
        int state = 0;
        String error = null;
        // The only precondition is a non-null tgt; a null realmid or package field is still sent
        // as is.
        if (tgt == null)
            return USS_202;
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);
        String[] params = { "source", source,
                "lang", lang,
                "lpsutgt", tgt,
                "realm", realmid,
                "packagename", packageName, "packagesign", packageSign,
                "appname", appName };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "authen/1.2/st/getbycredential";
        LogUtil.d(TAG,
                "getbycredential realmid = "+realmid);
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl,
                    target, params, null);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG, "getStCredentialByServer", e);
            return USS_ERROR;
        }
        // Non-200 codes take the same handleErrorRetStr path used throughout this class.
        state = response.getStatusLine().getStatusCode();
        if (state == 200) {
            error = HttpParser
                    .parseSTData(response);
            if(Utility.isFailed(error)){
  				   return USS_200 ;
  			   }
        } else {
            error = HttpUtil.handleErrorRetStr(response);
        }
        return error;
    }

    /**
     * Requests a service ticket for a realm using the ticket cached for username, by GET with no
     * extra headers.
     */
    public static String getStData(Context context, String realmid,String username) {
        HttpResponse response = null;
        int state = 0;
        String error = null;
        String tgt=null;
        // Returns USS_202 when no ticket is cached, before any request.
        tgt = DataCache.getInstance().getUserData(context,"TgtData",username);
        if (tgt == null) {
            return USS_202;
        }
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);
        String[] params = { "source", source,
                "lang", lang,
                "lpsutgt", tgt,
                "realm", realmid,
                "" };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "authen/1.2/st/get";

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl,
                    target, params, null);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getStData", e);
            return USS_ERROR;
        }
        // Non-200 replies are mapped to a string by handleErrorRetStr.
        state = response.getStatusLine().getStatusCode();
        if (state == 200) {
            error = HttpParser
                    .parseSTData(response);
            if(Utility.isFailed(error)){
  				   return USS_200 ;
  			   }
        } else {
            error = HttpUtil.handleErrorRetStr(response);
        }
        return error;
    }

    /**
     * Changes a password given the old one: old and new passwords go in the body, the account type
     * and name in the path query, and the int comes from handleStatusCodeRetInt.
     */
    public static int setPasswdInfo(Context context, String oldpswd,
            String newpswd, String username) {
        HttpResponse response = null;
        String type = getType(username);
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);

        String[] params = { "source", source,
                "lang", lang, "password", oldpswd,
                "newpassword", newpswd };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String[] datas = { type, username };

        String target = "accounts/1.2/passwd/modify?"
                + HttpUtil.urlencode(datas);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG, "setPasswdInfo", e);
            return STATUS_ERROR;
        }

        return HttpUtil.handleStatusCodeRetInt(response);
    }

    /**
     * Starts a password reset for the account in the path query, sending the captcha id as "t" and
     * the typed answer as "c".
     */
    public static int forgetPassword(Context context, String username,
            String captcha_id, String captcha) {
        HttpResponse response = null;
        String type = getType(username);
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);

        String[] params = { "source", source,
                "lang", lang, "t", captcha_id, "c",
                captcha };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String[] datas = { type, username };
        String target = "accounts/1.2/passwd/forgot?"
                + HttpUtil.urlencode(datas);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "forgetPassword", e);
            return STATUS_ERROR;
        }

        return HttpUtil.handleStatusCodeRetInt(response);

    }

    /**
     * Fetches user details for a realm-scoped token by GET; returns null on a thrown request or
     * any non-200 code, otherwise whatever HttpJsonParser.parseUserInfo yields.
     */
    public static UserInfo getUserInfoByToken(Context context, String authToken,String authTokenType) {
        HttpResponse response = null;
        int status = 0;
        UserInfo userInfo = null;

        String lang = DeviceInfoUtil.getLanguage(context);
        String[] params={ "lang", lang,
                "realm", authTokenType,
                "lpsust", authToken
        };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "verifyst/1.2/getuserinfo";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl,
                    target, params, null);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getUserInfoByToken", e);
            return userInfo;
        }

        // Only a 200 is parsed; every other status leaves userInfo null, so the caller cannot tell
        // a server error from a transport failure.
        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            userInfo = HttpJsonParser.parseUserInfo(response);

        }
        return userInfo;
    }

    /**
     * Fetches user details with the ticket cached for username; returns null when no ticket is
     * cached, when the request throws, or when the status is not 200.
     */
    public static UserInfo getUserInfoByTgt(Context context, String username) {
        HttpResponse response = null;
        int status = 0;
        UserInfo userInfo = null;
        String tgt = null;
        tgt = DataCache.getInstance().getUserData(context,"TgtData",username);
        if (tgt == null)
        	return userInfo;

        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);
        String[] params={ "source", source,
                "lang", lang,
                "lpsutgt", tgt,
        };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "autheninfo/1.2/getuserinfobytgt";

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl,
                    target, params, null);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "getUserInfoByTgt", e);
            return userInfo;
        }

        status = response.getStatusLine().getStatusCode();
        if (status == 200) {
            userInfo = HttpJsonParser.parseUserInfo(response);

        }
        return userInfo;
    }

    /**
     * Ends the session for the given ticket; the ticket comes from the caller, not from DataCache,
     * and username is not sent.
     */
    public static int logout(Context context, String username, String lpsutgt) {
        HttpResponse response = null;
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);
        String[] params = { "source", source,
                "lang", lang,
      	        "lpsutgt", lpsutgt };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "authen/1.2/clientlogout";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);

        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "logout", e);
            return STATUS_ERROR;
        }

        return HttpUtil.handleStatusCodeRetInt(response);
    }

    /**
     * Downloads the captcha image for imageid and decodes it into a Drawable; the result is null
     * on a non-200 status, a null byte array, a thrown request or an IOException.
     */
    public static Drawable captGetImage(Context context, String imageid) {
        Drawable img = null;
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);
        String[] params = { "source", source, "lang", lang, "t", imageid };

        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");

        String target = "capt/1.2/getimage";
        try {
            HttpResponse response = HttpUtil.request(
                    HttpUtil.RequestMethod.GET, hostUrl, target, params, null);
            int status = response.getStatusLine().getStatusCode();
            if (status != 200) {
                return img;
            }
            // The whole body is read into memory first so it can be wrapped in a
            // ByteArrayInputStream for decoding.
            byte[] buff = EntityUtils.toByteArray(response.getEntity());
            if (buff == null) {
                return img;
            }
            InputStream inputStream = new ByteArrayInputStream(buff);
            // img stays null if createFromStream cannot decode the bytes.
            img = Drawable.createFromStream(inputStream, "");
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,
                    "captGetImage", e);
        } catch (IOException e) {
            LogUtil.e(TAG,
                    "captGetImage", e);
        }
        return img;
    }
    /**
     * Takes the subscriber id from SIM slot 0 and falls back to slot 1; empty strings count as
     * missing, and null is returned when neither slot has one.
     */
    private static String getImsi(Context context) {
       String imsi = null;
       String imsi1 = SMSUtility.getIMSI(context,0);
       String imsi2 = SMSUtility.getIMSI(context,1);
        if(imsi1 != null && !imsi1.isEmpty()) {
            imsi = imsi1;
        }else if(imsi2 != null && !imsi2.isEmpty()) {
            imsi = imsi2;
        }
        return imsi;
    }
    
    /**
     * Gets the SIM operator code through getSimString, which may use the IMSI prefix; only when
     * that yields null does it ask the multi-SIM class through reflection for slot 0 and then slot
     * 1 subscriber ids.
     */
    private static String getSimOperator(Context context,String imsi){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simoperator = getSimString(imsi,tm.getSimOperator());

        // The inner check means a blank but non-null value skips the reflection fallback and is
        // returned unchanged.
        if(simoperator == null  || simoperator.trim().isEmpty()){
            if(simoperator == null ){
                Object multiSIMUtils = ReflectUtils.invokeClass( "android.provider.MultiSIMUtils", "getDefault", new Class[]{ Context.class }, context );
                // When the reflective lookup yields no instance, the method returns null without
                // trying either slot.
                if(multiSIMUtils == null) return null;
                String subscriber1 = (String) ReflectUtils.invoke( multiSIMUtils, "getSubscriberId", new Class[]{ int.class }, 0 );
                // Only ids longer than five characters are used, and the first five are kept:
                // "123456789" gives "12345"; shorter or null ids move on to slot 1.
                if(subscriber1 != null && subscriber1.length()>5){
                       simoperator = subscriber1.substring(0,5);
                       return simoperator;
                }
                String subscriber2 = (String) ReflectUtils.invoke( multiSIMUtils, "getSubscriberId", new Class[]{ int.class }, 1 );
                if(subscriber2 != null && subscriber2.length()>5){
                       simoperator = subscriber2.substring(0,5);
                       return simoperator;
                }
            }
        }
        return simoperator;
    }
    
    /**
     * Prefers the operator reported by the network, passed through getSimString; when that is null
     * or empty it falls back to getSimOperator.
     */
    private static String getNetworkOperator(Context context,String imsi){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkoperator = getSimString(imsi,tm.getNetworkOperator());
        LogUtil.d(TAG,"getNetworkOperator getSimOperator = " + networkoperator);
        // TextUtils.isEmpty covers both null and "", so either sends the lookup to the SIM-based
        // path.
        if(TextUtils.isEmpty(networkoperator)){
            networkoperator = getSimOperator(context,imsi);
            LogUtil.d(TAG,"getNetworkOperator getSimOperator = " + networkoperator);
            return networkoperator;
        }
        return networkoperator;
    }
    
    // Picks the operator code from a possibly comma-separated list, falling back to the IMSI prefix.
    private static String getSimString(String imsi,String s){
        // Stays null unless one of the branches below assigns it, and null is what callers receive
        // in that case.
        String mccmnc = null;
        if(s != null && s.trim().length()>0){
            // For a comma list, the first element containing the substring "46" wins, then the
            // second: "x,y46" gives "y46", while "x,y" gives null because the IMSI fallback is not
            // used here.
            if(s.contains(",")){
                String[] temp = s.split(",");
                if(temp.length>0){
                    if(temp[0].contains("46")){
                        mccmnc = temp[0];
                    }else if(temp.length>1 && temp[1].contains("46")){
                        mccmnc = temp[1];
                    }
                }else if(imsi != null && imsi.length()>5){
                    mccmnc = imsi.substring(0,5);
                }
            }else{
                // A single value without commas is returned untouched, with no "46" check.
                mccmnc = s;
            }
        }else{
            // With a null or blank s, an IMSI longer than five characters gives its first five:
            // "123456" gives "12345"; otherwise null.
            if(imsi != null && imsi.length()>5){
                mccmnc = imsi.substring(0,5);
            }
        }
        return mccmnc;
    } 
    
    /**
     * Starts SMS one-key registration: it gathers IMSI and operator codes, makes a random
     * six-digit password, posts both with device data, and returns the parsed SmsOneKeyInfo with
     * that password attached, or an info holding an error message, or null.
     */
    public static SmsOneKeyInfo getOneKeyRegisterDataNew(Context context) {
        HttpResponse response = null;
        int status = 0;
        SmsOneKeyInfo oneKeyInfo = null;
        String imei = DeviceInfoUtil.getDeviceId(context);
        // Instead of returning null, a missing device id yields an info whose error message is
        // USS_201, so callers read the failure from the object.
        if (imei == null){
        	oneKeyInfo = new SmsOneKeyInfo();
        	oneKeyInfo.setErrorMessage(USS_201);
            return oneKeyInfo;
        }
        String imsi = getImsi(context);
        String simoperator = getSimOperator(context,imsi);
        String networkoperator = getNetworkOperator(context,imsi);
        LogUtil.d(TAG, "start imsi = " + imsi+",simoperator = "+simoperator+",networkoperator = "+networkoperator);
        // Covers null, "" and the four-letter text "null"; in all three cases the SIM operator
        // code is sent as "no".
        if(networkoperator == null || TextUtils.isEmpty(networkoperator) || "null".equals(networkoperator)){
            LogUtil.d(TAG,"use simoperator instead of networkoperator");
            networkoperator = simoperator;
        }
        String source = DeviceInfoUtil.getSource(context);
        String lang = DeviceInfoUtil.getLanguage(context);
        String deviceidtype = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        // nextInt(999999) gives 0 to 999998, and values under 100000 get 100000 added, so the
        // password is always six digits: 4321 becomes "104321".
        int randomPassword = new SecureRandom().nextInt(999999);
        String password ;
        if(randomPassword < 100000) {
        	password = String.valueOf(randomPassword+100000);
        }else {
        	password = String.valueOf(randomPassword);
        }
        
        String params[] = { "password", password,
                "source", source,
                "deviceidtype", deviceidtype,
                "deviceid", imei,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "lang", lang,
                "type", "1",
                "imsi",imsi,
                "so",simoperator,
                "no",networkoperator
                };
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String target = "accounts/1.4/user/new/sms";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
            status = response.getStatusLine().getStatusCode();
            // On 200 a null parse result is returned as null; otherwise the locally generated
            // password is set on the parsed info so the caller gets it along with the server data.
            if(status == 200){
            	oneKeyInfo = HttpParser.parseOneKeyRegisterData(response);
            	if(oneKeyInfo != null){
            		oneKeyInfo.setPassword(password);
            		return oneKeyInfo;
            	}
            	return null;
            }else {
            	LogUtil.d(TAG, "imsi = " + imsi+",simoperator = "+simoperator+",networkoperator = "+networkoperator);
                String retData = HttpUtil.handleErrorRetStr(response);
                oneKeyInfo = new SmsOneKeyInfo();
                oneKeyInfo.setErrorMessage(retData);
                return  oneKeyInfo;
            }
        } catch (HttpUtilException e) {
            LogUtil.e(TAG,"getOneKeyRegisterDataNew",e);
        }
        return oneKeyInfo;
    }
    
    /**
     * Queries the result of an SMS one-key registration by its token id; a 200 whose parser
     * returns null becomes USS_200, otherwise the parser's or error mapper's string is returned.
     */
    public static String getOneKeyRegisterResultNew(Context context,String tokenid) {
        HttpResponse response = null;
        int status = 0;
        String error = null;
        String params[] = {"k",tokenid,"type", "1"};
        
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String target = "accounts/1.4/user/q/sms";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);      
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
            status = response.getStatusLine().getStatusCode();
            if(status == 200){
            	error = HttpParser.parseOneKeyRegisterResult(response);
            	if (error == null)
            		return USS_200 ;
            }else {
            	error = HttpUtil.handleErrorRetStr(response);
            }
        } catch (HttpUtilException e) {
            // A thrown request returns USS_ERROR directly rather than falling through to the null
            // error.
            LogUtil.e(TAG,"getOneKeyRegisterResultNew",e);
            return USS_ERROR;
        }
        return error ;
    }
    
    /**
     * Sets a new password after verification: type is sent as its decimal text with the code, and
     * the account goes in the path query; a missing device id returns STATUS_201 before any
     * request.
     */
    public static int modifyPassword(Context context,String username,int type,String code,String password,String areacode){
    	HttpResponse response = null;
    	String imei = DeviceInfoUtil.getDeviceId(context);
        if(imei == null)
        	return STATUS_201;
        String name = getType(username);
        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceidType = DeviceInfoUtil.getDeviceidType(context);
        String osVersion = DeviceInfoUtil.getOsVersion(context);
        String params[] = {"type", String.valueOf(type),
        		"verifycode", code,
                "password", password, 
                "deviceidtype", deviceidType, 
                "deviceid", imei,
                "source", source,
                "areacode", areacode,
                "osVersion", osVersion,
                "lang", lang
                };
        
		String hostUrl = ServerInfo.queryServerUrl(context,
		        "uss");
		String[] datas = { name, username };
		String target = "accounts/1.4/mpwd?" + HttpUtil.urlencode(datas);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
			        target, params, headers);
			// The status mapping runs inside the try, so only HttpUtilException from the request
			// is turned into STATUS_ERROR.
			return HttpUtil.handleStatusCodeRetInt(response);
		} catch (HttpUtilException e) {
			LogUtil.e(TAG, "modifyPassword", e);
			return STATUS_ERROR;
		}
    }
    
    /**
     * Requests a registration verification code for a phone number, optionally prefixed with "+":
     * the first three characters are taken as the area code, for example "+49123" gives "+49" and
     * "123"; without "+" the area code is empty.
     */
    public static ResponseResult getRegistByPhoneVC(Context context, String username) {
    	String areacode = "";
    	String phone = "" ;
    	if (username.startsWith("+")) {
    		areacode = username.substring(0, 3);
    		phone = username.substring(3, username.length());
    	} else {
    		phone = username;
    	}
    	int getVerifyType = 1;
		HttpResponse response = null;
		// The type is computed from the phone part, so it is "msisdn" unless that part contains
		// "@".
		String name = getType(phone);

		String lang = DeviceInfoUtil.getLanguage(context);

		String params[] = {	"type",
				String.valueOf(getVerifyType),
				"lang", lang,						
				"areacode", areacode};

		String hostUrl = ServerInfo.queryServerUrl(context,
				"uss");
		String[] datas = { name, phone };
		String target = "accounts/1.4/sendVerifyCode?"
				+ HttpUtil.urlencode(datas);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		
		try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "getRegistByPhoneVC", e);
            return ResponseResult.EXCEPTION;
        }
		// When the parsed error is empty, the HTTP status becomes the code text, for example 200
		// gives "200", before ResponseResult.getResponse maps it.
		String error = HttpParser.parseError(response);
        int statusCode = response.getStatusLine().getStatusCode();
        if (TextUtils.isEmpty(error)) {
        	error = Integer.toString(statusCode);
        }
		return ResponseResult.getResponse(error);
	}
    
    
    /**
     * Requests a registration verification code for an email account on the same sendVerifyCode
     * path, with type 1 and an empty area code, and maps the reply the same way as
     * getRegistByPhoneVC.
     */
    public static ResponseResult getRegistByEmailVC(Context context, String username, String password) {
    	String areacode = "";
    	String email = username ;

    	int getVerifyType = 1;
		HttpResponse response = null;
		String name = getType(email);

		String lang = DeviceInfoUtil.getLanguage(context);

		String params[] = {	"type",
				String.valueOf(getVerifyType),
				"lang", lang,
				"areacode", areacode
				};

		String hostUrl = ServerInfo.queryServerUrl(context,
				"uss");
		String[] datas = { name, email };
		String target = "accounts/1.4/sendVerifyCode?"
				+ HttpUtil.urlencode(datas);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		
		try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "getRegistByEmailVC", e);
            return ResponseResult.EXCEPTION;
        }
		// An empty error string falls back to the numeric status text, as in getRegistByPhoneVC.
		String error = HttpParser.parseError(response);
        int statusCode = response.getStatusLine().getStatusCode();
        if (TextUtils.isEmpty(error)) {
        	error = Integer.toString(statusCode);
        }
		return ResponseResult.getResponse(error);
	}
    
    /**
     * Requests a verification code of the given type; types 4 and 5 additionally send the ticket
     * as "lpsutgt", and every other type omits it.
     */
    public static int getVerifyCode(Context context, String username,
            int getVerifyType, String countrycode, String tgt){
    	HttpResponse response = null;
        String name = getType(username);
        String lang = DeviceInfoUtil.getLanguage(context);

        String[] params = null;
        if (getVerifyType == 5 || getVerifyType == 4 ) {
            String tmpparams[] = { "type",
                    String.valueOf(getVerifyType), "lang", lang, "areacode", countrycode,
                    "lpsutgt", tgt};
            params = tmpparams;
        } else {
            String tmpparams[] = { "type",
                    String.valueOf(getVerifyType), "lang", lang, "areacode", countrycode};
            params = tmpparams;
        }
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String[] datas = { name, username };
        String target = "accounts/1.4/sendVerifyCode?" 
        	+ HttpUtil.urlencode(datas);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "getVerifyCode", e);
            return STATUS_ERROR;
        }
        return HttpUtil.handleStatusCodeRetInt(response);
    }
    
    /**
     * Checks a received code against the server; only type, code and area code are sent, without
     * language, source or device fields.
     */
    public static int ValidVerifyCode(Context context,String username,int type,String code,String countrycode){
        HttpResponse response = null;
        String name = getType(username);
        String params[] = {"type", String.valueOf(type), "code",
                code,"areacode",countrycode};
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String[] datas = { name, username };
        String target = "accounts/1.4/verifySendCode?"
                + HttpUtil.urlencode(datas);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "ValidVerifyCode", e);
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return HttpUtil.handleStatusCodeRetInt(response);
    }
    
    /**
     * Moves an account to a new name: the old and new names and area codes, the password and the
     * code for the new name all go in the body; a missing device id returns STATUS_201.
     */
    public static int changeAccount(Context context, String name,
                        String tgt, String password, String areacode,
                        String newname, String code, String newareacode) {
        HttpResponse response = null;
        String imei = DeviceInfoUtil.getDeviceId(context);
        if (imei == null)
            return STATUS_201;
        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceIdType = DeviceInfoUtil.getDeviceidType(context);
        String osVersion = DeviceInfoUtil.getOsVersion(context);

        String params[] = { "oaccount", name,
                "naccount", newname,
                "password", password,
                "ncode", code,
                "oareacode", areacode,
                "nareacode", newareacode,
                "deviceidtype", deviceIdType, 
                "deviceid", imei,
                "source", source,
                "lang", lang,
                "osversion", osVersion};
        
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String target = "accounts/1.4/changeAccount";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                    target, params, headers);
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "changeAccount", e);
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return HttpUtil.handleStatusCodeRetInt(response);
    }
    
    /**
     * Links another account to the one identified by tgt, sending the other account's name and
     * code; a missing device id returns STATUS_201 before any request.
     */
    public static int bindAccount(Context context, String tgt,String asname,String ascode,String areacode){
    	HttpResponse response = null;
        String imei = DeviceInfoUtil.getDeviceId(context);
        if(imei == null)
        	return STATUS_201;
        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceIdType = DeviceInfoUtil.getDeviceidType(context);
        String osVersion = DeviceInfoUtil.getOsVersion(context);
        String params[] = { "lpsutgt", tgt,
                "asaccount", asname, 
                "ascode", ascode,
                "deviceidtype", deviceIdType, 
                "deviceid", imei,
                "source", source,
                "areacode", areacode,
                "lang", lang,
                "osversion" ,osVersion
                };
        
		String hostUrl = ServerInfo.queryServerUrl(context,
		        "uss");
		String target = "accounts/1.4/bindAccount";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", CONTENTTYPE);
		
		try {
			response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
			        target, params, headers);
		} catch (HttpUtilException e) {
			LogUtil.d(TAG, "bindAccount", e);
			e.printStackTrace();
			return STATUS_ERROR;
		}
		return HttpUtil.handleStatusCodeRetInt(response);
    }

    /**
     * Logs in with a verification code instead of a password: a leading "+" and the next two
     * characters are dropped from the name, for example "+49123" becomes "123", and the area code
     * is sent separately.
     */
    public static String regLogin(Context context, String username,
                                        String code, String areacode) {
        String name = username;
        if(name.startsWith("+")){
        	name = name.substring(3, name.length());
        }
    	HttpResponse response = null;
        int status = 0;
        String error = null;

        String imei = DeviceInfoUtil.getDeviceId(context);
        if (imei == null)
            return USS_201;

        String type = getType(name);

        String lang = DeviceInfoUtil.getLanguage(context);
        String source = DeviceInfoUtil.getSource(context);
        String deviceidType = DeviceInfoUtil.getDeviceidType(context);
        String devicecategory = DeviceInfoUtil.getDeviceCategory(context);
        String devicevendor = DeviceInfoUtil.getDeviceVendor(context);
        String devicefamily = DeviceInfoUtil.getDeviceFamily(context);
        String devicemodel = DeviceInfoUtil.getDeviceModel(context);
        String osversion = DeviceInfoUtil.getOsVersion(context);
        String imsi = DeviceInfoUtil.getSubscriberId(context);
        String[] params = { "lang", lang,
                "code", code,
                "source", source,
                "deviceidtype", deviceidType,
                "deviceid", imei,
                "devicecategory", devicecategory,
                "devicevendor", devicevendor,
                "devicefamily", devicefamily,
                "devicemodel", devicemodel,
                "osversion", osversion,
                "imsi", imsi,
                "areacode", areacode
                };
        
        String hostUrl = ServerInfo.queryServerUrl(context,
                "uss");
        String[] datas = {type,name};
        String target = "accounts/1.4/regLogin?" + HttpUtil.urlencode(datas);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", CONTENTTYPE);
        try {
            response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
                             target, params, headers);
            // Status handling mirrors getTgtData: 200 goes to parseTgtData with null meaning
            // USS_200, other codes to handleErrorRetStr.
            status = response.getStatusLine().getStatusCode();
	        if (status == 200) {
	            error = HttpParser.parseTgtData(response);
	            if(error == null)
	                error = USS_200 ;
	        } else {
	        	error = HttpUtil.handleErrorRetStr(response);
	        	LogUtil.d(TAG, "regLogin failed: " + error); 
	        }
        } catch (HttpUtilException e) {
            LogUtil.d(TAG, "regLogin", e);
            e.printStackTrace();
            return USS_ERROR;
        }
        return error ;
    }
    
    /**
     * Looks up the account's uid with no body params and reports true only when
     * HttpJsonParser.parserIntError returns 103; every other code and a thrown request give false.
     */
    public static boolean isAccountCanUse(Context context, String username){
    	 String hostUrl = ServerInfo.queryServerUrl(context,
	             "uss");
    	 String name = getType(username);
	     String[] datas = { name, username };
	     String target = "accounts/1.4/getUid?" + HttpUtil.urlencode(datas);
	     Map<String, String> headers = new HashMap<String, String>();
	     headers.put("Content-Type", CONTENTTYPE);
	     HttpResponse response ;
	     try {
	    	response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
	         		 			target, null, headers);
	    	int ret = HttpJsonParser.parserIntError(response);
	    	if(ret == 103){
	    		LogUtil.d(TAG, "isAccountCanUse:can use this account = " + username); 
	    		return true;
	    	} else{
	    	    return false;
	    	}
	     } catch (HttpUtilException e) {
             LogUtil.d(TAG, "isAccountUsed", e);
             e.printStackTrace();
             return false;
         }
    }
    
    /**
     * Sends the same getUid request as isAccountCanUse but returns the parsed int unchanged, or -1
     * when the request throws.
     */
    public static int isAccountExist(Context context, String username){
   	 String hostUrl = ServerInfo.queryServerUrl(context,
	             "uss");
   	 String name = getType(username);
	     String[] datas = { name, username };
	     String target = "accounts/1.4/getUid?" + HttpUtil.urlencode(datas);
	     Map<String, String> headers = new HashMap<String, String>();
	     headers.put("Content-Type", CONTENTTYPE);
	     HttpResponse response ;
	     try {
	    	 response = HttpUtil.request(HttpUtil.RequestMethod.POST, hostUrl,
	         		 			target, null, headers);
	    	 int ret = HttpJsonParser.parserIntError(response);
	    	 LogUtil.d(TAG, "isAccountExist exist = " + ret); 
	    	 return ret;
	     } catch (HttpUtilException e) {
            LogUtil.d(TAG, "isAccountExist", e);
            e.printStackTrace();
            return -1;
         }
   }
	
   /**
    * Fetches game-center entries into the caller's list and, on success, records the current UTC
    * seconds in DataCache so the next call sends them as "lastTime".
    */
   public static boolean getGameCenterUrl(Context context,String realmid,String pn,List<FloatViewInfo> gameurlinfo){
	   boolean rtv = false;
	   HttpResponse response = null;
	   String lastvisittime = DataCache.getInstance().getLastTimeVisit(context);
	   // A first call with nothing stored sends "0" as the last visit time.
	   if(lastvisittime == null)
		   lastvisittime = "0";
	   String[] params = { "op", "api_link_detail",
			               "pn",pn,
			               "realm",realmid,
			               "lastTime",lastvisittime,
			               "from","gamesdk"  
						};
       String   hostUrl = "http://games.example/";
       String target = "3g_interface.php";
       Map<String, String> headers = new HashMap<String, String>();
       headers.put("Content-Type", CONTENTTYPE);
	   try {
			response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl,
			        target, params, headers);
			} catch (HttpUtilException e) {
				LogUtil.d(TAG, "getGameCenterUrl", e);
				e.printStackTrace();
				return rtv;
			}
	    // parserGameCenterInfo fills gameurlinfo and reports success; a false result leaves the
	    // stored visit time unchanged, so the same "lastTime" is sent again next time.
	    rtv = HttpJsonParser.parserGameCenterInfo(response, gameurlinfo);
	    if(rtv){
	    	String lastTime = Long.toString(Utility.getUTCCurrentSeconds());
	    	DataCache.getInstance().setLastTimeVisit(
		                context,lastTime);
	    }
		return rtv;
   }
}
