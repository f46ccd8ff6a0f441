/*
 * Holds only compile-time constants: string keys and codes, and integer mode, request and result
 * numbers, with a private constructor so it is never instantiated. Because static final strings
 * and primitives are inlined into callers at compile time, a changed value only reaches classes
 * that are recompiled. Several values repeat across groups, so a value is only unique within its
 * own group; the repeats are noted where they occur.
 */
package com.lenovo.lsf.lenovoid.utility;

public class Constants {
	/**
	 * Zero-based pair 0 and 1, the same form as the int slotId that the MultiSIMDeviceInfo getters
	 * accept.
	 */
	public static final int GEMINI_SIM_1 = 0;
	public static final int GEMINI_SIM_2 = 1;
	public static final String LENOVOID_APK_PACKAGE_NAME = "com.lenovo.lsf";
	public static final String REALM_FIRST_KEY = "lenovoid:realm";
	public static final String REALM_SECOND_KEY = "lenovo.open.appid";
	public static final String HAS_TENCENT_QQ = "lenovo.third.tencent.qq";
	public static final String HAS_SINA_WEIBO = "lenovo.third.sina.weibo";
	public static final String HAS_MULTI_USER = "lenovo.multi.user";

	public static final String THIRDPARTY_APP_NAME = "lenovoid:thirdPatyAppName";

	/**
	 * Follows the android.intent.action. prefix form of an Android intent action string;
	 * LENOVOUSER_OFFLINE and LENOVOUSER_ONLINE below are the distinct bit values 1 and 2.
	 */
	public static final String LENOVOUSER_STATUS = "android.intent.action.LENOVOUSER_STATUS";
	public static final int LENOVOUSER_OFFLINE = 0x01;
	public static final int LENOVOUSER_ONLINE = 0x02;

	/**
	 * Differs from AUTHTOKENS_AUTHTOKEN only by the capital T, and Java string comparison is
	 * case-sensitive, so the two are separate keys; the lowercase one has the same value as
	 * android.accounts.AccountManager.KEY_AUTHTOKEN.
	 */
	public static final String PRE_AUTHTOKEN = "authToken";
	public static final String AUTHTOKENS_AUTHTOKEN = "authtoken";
	public static final String SHOW_WELCOME = "isShowWelcome";
	public static final String FRIST_FLAG = "frist_flag";
	public static final String FRIST_QUICK_LOGIN = "frist_quick_login";
	public final static String ACCOUNT_TYPE = "com.lenovo.lsf.account";
	public final static String CONF_HAS_SSOLOGIN = "hasSsoLogin";
	public static final String LENOVOID_HAS_LOGIN = "lenovoid_has_login";
	public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN_HANDLE_BY_SELF = "auto_onekey_login_handle_by_self";
	public static final String IPC = "LenovoID_ipc";
	public static final String GET_ST_NO_FROM_CATCHE = "get_st_no_from_catche";

	public static final String AUTO_SUSS = "okbSSO";
	public static final String ERRORS = "errors";
	/**
	 * Same value as CONF_USSUSERID, so both name one and the same key wherever they are used.
	 */
	public static final String USERID = "Userid";
	public static final String LPSUTGT = "lpsutgt";
	public static final String ISBD = "isbd";
	public static final String TTL = "ttl";
	public static final String UN = "un";
	public static final String SSO = "sso";
	public static final String EMAIL = "email";
	public static final String EXISTED = "existed";
	public static final String ACCESSTOKEN = "accesstoken";
	public static final String REFRESHTOKEN = "refreshtoken";
	public static final String OAUTHVERSION = "oauthversion";
	public static final String SCREENNAME = "screenname";
	public static final String TID = "tid";
	public static final String NAME = "name";
	public static final String APPKEY = "appkey";
	public static final String THIRDDESC = "thirddesc";
	public static final String CTX = "ctx";
	public static final String PROFILEIMAGEURL = "profileimageurl";
	public static final String OTHERINFO = "otherInfo";
	public static final String REVEAL_SCREENNAME = "reveal_ScreenName";

	public static final String AvatarVersionName = "V2.6.1";
	public static final String AvatarVersionCode = "20151224";
	public static final String Token = "YOUR_TOKEN";

	/** Authtoken type */
	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";

	public static final String PARAM_USERNAME = "username";

	public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
	/** SID for push users */
	public static final String SID_PUSS = "PushUser";

	public static final String SID_LUSS = "LenovoUser";
	/** SID for configurations */
	public static final String SID_CONF = "ConfData";
	/** SID for data cache */
	public static final String SID_DATA = "DataCache";

	public static final String SID_URL = "UrlCache";
	public static final String SID_URLDATA = "UrlData";

	public static final String SID_PERMISSIONURL = "PermissionUrlData";

	public static final String CALL_APP_PACKAGENAME = "CallPackageName";
	public static final String SID_VERIFICATIONSTATUS = "verificationstatus";
	public static final String CONF_USSUSERID = "Userid";

	public static final String CONF_USSUSERNAME = "UserName";

	public static final String CONF_USSPASSWORD = "Password";

	public static final String CONF_USSACCOUNTTYPE = "AccountType";

	public static final String CONF_USSISLOGON = "IsLogon";

	public static final String CONF_USSLOGINTIME = "LoginTime";

	public static final String CONF_USSISSETPASSWORD = "IsSetPassword";
	public static final String CONF_ONKEY = "onkey";

	public static final String CONF_WEIBO_APPKEY = "weibo_key";

	public static final String CONF_QQ_APPKEY = "qq_key";
	public static final String CONF__WEIBO_CALLBACK_URL = "weibo_callback_url";
	// ------------------account key------------------
	public static final String KEY_ACCOUNT_NAME = "authAccount";

	public static final String LENOVO_PHONE_NUMBER_TAG = "lenovo_phone_number_tag";

	public static final String CONF_USSTGTDATA = "TgtData";
	public static final String AREA_CODE = "+86";
	/**
	 * Change-password modes 1 to 3 are distinct among themselves, but CHANGE_PASSWORD_BY_CAPTCHA
	 * shares 2 with CAPTCHA_TYPE and CHANG_PASSWORD_FOR_ONE_KEY_LOGIN shares 3 with SET_PASSWORD,
	 * so these ints only stay distinct within their own group.
	 */
	public static final int CHANGE_PASSWORD_BY_OLD_PASSWORD = 1;
	public static final int CHANGE_PASSWORD_BY_CAPTCHA = 2;
	public static final int CHANG_PASSWORD_FOR_ONE_KEY_LOGIN = 3;

	public static final int CAPTCHA_TYPE = 2;
	public static final String CURRENT_ACCOUNT = "current_account";
	public static final int SET_PASSWORD = 3;

	/**
	 * Verification-code types 1 to 5 are distinct from each other; 2 here coincides with
	 * CAPTCHA_TYPE.
	 */
	public static final int VERIFY_CODE_REGISTER = 1;
	public static final int VERIFY_CODE_FIND_PASSWORD = 2;
	public static final int VERIFY_CODE_CHANGE_ACCOUNT_OLD_ACCOUNT = 3;
	public static final int VERIFY_CODE_CHANGE_ACCOUNT_NEW_ACCOUNT = 4;
	public static final int VERIFY_CODE_TYPE_BIND_SUBACCOUNT = 5;
	/**
	 * Request codes are odd (1, 3, 5) and the matching result codes are even (2, 4, 6), so all six
	 * are distinct and one handler can tell a request code from a result code.
	 */
	public static final int FIND_PWD_REQUEST_CODE = 1;
	public static final int FIND_PWD_RESULT_CODE = 2;
	public static final int CHANGE_PWD_REQUEST_CODE = 3;
	public static final int CHANGE_PWD_RESULT_CODE = 4;
	public static final int SET_SAFEMAIL_OR_BIND_PHONE_REQUEST_CODE = 5;
	public static final int SET_SAFEMAIL_OR_BIND_PHONE_RESULT_CODE = 6;

	/**
	 * Launch modes 0 to 6 are all distinct; START_GAME_ONE_KEY_APK takes 6, after the others, so a
	 * new mode needs 7 or above to stay unique.
	 */
	public static final int START_GAME_ONE_KEY = 0;
	public static final int START_GAME_ONE_KEY_APK = 6;
	public static final int START_GAME_COMMON = 1;
	public static final int START_GAME_REGISTER = 2;
	public static final int START_GAME_FINDPW = 3;
	public static final int START_GAME_GETSTDATA = 4;
	public static final int START_GAME_APK_GETSTDATA = 5;
	public static final String LOGIN_SUCCESS_OLD_USERNAME = "login_in_old_username";
	public static final String LOGIN_SUCCESS_NEW_USERNAME = "login_in_new_username";
	public static final String LOGIN_SUCCESS_USER_FROM = "login_in_username_from";
	public static final String LOGIN_SUCCESS_USER_FROM_APK = "login_in_username_from_apk";
	public static final String LOGIN_SUCCESS_USER_FROM_LOCAL = "login_in_username_from_local";

	public static final String GAMECENTER_FORUM = "form";
	public static final String GAMECENTER_GIFT = "gamekey";
	public static final String GAMECENTER_STRATEGY = "strategy";
	public static final String GAMECENTER_MINE = "mine";
	public static final String GAMECENTER_VIP = "vip";

	/**
	 * Error codes are strings compared by content, so match them with equals() rather than ==.
	 */
	public static final String USS_SIM_ERROR = "USS-0x0301";
	public static final String USS_MORE_THAN_TIME_LIMIT = "USS-0x0302";
	public static final String USS_NO_PERMISSION = "USS-0x0303";
	public static final String USS_TIME_OUT = "USS-0x0304";
	public static final String USS_NO_APK_INSTALLED = "USS-0x0305";
	public static final String USS_OLD_APK_INSTALLED = "USS-0x0306";

	/**
	 * The 0x part is text inside the string, not a parsed number; USS_101 holds the characters
	 * USS-0x0101.
	 */
	public static final String USS_101 = "USS-0x0101";
	public static final String USS_103 = "USS-0x0103";
	public static final String USS_200 = "USS-0x0200";
	public static final String USS_201 = "USS-0x0201";
	public static final String USS_202 = "USS-0x0202";
	public static final String USS_HTTP_ERROR = "USS-0x0203";
	public static final String USS_INVALID_PARAMS = "USS-0x0206";

	public static final String USS_ERROR_UNKNOWN = "USS-0x1000";
	/**
	 * Same string as USS_202, so equals() cannot tell them apart, and a switch on a String cannot
	 * list both as case labels because Java rejects duplicate case constants.
	 */
	public static final String USS_NOT_LOGIN = "USS-0x0202";

	/**
	 * These negative int codes are kept apart from the USS- string codes above; an int status
	 * cannot be compared with those strings directly.
	 */
	public static final int STATUS_201 = -201;

	public static final int STATUS_202 = -202;

	public static final int HTTP_ERROR = -203;

	/**
	 * Plain "0" and "1" strings; RealAuthConstants uses "0" for REAL_AUTH_SUCCESS_SURE and "00"
	 * for REAL_AUTH_FAIL, so this REAL_AUTH_FAIL equals that success value and the two sets must
	 * not be mixed.
	 */
	public static final String REAL_AUTH_FAIL = "0";
	public static final String REAL_AUTH_SUCCESS = "1";

	private Constants() {
	}

}
