/*
 * Collects the string keys and integer codes shared across the LenovoID library. They include the
 * manifest meta-data names read by ConfigManager, package and account-type names, storage and
 * response field keys, and numeric codes for password changes, verification codes, activity
 * requests and start modes. The class holds only compile-time constants and cannot be
 * instantiated. Several integer groups reuse the same small values, so a code has meaning only
 * within the group it belongs to; for example, 0x01 is both CHANGE_PASSWORD_BY_OLD_PASSWORD and
 * VERIFY_CODE_REGISTER. The START_GAME_ codes run from 0x00 to 0x06 without repeats, and
 * START_GAME_ONE_KEY_APK takes 0x06 even though it is declared second.
 */
package com.lenovo.lsf.lenovoid.utility;

public class Constants {
	private Constants() {
	}

	/**
	 * SIM slot indexes passed by DeviceInfoUtil.getImeiAddr to getIMEI; the first slot is index 0.
	 */
	public static final int GEMINI_SIM_1 = 0;
	public static final int GEMINI_SIM_2 = 1;

	/**
	 * DeviceInfoUtil writes this same package name as a literal when it locates files/device.cfg,
	 * so the two must change together.
	 */
	public static final String LENOVOID_APK_PACKAGE_NAME = "com.lenovo.lsf";

	/**
	 * Manifest meta-data keys read by ConfigManager.getMetaData. When both realm keys are present,
	 * REALM_FIRST_KEY is used.
	 */
	public static final String REALM_FIRST_KEY = "lenovoid:realm";
	public static final String REALM_SECOND_KEY = "lenovo.open.appid";
	/**
	 * ConfigManager compares these values, ignoring case, against "false" for QQ and Weibo and
	 * against "true" for multi-user.
	 */
	public static final String HAS_TENCENT_QQ = "lenovo.third.tencent.qq";
	public static final String HAS_SINA_WEIBO = "lenovo.third.sina.weibo";
	public static final String HAS_MULTI_USER = "lenovo.multi.user";

	public static final String THIRDPARTY_APP_NAME = "lenovoid:thirdPatyAppName";

	public static final String LENOVOUSER_STATUS = "android.intent.action.LENOVOUSER_STATUS";
	public static final int LENOVOUSER_OFFLINE = 0x01;
	public static final int LENOVOUSER_ONLINE = 0x02;

	// account constants
	public static final String PRE_AUTHTOKEN = "authToken";
	/**
	 * Differs from PRE_AUTHTOKEN only in letter case, so the two address different entries in any
	 * case-sensitive store.
	 */
	public static final String AUTHTOKENS_AUTHTOKEN = "authtoken";
	public static final String SHOW_WELCOME = "isShowWelcome";
	public static final String FRIST_FLAG = "frist_flag";
	public static final String FRIST_QUICK_LOGIN = "frist_quick_login";

	public static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";

	public static final String CONF_HAS_SSOLOGIN = "hasSsoLogin";
	public static final String LENOVOID_HAS_LOGIN = "lenovoid_has_login";

	public static final String PRE_AUTO_TRY_NORMAL_LOGIN = "auto_try_normal_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN = "auto_onekey_login";
	public static final String PRE_AUTO_ONEKEY_LOGIN_HANDLE_BY_SELF = "auto_onekey_login_handle_by_self";

	public static final String IPC = "LenovoID_ipc";
	public static final String GET_ST_NO_FROM_CATCHE = "get_st_no_from_catche";
	public static final String AUTO_SUSS = "okbSSO";

	public static final String ERRORS = "errors";
	/**
	 * USERID and CONF_USSUSERID have the same value "Userid", so they name the same entry wherever
	 * both are used in one store.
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

	public static final String VersionName = "V2.1.4";
	public static final String PrivateVersionCode = "20140929";

	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
	public static final String SID_PUSS = "PushUser";
	public static final String SID_LUSS = "LenovoUser";
	public static final String SID_CONF = "ConfData";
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
	public static final String KEY_ACCOUNT_NAME = "authAccount";
	public static final String LENOVO_PHONE_NUMBER_TAG = "lenovo_phone_number_tag";

	public static final String CONF_USSTGTDATA = "TgtData";
	/** operate types **/
	public static final String AREA_CODE = "+86";
	/**
	 * Password-change modes run from 0x01 to 0x03. CAPTCHA_TYPE shares 0x02 with
	 * CHANGE_PASSWORD_BY_CAPTCHA, and SET_PASSWORD below shares 0x03 with
	 * CHANG_PASSWORD_FOR_ONE_KEY_LOGIN.
	 */
	public static final int CHANGE_PASSWORD_BY_OLD_PASSWORD = 0x01;

	public static final int CHANGE_PASSWORD_BY_CAPTCHA = 0x02;
	public static final int CHANG_PASSWORD_FOR_ONE_KEY_LOGIN = 0x03;
	public static final int CAPTCHA_TYPE = 0x02;

	public static final String CURRENT_ACCOUNT = "current_account";

	public static final int SET_PASSWORD = 0x03;

	/**
	 * Verification-code purposes are numbered 0x01 to 0x05 without gaps, so a new purpose would
	 * take 0x06.
	 */
	public static final int VERIFY_CODE_REGISTER = 0x01;

	public static final int VERIFY_CODE_FIND_PASSWORD = 0x02;

	public static final int VERIFY_CODE_CHANGE_ACCOUNT_OLD_ACCOUNT = 0x03;

	public static final int VERIFY_CODE_CHANGE_ACCOUNT_NEW_ACCOUNT = 0x04;

	public static final int VERIFY_CODE_TYPE_BIND_SUBACCOUNT = 0x05;

	/** request code and result code static**/
	public static final int FIND_PWD_REQUEST_CODE = 0x01;

	/**
	 * Request and result codes come in consecutive pairs (0x01/0x02, 0x03/0x04, 0x05/0x06), so no
	 * result code equals any request code in this set.
	 */
	public static final int FIND_PWD_RESULT_CODE = 0x02;

	public static final int CHANGE_PWD_REQUEST_CODE = 0x03;

	public static final int CHANGE_PWD_RESULT_CODE = 0x04;

	public static final int SET_SAFEMAIL_OR_BIND_PHONE_REQUEST_CODE = 0x05;

	public static final int SET_SAFEMAIL_OR_BIND_PHONE_RESULT_CODE = 0x06;

	/** start status codes **/
	/**
	 * default status
	 */
	public static final int START_GAME_ONE_KEY = 0x00;

	/**
	 * one key login through the LenovoID APK
	 */
	public static final int START_GAME_ONE_KEY_APK = 0x06;
	/**
	 * show other login method
	 */
	public static final int START_GAME_COMMON = 0x01;

	/**
	 * show register status
	 */
	public static final int START_GAME_REGISTER = 0x02;

	/**
	 * show find password status
	 */
	public static final int START_GAME_FINDPW = 0x03;

	/**
	 * get ST data status
	 */
	public static final int START_GAME_GETSTDATA = 0x04;

	/**
	 * get ST data from the APK status
	 */
	public static final int START_GAME_APK_GETSTDATA = 0x05;

	/**
	 * ConfigManager.isCanSSO reads LOGIN_SUCCESS_USER_FROM from DataCache. It allows SSO only when
	 * that entry is missing or equals LOGIN_SUCCESS_USER_FROM_APK, ignoring case.
	 */
	public static final String LOGIN_SUCCESS_OLD_USERNAME = "login_in_old_username";
	public static final String LOGIN_SUCCESS_NEW_USERNAME = "login_in_new_username";
	public static final String LOGIN_SUCCESS_USER_FROM = "login_in_username_from";
	public static final String LOGIN_SUCCESS_USER_FROM_APK = "login_in_username_from_apk";
	public static final String LOGIN_SUCCESS_USER_FROM_LOCAL = "login_in_username_from_local";

	/**
	 * GAMECENTER_FORUM has the value "form", so matching should use the constant rather than a
	 * hand-typed string.
	 */
	public static final String GAMECENTER_FORUM = "form";        //论坛
	public static final String GAMECENTER_GIFT = "gamekey";      //礼包
	public static final String GAMECENTER_STRATEGY = "strategy"; //攻略

}
