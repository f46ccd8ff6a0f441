package com.lenovo.lsf.lenovoid.utility;

/**
 * Shared key names, request codes and status codes. The string values are stored in caches and
 * metadata, so changing one makes previously written data unreadable.
 */
public class Constants {

    /**
     * Slot indexes for dual-SIM devices: 0 is the first SIM and 1 is the second.
     */
    public static final int GEMINI_SIM_1 = 0;
    public static final int GEMINI_SIM_2 = 1;

    public static final String LENOVOID_APK_PACKAGE_NAME = "com.lenovo.lsf";

    //Get the realmid
    public static final String REALM_FIRST_KEY = "lenovoid:realm";
    /**
     * Fallback realm key, read only when lenovoid:realm is absent from the metadata.
     */
    public static final String REALM_SECOND_KEY = "lenovo.open.appid";
    /**
     * Metadata keys the host app can set to "false" to hide a third-party login.
     */
    public static final String HAS_TENCENT_QQ = "lenovo.third.tencent.qq";
    public static final String HAS_SINA_WEIBO = "lenovo.third.sina.weibo";
    // whether support multiple users
    public static final String HAS_MULTI_USER = "lenovo.multi.user";
    //Third Party Developer App Name
    public static final String THIRDPARTY_APP_NAME = "lenovoid:thirdPatyAppName";


    // lenovo user status
    public static final String LENOVOUSER_STATUS = "android.intent.action.LENOVOUSER_STATUS";
    /**
     * Status values paired with the LENOVOUSER_STATUS action.
     */
    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;
    public static final String PRE_AUTHTOKEN = "authToken";
    // authtoken  the prefix of key  in login_sdk_cache_file 
    public static final String AUTHTOKENS_AUTHTOKEN = "authtoken";
    public static final String SHOW_WELCOME = "isShowWelcome";
    public static final String FRIST_FLAG = "frist_flag";
    public static final String FRIST_QUICK_LOGIN = "frist_quick_login";
    // The Local Account Type string / passed in authTokenType
    public static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";
    public static final String CONF_HAS_SSOLOGIN = "hasSsoLogin";
    public static final String LENOVOID_HAS_LOGIN = "lenovoid_has_login";
 // Preferences Start
    public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
    public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
    public static final String PRE_AUTO_ONEKEY_LOGIN_HANDLE_BY_SELF = "auto_onekey_login_handle_by_self";

    //ipc communication sid
    public static final String IPC = "LenovoID_ipc";

    // CMCC and third parties implement the login request to the server, in order to minimize the number of requests, we try to get ST from cache.
    public static final String GET_ST_NO_FROM_CATCHE = "get_st_no_from_catche";

    // SSO successful
    public static final String AUTO_SUSS = "okbSSO";
    public static final String ERRORS = "errors";
    // userid
    public static final String USERID = "Userid";
    // TGT
    public static final String LPSUTGT = "lpsutgt";
    // Whether binding
    public static final String ISBD = "isbd";
    // TTL value
    public static final String TTL = "ttl";
    // user name
    public static final String UN = "un";
    // sso contains uc/user token , for temporary use , do not deposit to the local
    public static final String SSO = "sso";
    
    public static final String EMAIL = "email";
    public static final String EXISTED = "existed";
    
    //sina contact
    public static final String ACCESSTOKEN = "accesstoken";
    public static final String REFRESHTOKEN = "refreshtoken";
    public static final String OAUTHVERSION = "oauthversion";
    public static final String SCREENNAME = "screenname";
    public static final String TID = "tid";
    public static final String NAME = "name";
    public static final String APPKEY = "appkey";
    
    //qq contact
    public static final String THIRDDESC = "thirddesc";
    public static final String CTX = "ctx";
    public static final String PROFILEIMAGEURL = "profileimageurl";
    public static final String OTHERINFO = "otherInfo";
    public static final String REVEAL_SCREENNAME = "reveal_ScreenName";//the name of authed Information 
    
    // app verison
    public static final String VersionName = "V2.4.0.5";
    /**
     * Build code kept alongside VersionName; both are plain strings rather than numbers.
     */
    public static final String PrivateVersionCode = "20150610";

    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";

    
    
    
    //the prefix of file name
    //Output device push user information
    public static final String SID_PUSS = "PushUser";
    //local user information
    public static final String SID_LUSS = "LenovoUser";
    //configuration data
    public static final String SID_CONF = "ConfData";
    //data cache
    public static final String SID_DATA = "DataCache";
    //URL cache
    public static final String SID_URL  = "UrlCache";
    //URL data
    public static final String SID_URLDATA  = "UrlData";
    //Permission URL data
    public static final String SID_PERMISSIONURL  = "PermissionUrlData";
    //For storage directly call the login screen that develop package name,Otherwise the third application is running in the background, will cause problems
    public static final String CALL_APP_PACKAGENAME  = "CallPackageName";


    //phone number bind
    public static final String SID_VERIFICATIONSTATUS = "verificationstatus";
    //user id
    public static final String CONF_USSUSERID = "Userid";
    /**
     * Key names for the stored user record. Renaming one orphans existing stored values.
     */
    public static final String CONF_USSUSERNAME = "UserName";
    //password
    public static final String CONF_USSPASSWORD = "Password";
    //account type
    public static final String CONF_USSACCOUNTTYPE = "AccountType";
    //whether log in
    public static final String CONF_USSISLOGON = "IsLogon";
    //login time
    public static final String CONF_USSLOGINTIME = "LoginTime";
    //set password flag  
    public static final String CONF_USSISSETPASSWORD = "IsSetPassword";
    //one key flag
    public static final String CONF_ONKEY = "onkey";
    //sina app key
    public static final String CONF_WEIBO_APPKEY = "weibo_key";
    public static final String CONF_QQ_APPKEY = "qq_key";
    //weibo callback url
    public static final String CONF__WEIBO_CALLBACK_URL = "weibo_callback_url";

    //LenovoId Login First
    public static final String KEY_ACCOUNT_NAME = "authAccount";
    public static final String LENOVO_PHONE_NUMBER_TAG = "lenovo_phone_number_tag";

    //Tgt
    public static final String CONF_USSTGTDATA = "TgtData";
    
    /**
     * Calling code applied to phone numbers.
     */
    public static final String AREA_CODE= "+86";
    
    /**
     * How a password change is confirmed. The value 3 is shared with
     * CHANG_PASSWORD_FOR_ONE_KEY_LOGIN, SET_PASSWORD and other groups, so values are only unique
     * within their own group.
     */
    public static final int CHANGE_PASSWORD_BY_OLD_PASSWORD = 1;
    public static final int CHANGE_PASSWORD_BY_CAPTCHA = 2;
    //for onekeylogin
    public static final int CHANG_PASSWORD_FOR_ONE_KEY_LOGIN = 3;
    public static final int CAPTCHA_TYPE = 2;
    public static final String CURRENT_ACCOUNT = "current_account";
    public static final int SET_PASSWORD = 3;
    
    
    /**
     * Purposes of a verification code request. Values only need to be distinct within this group.
     */
    public static final int VERIFY_CODE_REGISTER = 1;
    public static final int VERIFY_CODE_FIND_PASSWORD = 2;
    public static final int VERIFY_CODE_CHANGE_ACCOUNT_OLD_ACCOUNT = 3;
    public static final int VERIFY_CODE_CHANGE_ACCOUNT_NEW_ACCOUNT = 4;
    public static final int VERIFY_CODE_TYPE_BIND_SUBACCOUNT = 5;
    /**
     * Request and result codes come in pairs, request odd and result even, so no two screens share
     * a code.
     */
    public static final int FIND_PWD_REQUEST_CODE = 1;
    public static final int FIND_PWD_RESULT_CODE = 2;
    public static final int CHANGE_PWD_REQUEST_CODE = 3;
    public static final int CHANGE_PWD_RESULT_CODE = 4;
    public static final int SET_SAFEMAIL_OR_BIND_PHONE_REQUEST_CODE = 5;
    public static final int SET_SAFEMAIL_OR_BIND_PHONE_RESULT_CODE = 6;
    
    /**
     * Game start modes. The numbering is not in order: START_GAME_ONE_KEY_APK is 6, after
     * START_GAME_APK_GETSTDATA at 5.
     */
    public static final int START_GAME_ONE_KEY = 0;
    public static final int START_GAME_ONE_KEY_APK = 6;
    public static final int START_GAME_COMMON = 1;
    public static final int START_GAME_REGISTER = 2;
    public static final int START_GAME_FINDPW = 3;
    public static final int START_GAME_GETSTDATA = 4;
    
   
    public static final int START_GAME_APK_GETSTDATA = 5;
    //for analytics
    public static final String LOGIN_SUCCESS_OLD_USERNAME = "login_in_old_username";
    public static final String LOGIN_SUCCESS_NEW_USERNAME = "login_in_new_username";
    /**
     * Login source key. A stored value of ..._FROM_APK, or no value at all, lets
     * ConfigManager.isCanSSO report true.
     */
    public static final String LOGIN_SUCCESS_USER_FROM = "login_in_username_from";
    public static final String LOGIN_SUCCESS_USER_FROM_APK = "login_in_username_from_apk";
    public static final String LOGIN_SUCCESS_USER_FROM_LOCAL = "login_in_username_from_local";
    
    //for get info from server when doing auto sync setting
    public static final String GAMECENTER_FORUM = "form";
    public static final String GAMECENTER_GIFT = "gamekey";
    public static final String GAMECENTER_STRATEGY = "strategy";


    // Read local public variables start
    // Long USS portion of the pop-up code update public variable interface :
    public static final String USS_SIM_ERROR = "USS-0x0301";// 0x30 301  Gemini sim card, version is lower, does not support auto login
    public static final String USS_MORE_THAN_TIME_LIMIT = "USS-0x0302";// 0x30 302  Short monitor will automatically read the same device information and arguments PhoneMessage Exceeded 24 hours setting the preferred time interval between different phones.
    public static final String USS_NO_PERMISSION = "USS-0x0303";// 0x30 303  Insufficient permissions (APK Level), Device information can not be read
    public static final String USS_TIME_OUT = "USS-0x0304";// 0x30 304 read the device information timeout
    public static final String USS_NO_APK_INSTALLED = "USS-0x0305";// 0x30 305 etc. did not install lsf lenovoid relevant apk, lsf lenovoid involved in a login session
    public static final String USS_OLD_APK_INSTALLED = "USS-0x0306";// 0x30 306 Since that version is used for lsf lenovoid earlier,Do not support single sign login function
    public static final String USS_101 = "USS-0x0101";// 0x40 101 Post empty
    public static final String USS_103 = "USS-0x0103";// 0x40 103 Api does not support a certain method
    public static final String USS_200 = "USS-0x0200";// 0x40 200 Long Short 200 return when the system problems USS
    public static final String USS_201 = "USS-0x0201";// 0x40 201 Parameter data processing error
    /**
     * USS_NOT_LOGIN below has the same string value, so the two cannot be told apart when
     * compared.
     */
    public static final String USS_202 = "USS-0x0202";
    public static final String USS_HTTP_ERROR = "USS-0x0203";
    public static final String USS_INVALID_PARAMS = "USS-0x0206";
    public static final String USS_ERROR_UNKNOWN = "USS-0x1000";
    // Error codes received from LSF
    public static final String USS_NOT_LOGIN = "USS-0x0202";// User did not log on
    // Read local public variables end
    // Error codes displayed to third-party users begin
    public static final int STATUS_201 = -201;// 0xC9 User parameter data processing error
    public static final int STATUS_202 = -202;// 0xCa 00 user did not log on
    public static final int HTTP_ERROR = -203;// 0xcb 00 access USS HTTP error
    // Error codes displayed to third-party users end



    private Constants() {
    }
}
