/*
 * Wraps account-server operations as static calls: registration, login and service tickets, user
 * info, passwords, verification codes, account binding and one-key SMS registration. Each call
 * gathers device and locale values, sends one request to the "uss" server address through
 * HttpHelper, and turns the response into a code, string or object. Request parameters are flat
 * String arrays of alternating names and values, and account-keyed endpoints put the account into
 * the query under the name chosen by accountType. Every request method catches RequestException
 * and reports failure in its return value: int methods return negative codes such as -201, -202
 * and -203, and String methods return matching "USS-0x02xx" strings, otherwise passing the
 * server's parsed error through. Calls that read the ticket stored in AccountStore under "TgtData"
 * for an account return the -202 or "USS-0x0202" value until that ticket has been saved.
 */
package com.lenovo.lsf.lenovoid.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;
import com.lenovo.lsf.lenovoid.util.ReflectUtil;
import com.lenovo.lsf.lenovoid.util.TelephonyUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public final class ServerApi {
    private static String accountType(String account) {
        String accountTyp = "msisdn";
        if (account != null && account.contains("@")) {
            accountTyp = "email";
        }
        return accountTyp;
    }

    /**
     * Registers a new account for this device and returns the result code from parseResultCode. It
     * returns -201 before any request when no device UUID is available, and -203 when the request
     * throws. The ticket and captcha go in the "t" and "c" fields, and "getcode" is always sent as
     * "n".
     */
    public static int registerAccount(Context context, String account, String pwd, String ticket, String captcha, String location) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return -201;
        }
        String accountType = accountType(account);
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String deviceCategory = DeviceInfo.getPlaceholderName();
        String deviceVendor = DeviceInfo.getManufacturer();
        String deviceFamily = DeviceInfo.getPlaceholderValue();
        String deviceModel = DeviceInfo.getModel();
        String osVersion = DeviceInfo.getOsVersion();
        String imsi = DeviceInfo.getSubscriberId(context);
        // The array alternates names and values, so its length must stay even. Inserting a field
        // means adding both a name and a value here, or every later name and value pair shifts by
        // one.
        String[] arrparam = new String[]{"lang", lang, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "devicecategory", deviceCategory, "devicevendor", deviceVendor, "devicefamily", deviceFamily, "devicemodel", deviceModel, "osversion", osVersion, "getcode", "n", "t", ticket, "c", captcha, "reglocation", location, "password", pwd, "imsi", imsi};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            // The account and its type travel in the query string, while the password and device
            // fields go in the form body given by arrparam and the urlencoded Content-Type header.
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.2/user/newdevice?" + HttpHelper.buildQuery(new String[]{accountType, account}), arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "registerAccount", e);
            return -203;
        }
        // Only a response reaches this line. Its outcome comes from HttpHelper.parseResultCode, so
        // callers see either the server's code or the negative local codes returned above.
        return HttpHelper.parseResultCode(resp);
    }

    /**
     * Obtains a login ticket (TGT) for the account. When aflag is true, the encrypted password is
     * sent as "onekpass" to the get2 endpoint; otherwise it is sent as "password" to get. On HTTP
     * 200 it returns the parsed ticket, or "USS-0x0200" if parsing yields null. Any other status
     * returns the parsed error code. "USS-0x0201" means no device UUID, and "USS-0x0203" means the
     * request threw.
     */
    public static String getTgtData(Context context, String account, String mEncrypPwd, boolean aflag) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return "USS-0x0201";
        }
        String accountType = accountType(account);
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String deviceCategory = DeviceInfo.getPlaceholderName();
        String deviceVendor = DeviceInfo.getManufacturer();
        String deviceFamily = DeviceInfo.getPlaceholderValue();
        String deviceModel = DeviceInfo.getModel();
        String osVersion = DeviceInfo.getOsVersion();
        String imsi = DeviceInfo.getSubscriberId(context);
        // Unlike registerAccount, this body also sends "osname" fixed to "Android". The name of
        // the password field depends on aflag, which must match the endpoint chosen below.
        String[] arrparam = new String[]{"lang", lang, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "devicecategory", deviceCategory, "devicevendor", deviceVendor, "devicefamily", deviceFamily, "devicemodel", deviceModel, "osversion", osVersion, "osname", "Android", aflag ? "onekpass" : "password", mEncrypPwd, "imsi", imsi};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), aflag ? "authen/1.2/tgt/user/get2?" + HttpHelper.buildQuery(new String[]{accountType, account}) : "authen/1.2/tgt/user/get?" + HttpHelper.buildQuery(new String[]{accountType, account}), arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getTgtData", e);
            return "USS-0x0203";
        }
        String ticket;
        // A ticket is parsed only on HTTP 200. Every other status is handed to parseErrorCode, so
        // a non-200 reply never comes back as a ticket.
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            ticket = ResponseParser.parseTicketInfo(resp);
            if (ticket == null) {
                return "USS-0x0200";
            }
            return ticket;
        }
        return HttpHelper.parseErrorCode(resp);
    }

    /**
     * Exchanges a token for a TGT, without an account or password. The token is sent as
     * "passvalue" with "passtype" set to "lpsust", and realIdentify is sent as "realm". The result
     * conventions match getTgtData.
     */
    public static String addAccountByToken(Context context, String realIdentify, String ssToken) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return "USS-0x0201";
        }
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String deviceCategory = DeviceInfo.getPlaceholderName();
        String deviceVendor = DeviceInfo.getManufacturer();
        String deviceFamily = DeviceInfo.getPlaceholderValue();
        String deviceModel = DeviceInfo.getModel();
        String imsi = DeviceInfo.getSubscriberId(context);
        String[] arrparam = new String[]{"lang", lang, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "devicecategory", deviceCategory, "devicevendor", deviceVendor, "devicefamily", deviceFamily, "devicemodel", deviceModel, "imsi", imsi, "passtype", "lpsust", "passvalue", ssToken, "realm", realIdentify};
        HttpResponse resp = null;
        try {
            // Passing null headers leaves the Content-Type to HttpHelper's defaults, unlike most
            // POSTs in this class.
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "authennoup/1.0/tgt/getbypass", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "addAccountByToken", e);
            return "USS-0x0203";
        }
        String result;
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            result = ResponseParser.parseTicketInfo(resp);
            if (result == null) {
                return "USS-0x0200";
            }
            return result;
        }
        return HttpHelper.parseErrorCode(resp);
    }

    /**
     * Logs in or binds through a third-party account. onekeyflag changes the password field
     * ("onekpass" or "password"), the name field ("name" or "thirdpartyname"), the endpoint, the
     * success parser and the error parser together. Returns a ticket string on HTTP 200,
     * "USS-0x0200" if it cannot be parsed, and an error string otherwise.
     */
    public static String bindThirdPartyAccount(Context context, String account, String pwd, String app_key, String token, String token_secret, String version, String userName, String thirdDesc, boolean onekeyflag, int registFlag) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return "USS-0x0201";
        }
        String accountType = accountType(account);
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String deviceCategory = DeviceInfo.getPlaceholderName();
        String deviceVendor = DeviceInfo.getManufacturer();
        String deviceFamily = DeviceInfo.getPlaceholderValue();
        String deviceModel = DeviceInfo.getModel();
        String imsi = DeviceInfo.getSubscriberId(context);
        // registFlag is sent as its decimal text, so 1 becomes "1". A null thirdDesc is sent as an
        // empty string so that the "thirddesc" field is always present.
        String[] arrparam = new String[]{"lang", lang, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "devicecategory", deviceCategory, "devicevendor", deviceVendor, "devicefamily", deviceFamily, "devicemodel", deviceModel, "imsi", imsi, onekeyflag ? "onekpass" : "password", pwd, onekeyflag ? "name" : "thirdpartyname", userName, "appkey", app_key, "accesstoken", token, "refreshtoken", token_secret, "oauthversion", version, "regist", String.valueOf(registFlag), "thirddesc", thirdDesc == null ? "" : thirdDesc};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), onekeyflag ? "authen/1.4/tgt/user/get2?" + HttpHelper.buildQuery(new String[]{accountType, account}) : "authenthird/1.0/thirdLoginBind?" + HttpHelper.buildQuery(new String[]{accountType, account}), arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "bindingThirdPartyAccount", e);
            return "USS-0x0203";
        }
        // This null check returns the same code as a thrown request, "USS-0x0203".
        if (resp == null) {
            return "USS-0x0203";
        }
        String result;
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            // The one-key endpoint's body is read with parseTicketInfo, and the third-party bind
            // endpoint's body is read with parseTicketJson. Swapping flag and parser would misread
            // the body.
            result = onekeyflag ? ResponseParser.parseTicketInfo(resp) : ResponseParser.parseTicketJson(resp);
            if (result == null) {
                return "USS-0x0200";
            }
            return result;
        }
        // Errors follow the same split: the one-key path uses HttpHelper.parseErrorCode, and the
        // bind path uses the JSON error parser.
        if (onekeyflag) {
            return HttpHelper.parseErrorCode(resp);
        }
        return HttpJsonParser.parseErrorResponse(resp);
    }

    /**
     * Looks up app key information for a third-party platform named by platValue. Returns the
     * parsed AppKeyInfo on HTTP 200. Returns null when the request throws or the status is not
     * 200, and in the second case the server error is only logged.
     */
    public static AppKeyInfo getAppKey(Context context, String platValue) {
        String lang = DeviceInfo.getLocale(context);
        String imsi = DeviceInfo.getSubscriberId(context);
        String[] arrparam = new String[]{"lang", lang, "thirdname", platValue, "imsi", imsi};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "thirdparty/1.2/user3rd/getappkey", arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getAppKey", e);
            return null;
        }
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return ResponseParser.parseKeyValue(resp);
        }
        Logger.info("LenovoIdServerApi", "getAppKey Error = " + HttpHelper.parseErrorCode(resp));
        return null;
    }

    /**
     * Renews the stored TGT for the account. It reads the current TGT from AccountStore under
     * "TgtData", returns "USS-0x0202" if none is stored, and otherwise posts it as "lpsutgt". On
     * HTTP 200 it returns the text from parseTicketUserid, or "USS-0x0200" if that is null. This
     * method does not write the new value back to the store.
     */
    public static String getNewTgtData(Context context, String account) {
        String tgt = AccountStore.getInstance().getSecureValue(context, "TgtData", account);
        if (tgt == null) {
            return "USS-0x0202";
        }
        String lang = DeviceInfo.getLocale(context);
        String[] arrparam = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", lang, "lpsutgt", tgt};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "authen/1.2/tgt/renew", arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getNewTgtData", e);
            return "USS-0x0203";
        }
        // Any non-200 status is turned into an error string before the body is parsed.
        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return HttpHelper.parseErrorCode(resp);
        }
        String retbody = ResponseParser.parseTicketUserid(resp);
        if (retbody == null) {
            return "USS-0x0200";
        }
        return retbody;
    }

    /**
     * Requests a service ticket for a realm with a TGT supplied by the caller, not read from the
     * store, plus the caller's package name, package signature and app id. This is a GET, so the
     * parameters presumably go in the query. Success requires a non-empty parsed ticket.
     */
    public static String getStCredentialByServer(Context context, String realm, String mLpsuTgt, String packageName, String packageSign, String appId) {
        String ticket;
        if (mLpsuTgt == null) {
            return "USS-0x0202";
        }
        String source = DeviceInfo.getUserAgent(context);
        String lang = DeviceInfo.getLocale(context);
        String[] arrparam = new String[]{"source", source, "lang", lang, "lpsutgt", mLpsuTgt, "realm", realm, "packagename", packageName, "packagesign", packageSign, "appname", appId};
        HttpResponse resp = null;
        Logger.info("LenovoIdServerApi", "getbycredential realid = " + realm);
        try {
            resp = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "authen/1.2/st/getbycredential", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getStCredentialByServer", e);
            return "USS-0x0203";
        }
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            ticket = ResponseParser.parseLpsTicketResponse(resp);
            // LenovoIdUtils.isEmpty is used rather than a null check, so an empty parsed ticket is
            // also reported as "USS-0x0200".
            if (LenovoIdUtils.isEmpty(ticket)) {
                return "USS-0x0200";
            }
            return ticket;
        }
        return HttpHelper.parseErrorCode(resp);
    }

    /**
     * Requests a service ticket for a realm with the TGT stored for the account. It returns
     * "USS-0x0202" when no TGT is stored, "USS-0x0203" when the request throws, the parsed error
     * on non-200, and "USS-0x0200" for an empty ticket.
     */
    public static String getStData(Context context, String realm, String account) {
        String tgt = AccountStore.getInstance().getSecureValue(context, "TgtData", account);
        if (tgt == null) {
            return "USS-0x0202";
        }
        String[] arrparam = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", tgt, "realm", realm, ""};
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "authen/1.2/st/get", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getStData", e);
            return "USS-0x0203";
        }
        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return HttpHelper.parseErrorCode(resp);
        }
        String st = ResponseParser.parseLpsTicketResponse(resp);
        if (LenovoIdUtils.isEmpty(st)) {
            return "USS-0x0200";
        }
        return st;
    }

    /**
     * Changes the password, sending the old and new values in the body and the user name in the
     * query under its accountType name. No device UUID is needed here. The result is -203 on a
     * request failure and otherwise the code from parseResultCode.
     */
    public static int setPasswdInfo(Context context, String oldpassword, String newpassword, String userName) {
        String accountType = accountType(userName);
        String[] arrparam = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "password", oldpassword, "newpassword", newpassword};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.2/passwd/modify?" + HttpHelper.buildQuery(new String[]{accountType, userName}), arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "setPasswdInfo", e);
            return -203;
        }
        return HttpHelper.parseResultCode(resp);
    }

    /**
     * Fetches user info with a token and realm. It always returns a UserInfo object: on HTTP 200
     * it is filled by parseIdentityInfo, and on failure its error code is set instead. A thrown
     * request gives "USS-0x0203", and an error body that parses to empty text gives "USS-0x0200".
     */
    public static UserInfo getUserInfoByToken(Context context, String ssToken, String realId) {
        String lang = DeviceInfo.getLocale(context);
        String[] arrparam = new String[]{"lang", lang, "realm", realId, "lpsust", ssToken};
        new HashMap<String, String>().put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        UserInfo userInfo = new UserInfo();
        try {
            resp = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "verifyst/1.2/getuserinfo", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getUserInfoByToken", e);
            userInfo.setErrorCode("USS-0x0203");
            return userInfo;
        }
        UserInfo userInfo2;
        // Only a 200 reply is read as identity data. The error parser's text is stored as-is, so
        // callers check the error code to tell success from failure.
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            userInfo2 = HttpJsonParser.parseIdentityInfo(resp, userInfo);
        } else {
            String errorresult = HttpJsonParser.parseErrorResponse(resp);
            if (TextUtils.isEmpty(errorresult)) {
                userInfo.setErrorCode("USS-0x0200");
                userInfo2 = userInfo;
            } else {
                userInfo.setErrorCode(errorresult);
                userInfo2 = userInfo;
            }
        }
        return userInfo2;
    }

    /**
     * Fetches user info with a TGT. A non-null mLpsuTgt takes priority over the TGT stored for the
     * account. Apart from that lookup, success and error handling match getUserInfoByToken, and
     * the error text is also logged at debug level.
     */
    public static UserInfo getUserInfoByTgt(Context context, String account, String mLpsuTgt) {
        String[] arrparam;
        HttpResponse resp;
        UserInfo userInfo = new UserInfo();
        String tgt = mLpsuTgt;
        if (tgt == null) {
            tgt = AccountStore.getInstance().getSecureValue(context, "TgtData", account);
        }
        if (tgt == null) {
            userInfo.setErrorCode("USS-0x0202");
            return null;
        }
        arrparam = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", tgt};
        resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "autheninfo/1.2/getuserinfobytgt", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getUserInfoByTgt", e);
            userInfo.setErrorCode("USS-0x0203");
            return userInfo;
        }
        UserInfo userInfo2;
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            userInfo2 = HttpJsonParser.parseIdentityInfo(resp, userInfo);
        } else {
            String errorresult = HttpJsonParser.parseErrorResponse(resp);
            Logger.debug("LenovoIdServerApi", "getUserInfoByTgt error = " + errorresult);
            if (TextUtils.isEmpty(errorresult)) {
                userInfo.setErrorCode("USS-0x0200");
                userInfo2 = userInfo;
            } else {
                userInfo.setErrorCode(errorresult);
                userInfo2 = userInfo;
            }
        }
        return userInfo2;
    }

    /**
     * Logs out the given TGT at the server and returns parseResultCode's value, or -203 if the
     * request throws. It uses the TGT passed in and never touches AccountStore.
     */
    public static int logout(Context context, String tgt) {
        String[] arrparam = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", tgt};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "authen/1.2/clientlogout", arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "logout", e);
            return -203;
        }
        return HttpHelper.parseResultCode(resp);
    }

    /**
     * Downloads a captcha image identified by tValue and decodes it into a Drawable. It returns
     * null for a non-200 status, a null body, a request or IO failure, and whenever
     * Drawable.createFromStream cannot decode the bytes.
     */
    public static Drawable captGetImage(Context context, String tValue) {
        String source = DeviceInfo.getUserAgent(context);
        HttpResponse response = null;
        String[] arrparam = new String[]{"source", source, "lang", DeviceInfo.getLocale(context), "t", tValue};
        try {
            response = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "capt/1.2/getimage", arrparam, null);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            // The whole entity is read into memory before decoding, so the stream given to
            // createFromStream is a plain in-memory copy.
            byte[] byteArray = EntityUtils.toByteArray(response.getEntity());
            if (byteArray == null) {
                return null;
            }
            InputStream inputStream = new ByteArrayInputStream(byteArray);
            return Drawable.createFromStream(inputStream, "");
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "captGetImage", e);
        } catch (IOException e2) {
            Logger.error("LenovoIdServerApi", "captGetImage", e2);
        }
        return null;
    }

    /**
     * Finds a five-character operator code for the SIM. It first filters TelephonyManager's SIM
     * operator through pickOperatorCode, with imsi as the fallback, and returns the trimmed result
     * if it is non-empty. Only when that result is null does it try the platform's MultiSIMUtils
     * class through reflection and take the first five characters of slot 0's subscriber id, then
     * slot 1's. A result that is non-null but blank after trimming skips the reflection and is
     * returned as an empty string.
     */
    private static String getImsiPrefix(Context context, String imsi) {
        String simOperator = pickOperatorCode(imsi, ((TelephonyManager) context.getSystemService("phone")).getSimOperator());
        if (simOperator != null) {
            simOperator = simOperator.trim();
        }
        if (!TextUtils.isEmpty(simOperator)) {
            return simOperator;
        }
        if (simOperator == null) {
            // If the reflective class or its getDefault method is unavailable, instance is null
            // and the method returns null.
            Object instance = ReflectUtil.invokeStaticMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
            if (instance == null) {
                return null;
            }
            String temp = (String) ReflectUtil.invokeMethod(instance, "getSubscriberId", new Class[]{Integer.TYPE}, Integer.valueOf(0));
            // A subscriber id is used only if it is longer than five characters. For example, an
            // id of "12345" is skipped and an id of "123456789" yields "12345". When neither slot
            // qualifies, simOperator, which is null here, is returned.
            if (temp == null || temp.length() <= 5) {
                temp = (String) ReflectUtil.invokeMethod(instance, "getSubscriberId", new Class[]{Integer.TYPE}, Integer.valueOf(1));
                if (temp == null || temp.length() <= 5) {
                    return simOperator;
                }
                return temp.substring(0, 5);
            }
            simOperator = temp.substring(0, 5);
        }
        return simOperator;
    }

    /**
     * Chooses an operator code from an operator string, falling back to the IMSI. For a null or
     * blank operator it returns the IMSI's first five characters when the IMSI is longer than
     * five, else null. A single value without a comma is returned unchanged. For a comma list, the
     * first entry containing "46" anywhere wins: "31026,46002" gives "46002", and "31046,x" gives
     * "31046".
     */
    private static String pickOperatorCode(String imsi, String netWorkOperator) {
        if (netWorkOperator == null || netWorkOperator.trim().length() <= 0) {
            if (imsi == null || imsi.length() <= 5) {
                return null;
            }
            return imsi.substring(0, 5);
        } else if (!netWorkOperator.contains(",")) {
            return netWorkOperator;
        } else {
            String[] arr = netWorkOperator.split(",");
            // split drops trailing empty strings, so an operator string of only commas, such as
            // ",", gives an empty array and takes this IMSI fallback.
            if (arr.length <= 0) {
                if (imsi == null || imsi.length() <= 5) {
                    return null;
                }
                return imsi.substring(0, 5);
            } else if (arr[0].contains("46")) {
                return arr[0];
            } else {
                // A list with only one entry (e.g. "12345,") has no second entry to try and
                // yields null.
                if (arr.length > 1 && arr[1].contains("46")) {
                    return arr[1];
                }
                return null;
            }
        }
    }

    /**
     * Starts one-key SMS registration. It picks an IMSI (slot 0 if non-empty, else slot 1, else
     * null), derives a SIM operator code and a network operator code, and generates a random
     * six-digit password. These are posted with the device fields. On HTTP 200 it returns the
     * parsed OneKeyInfo with that password attached. A missing device UUID or a non-200 status
     * gives an info object with an error message, while a thrown request or an unparseable success
     * body gives null.
     */
    public static OneKeyInfo getOneKeyRegisterData(Context context) {
        String did = DeviceInfo.getDeviceUuid(context);
        String imsi;
        OneKeyInfo info;
        if (did == null) {
            info = new OneKeyInfo();
            info.setErrorMessage("USS-0x0201");
            return info;
        }
        imsi = TelephonyUtil.getSubscriberId(context, 0);
        String imsi1 = TelephonyUtil.getSubscriberId(context, 1);
        // Slot 0 wins whenever it has a value. Empty strings from both slots are normalized to
        // null, so the later checks only see null or a real IMSI.
        if (!TextUtils.isEmpty(imsi)) {
            imsi1 = imsi;
        } else if (TextUtils.isEmpty(imsi1)) {
            imsi1 = null;
        }
        imsi = imsi1;
        String simOperator = getImsiPrefix(context, imsi);
        // The network operator goes through the same comma and "46" filtering as the SIM operator.
        // If that yields nothing, getImsiPrefix is called a second time and its result is used
        // instead.
        String networkOperator = pickOperatorCode(imsi, ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator());
        Logger.info("LenovoIdServerApi", "getNetworkOperator getSimOperator = " + networkOperator);
        if (TextUtils.isEmpty(networkOperator)) {
            networkOperator = getImsiPrefix(context, imsi);
            Logger.info("LenovoIdServerApi", "getNetworkOperator getSimOperator = " + networkOperator);
        }
        Logger.info("LenovoIdServerApi", "start imsi = " + imsi + ",simoperator = " + simOperator + ",networkoperator = " + networkOperator);
        // Besides null and empty, the literal strings "null" and "00000" are treated as unusable,
        // and the SIM operator code replaces them. The SIM operator code may itself be null.
        if (networkOperator == null || TextUtils.isEmpty(networkOperator) || "null".equals(networkOperator) || "00000".equals(networkOperator)) {
            Logger.info("LenovoIdServerApi", "use simoperator instead of networkoperator");
            networkOperator = simOperator;
        }
        String source = DeviceInfo.getUserAgent(context);
        String lang = DeviceInfo.getLocale(context);
        String pwd = null;
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String devicecategory = DeviceInfo.getPlaceholderName();
        String devicevendor = DeviceInfo.getManufacturer();
        String devicefaimly = DeviceInfo.getPlaceholderValue();
        String devicemodel = DeviceInfo.getModel();
        // nextInt(999999) gives 0 to 999998. Values below 100000 are shifted up by 100000, so the
        // password always has six digits. For example, 4242 becomes "104242", and 512345 stays
        // "512345". The range runs from 100000 to 999998.
        int tempPwd = new SecureRandom().nextInt(999999);
        if (tempPwd < 100000) {
            pwd = String.valueOf(tempPwd + 100000);
        } else {
            pwd = String.valueOf(tempPwd);
        }
        HttpResponse resp = null;
        String[] params = new String[]{"password", pwd, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "devicecategory", devicecategory, "devicevendor", devicevendor, "devicefamily", devicefaimly, "devicemodel", devicemodel, "lang", lang, "type", "1", "imsi", imsi, "so", simOperator, "no", networkOperator};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/user/new/sms", params, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getOneKeyRegisterDataNew", e);
            return null;
        }
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            OneKeyInfo oneKeyInfo = ResponseParser.parseMessage(resp);
            if (oneKeyInfo == null) {
                return null;
            }
            // The locally generated password is stored on the returned info, so the caller holds
            // the same value that was sent in the "password" field.
            oneKeyInfo.setPassword(pwd);
            return oneKeyInfo;
        }
        Logger.info("LenovoIdServerApi", "imsi = " + imsi + ",simoperator = " + simOperator + ",networkoperator = " + networkOperator);
        info = new OneKeyInfo();
        info.setErrorMessage(HttpHelper.parseErrorCode(resp));
        return info;
    }

    /**
     * Polls the result of one-key SMS registration with the key k and type "1". Returns the parsed
     * credentials on HTTP 200, "USS-0x0200" if they are null, the parsed error on other statuses,
     * and "USS-0x0203" if the request throws.
     */
    public static String getOneKeyRegisterResult(Context context, String k) {
        String[] arrparam = new String[]{"k", k, "type", "1"};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null;
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/user/q/sms", arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getOneKeyRegisterResultNew", e);
            return "USS-0x0203";
        }
        String result;
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            result = ResponseParser.parseCredentials(resp);
            if (result == null) {
                return "USS-0x0200";
            }
            return result;
        }
        result = HttpHelper.parseErrorCode(resp);
        return result;
    }

    /**
     * Sets a new password using a verification code. type and areaCode are forwarded as given,
     * with type sent as decimal text. Returns -201 without a device UUID, -203 on a request
     * failure, and otherwise parseResultCode's value.
     */
    public static int modifyPassword(Context context, String username, int type, String vcode, String password, String areaCode) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return -201;
        }
        String accountType = accountType(username);
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String osVersion = DeviceInfo.getOsVersion();
        HttpResponse resp = null;
        // The body names this field "osVersion" in mixed case, while the other methods send
        // "osversion". The server sees the name exactly as written.
        String[] params = new String[]{"type", String.valueOf(type), "verifycode", vcode, "password", password, "deviceidtype", deviceIdType, "deviceid", did, "source", source, "areacode", areaCode, "osVersion", osVersion, "lang", lang};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            resp = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/mpwd?" + HttpHelper.buildQuery(new String[]{accountType, username}), params, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "modifyPassword", e);
            return -203;
        }
        return HttpHelper.parseResultCode(resp);
    }

    /**
     * Asks the server to send a registration verification code to a phone number. A number
     * starting with "+" is split after its first three characters, so "+861234" sends areacode
     * "+86" and account "1234"; other numbers send an empty area code. Returns
     * VerifyCodeResult.EMPTY if the request throws, and otherwise the parsed result.
     */
    public static VerifyCodeResult getRegistByPhoneVC(Context context, String phoneNumber) {
        String areaCode = "";
        if (phoneNumber.startsWith("+")) {
            areaCode = phoneNumber.substring(0, 3);
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        }
        String areaS = areaCode;
        String accountType = accountType(phoneNumber);
        String lang = DeviceInfo.getLocale(context);
        HttpResponse httpResponse = null;
        String[] arrparam = new String[]{"type", String.valueOf(1), "lang", lang, "areacode", areaS};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/sendVerifyCode?" + HttpHelper.buildQuery(new String[]{accountType, phoneNumber}), arrparam, headers);
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "getRegistByPhoneVC", e);
            return VerifyCodeResult.EMPTY;
        }
        // The body is parsed whatever the status. If no code URL comes back, the HTTP status text
        // is parsed instead, so a 500 reply becomes VerifyCodeResult.parse("500").
        String codeUrl = ResponseParser.parseCodeUrlResponse(httpResponse);
        int resultCode = httpResponse.getStatusLine().getStatusCode();
        if (TextUtils.isEmpty(codeUrl)) {
            codeUrl = Integer.toString(resultCode);
        }
        return VerifyCodeResult.parse(codeUrl);
    }

    /**
     * Requests a verification code of the given type for a user. Types 4 and 5 also send the TGT
     * as "lpsutgt", while all other types omit it, so tgt may be null for them. The result is
     * parseResultCode's value or -203.
     */
    public static int getVerifyCode(Context context, String username, int type, String areaCode, String tgt) {
        String accountType = accountType(username);
        String lang = DeviceInfo.getLocale(context);
        HttpResponse httpResponse = null;
        String[] arrparam = null;
        if (type == 5 || type == 4) {
            arrparam = new String[]{"type", String.valueOf(type), "lang", lang, "areacode", areaCode, "lpsutgt", tgt};
        } else {
            arrparam = new String[]{"type", String.valueOf(type), "lang", lang, "areacode", areaCode};
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/sendVerifyCode?" + HttpHelper.buildQuery(new String[]{accountType, username}), arrparam, headers);
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "getVerifyCode", e);
            return -203;
        }
        return HttpHelper.parseResultCode(httpResponse);
    }

    /**
     * Checks a verification code the user entered against the server for the given type and area
     * code, returning parseResultCode's value or -203 if the request throws.
     */
    public static int validVerifyCode(Context context, String username, int type, String vcode, String areaCode) {
        String accountType = accountType(username);
        HttpResponse httpResponse = null;
        String[] params = new String[]{"type", String.valueOf(type), "code", vcode, "areacode", areaCode};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/verifySendCode?" + HttpHelper.buildQuery(new String[]{accountType, username}), params, headers);
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "ValidVerifyCode", e);
            e.printStackTrace();
            return -203;
        }
        return HttpHelper.parseResultCode(httpResponse);
    }

    /**
     * Moves an account from an old identifier to a new one. The password and the new account's
     * verification code are sent, each identifier with its own area code. Account identifiers go
     * in the body, not the query string. Returns -201 without a device UUID, -203 on a request
     * failure, else parseResultCode's value.
     */
    public static int changeAccount(Context context, String oAccount, String pwd, String oAreaCode, String nAccount, String nValidCode, String nAreaCode) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return -201;
        }
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String osVersion = DeviceInfo.getOsVersion();
        HttpResponse httpResponse = null;
        String[] params = new String[]{"oaccount", oAccount, "naccount", nAccount, "password", pwd, "ncode", nValidCode, "oareacode", oAreaCode, "nareacode", nAreaCode, "deviceidtype", deviceIdType, "deviceid", did, "source", source, "lang", lang, "osversion", osVersion};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/changeAccount", params, headers);
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "changeAccount", e);
            e.printStackTrace();
            return -203;
        }
        return HttpHelper.parseResultCode(httpResponse);
    }

    /**
     * Binds another account (sent as "asaccount", with code "ascode") to the account identified by
     * the supplied TGT. The return conventions are the same as changeAccount.
     */
    public static int bindAccount(Context context, String mLpsuTgt, String account, String code, String areaCode) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return -201;
        }
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String osVersion = DeviceInfo.getOsVersion();
        HttpResponse httpResponse = null;
        String[] params = new String[]{"lpsutgt", mLpsuTgt, "asaccount", account, "ascode", code, "deviceidtype", deviceIdType, "deviceid", did, "source", source, "areacode", areaCode, "lang", lang, "osversion", osVersion};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/bindAccount", params, headers);
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "bindAccount", e);
            e.printStackTrace();
            return -203;
        }
        return HttpHelper.parseResultCode(httpResponse);
    }

    /**
     * Registers or logs in with a verification code and returns a ticket string. A leading "+"
     * plus the next two characters are removed from the account, so the area code must be passed
     * separately in areaCode. On HTTP 200 it returns the parsed ticket, or "USS-0x0200" when that
     * is null. Otherwise it returns the parsed error, which is also logged.
     */
    public static String regLogin(Context context, String account, String code, String areaCode, String location, String password) {
        // The prefix is stripped before accountType runs, so the account type is chosen from the
        // remaining digits.
        if (account.startsWith("+")) {
            account = account.substring(3, account.length());
        }
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return "USS-0x0201";
        }
        String accountType = accountType(account);
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String deviceCategory = DeviceInfo.getPlaceholderName();
        String deviceVendor = DeviceInfo.getManufacturer();
        String deviceFamily = DeviceInfo.getPlaceholderValue();
        String deviceModel = DeviceInfo.getModel();
        String osVersion = DeviceInfo.getOsVersion();
        String imsi = DeviceInfo.getSubscriberId(context);
        HttpResponse httpResponse = null;
        String[] arrparam = new String[]{"lang", lang, "code", code, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "devicecategory", deviceCategory, "devicevendor", deviceVendor, "devicefamily", deviceFamily, "devicemodel", deviceModel, "osversion", osVersion, "imsi", imsi, "areacode", areaCode, "reglocation", location, "password", password};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "accounts/1.4/regLogin?" + HttpHelper.buildQuery(new String[]{accountType, account}), arrparam, headers);
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "regLogin", e);
            e.printStackTrace();
            return "USS-0x0203";
        }
        String result;
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            result = ResponseParser.parseTicketInfo(httpResponse);
            if (result == null) {
                result = "USS-0x0200";
            }
        } else {
            result = HttpHelper.parseErrorCode(httpResponse);
            Logger.info("LenovoIdServerApi", "regLogin failed: " + result);
        }
        return result;
    }

    /**
     * Asks the server whether an identifier is still free to use. Only an error code of exactly
     * 103 from parseIntError returns true. Every other code, and any request failure, returns
     * false, so a network error looks the same as "taken".
     */
    public static boolean isAccountCanUse(Context context, String pid) {
        String url = ServerUrls.getServerAddress(context, "uss");
        String accountType = accountType(pid);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;
        try {
            // Passing null parameters sends only the query string, which carries the identifier
            // under its accountType name.
            httpResponse = HttpHelper.execute(RequestMethod.POST, url, "accounts/1.4/getUid?" + HttpHelper.buildQuery(new String[]{accountType, pid}), null, headers);
            if (HttpJsonParser.parseIntError(httpResponse) != 103) {
                return false;
            }
            Logger.info("LenovoIdServerApi", "isAccountCanUse:can use this account = " + pid);
            return true;
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "isAccountUsed", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls the same getUid endpoint as isAccountCanUse but returns the raw error code from
     * parseIntError, or -203 if the request throws, leaving the caller to interpret it.
     */
    public static int isAccountExist(Context context, String pid) {
        String url = ServerUrls.getServerAddress(context, "uss");
        String accountType = accountType(pid);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, url, "accounts/1.4/getUid?" + HttpHelper.buildQuery(new String[]{accountType, pid}), null, headers);
            int error = HttpJsonParser.parseIntError(httpResponse);
            Logger.info("LenovoIdServerApi", "isAccountExist exist = " + error);
            return error;
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "isAccountExist", e);
            e.printStackTrace();
            return -203;
        }
    }

    /**
     * Lists the third-party accounts bound to the TGT. parseBindThirdInfo fills the list and
     * returns a key, where a null key means success. On success the holder carries the list and a
     * null key. On a non-null key or a thrown request the method returns null, so callers never
     * see a holder with a key set.
     */
    public static ListHolder getBindThirdList(Context context, String lpsutgt) {
        ListHolder result = new ListHolder();
        ArrayList list = new ArrayList();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "authenthird/1.0/getBindThirdList", new String[]{"lpsutgt", lpsutgt}, headers);
            result.key = HttpJsonParser.parseBindThirdInfo(httpResponse, list);
            if (result.key == null) {
                result.items = list;
                return result;
            }
            Logger.info("LenovoIdServerApi", "getBindThirdList = failed");
            return null;
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "getBindThirdList", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unbinds one third-party account, identified by tid and its platform name, from the TGT's
     * account. Returns parseIntError's code, where anything other than 0 is logged as a failure,
     * or -203 if the request throws.
     */
    public static int unbindThird(Context context, String lpsutgt, String tid, String thirdPartyName) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "authenthird/1.0/unBindThird", new String[]{"lpsutgt", lpsutgt, "tid", tid, "thirdpartyname", thirdPartyName}, headers);
            int error = HttpJsonParser.parseIntError(httpResponse);
            if (error != 0) {
                Logger.info("LenovoIdServerApi", "unbindThird failed = " + error);
            }
            return error;
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "unbindThird", e);
            e.printStackTrace();
            return -203;
        }
    }

    /**
     * Unbinds an associated account from the TGT's account. It returns -201 without a device UUID,
     * after the server address is already looked up. A null areaCode omits the "areacode" field
     * entirely instead of sending an empty value. Returns parseIntError's code or -203.
     */
    public static int unbindAccount(Context context, String lpsutgt, String asaccount, String areaCode) {
        String url = ServerUrls.getServerAddress(context, "uss");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return -201;
        }
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String[] params = null;
        if (areaCode != null) {
            params = new String[]{"lpsutgt", lpsutgt, "asaccount", asaccount, "source", source, "deviceidtype", deviceIdType, "deviceid", did, "areacode", areaCode};
        } else {
            params = new String[]{"lpsutgt", lpsutgt, "asaccount", asaccount, "source", source, "deviceidtype", deviceIdType, "deviceid", did};
        }
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, url, "accounts/1.4/unbindAccount", params, headers);
            int error = HttpJsonParser.parseIntError(httpResponse);
            if (error != 0) {
                Logger.info("LenovoIdServerApi", "unbindAccount failed = " + error);
            }
            return error;
        } catch (RequestException e) {
            Logger.warn("LenovoIdServerApi", "unbindAccount", e);
            e.printStackTrace();
            return -203;
        }
    }

    /**
     * Checks the login state of an account with its password, realm and token. It returns null on
     * HTTP 200, so null means success. Failure cases return an error string: "USS-0x0201" without
     * a device UUID, "USS-0x0203" on a request failure, or the parsed error for other statuses.
     */
    public static String checkLogState(Context context, String pid, String password, String realm, String lpsust) {
        String did = DeviceInfo.getDeviceUuid(context);
        if (did == null) {
            return "USS-0x0201";
        }
        String lang = DeviceInfo.getLocale(context);
        String source = DeviceInfo.getUserAgent(context);
        String deviceIdType = DeviceInfo.getStoredDeviceId(context);
        String[] arrparam = new String[]{"deviceid", did, "deviceidtype", deviceIdType, "lpsust", lpsust, "password", password, "source", source, "lang", lang, "realm", realm};
        String accountType = accountType(pid);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpHelper.execute(RequestMethod.POST, ServerUrls.getServerAddress(context, "uss"), "authen/1.2/user/checkLgState?" + HttpHelper.buildQuery(new String[]{accountType, pid}), arrparam, headers);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "checkLogState", e);
            return "USS-0x0203";
        }
        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return HttpHelper.parseErrorCode(httpResponse);
        }
        return null;
    }

    /**
     * Asks the server to start verifying the account, using the TGT stored for that account and
     * sending the account itself as "verifyobject". Returns -202 when no TGT is stored, -203 on a
     * request failure, and otherwise parseResultCode's value.
     */
    public static int getVerifyCodeOrLink(Context context, String account) {
        String tgt = AccountStore.getInstance().getSecureValue(context, "TgtData", account);
        if (tgt == null) {
            return -202;
        }
        String source = DeviceInfo.getUserAgent(context);
        String lang = DeviceInfo.getLocale(context);
        HttpResponse httpResponse = null;
        String[] arrparam = new String[]{"source", source, "lang", lang, "lpsutgt", tgt, "verifyobject", account};
        try {
            httpResponse = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "accounts/1.2/v/gotoverify", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "getVerifyCodeOrLink", e);
            return -203;
        }
        int resultCode = HttpHelper.parseResultCode(httpResponse);
        return resultCode;
    }

    /**
     * Confirms a phone number with the code the user received. The TGT is looked up with the phone
     * string as the account key, so it is found only if the ticket was stored under exactly that
     * phone text. Returns -202 without it, -203 on a request failure, else parseResultCode's
     * value.
     */
    public static int activePhone(Context context, String phone, String mValidCode) {
        String tgt = AccountStore.getInstance().getSecureValue(context, "TgtData", phone);
        if (tgt == null) {
            return -202;
        }
        String source = DeviceInfo.getUserAgent(context);
        String lang = DeviceInfo.getLocale(context);
        String[] arrparam = new String[]{"source", source, "lang", lang, "lpsutgt", tgt, "c", mValidCode, "msisdn", phone};
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpHelper.execute(RequestMethod.GET, ServerUrls.getServerAddress(context, "uss"), "accounts/1.2/v/verifymsisdn", arrparam, null);
        } catch (RequestException e) {
            Logger.error("LenovoIdServerApi", "activePhone", e);
            return -203;
        }
        return HttpHelper.parseResultCode(httpResponse);
    }
}
