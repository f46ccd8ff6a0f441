/*
 * Holds the category and action name strings for analytics events. Because they are declared in an
 * interface, every field is implicitly public static final and can be used as a compile-time
 * constant. The values are grouped by flow: common screens, login by email, phone and several
 * one-key variants, signup, finding a password, cached ST retrieval, the tool bar, login entry,
 * the quit dialog, getST failure messages, the network check and init. Most values are lower-case
 * words joined with underscores, and many actions come in pairs ending in _r_s and _r_f.
 * FAIL_RESULT matches the key that AnalyticsHelper.trackFailEvent uses when it stores the failure
 * label.
 */
package com.lenovo.lsf.lenovoid.analytics;

/**
 * The interface declares no methods, so implementing it only brings these names into scope
 * unqualified, and no instance is ever needed to read them.
 */
public interface NewDataAnalyticsTracker {
	// Define CATEGORY Event
	public static final String CATEGORY = "gamesdk_id";

	// define action describe start login
	public static final String ACTION_START_LOGIN = "startLogin";
	// use apk to login
	public static final String ACTION_LOGIN_FROM_APK = "loginFromApk";
	// use sdk to login
	public static final String ACTION_LOGIN_FROM_SDK = "loginFromSdk";
	// success get st
	public static final String ACTION_LOGIN_GET_ST_SUCCESS = "loginGetStSuccess";
	// success get st and pass it to cp
	public static final String ACTION_LOGIN_GET_ST_TO_CP = "loginGetStToCp";

	/**
	 * Unlike the lower-case event names around it, this value is written exactly like its constant
	 * name.
	 */
	public static final String __IDUSER__ = "__IDUSER__";

	/**************************
	 * AID sdk begin
	 ***********************/
	// 1. Swich account
	public static final String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";
	// 2. Back
	public static final String CATEGORY_BACK = "lenovoid_back";
	// 3. Login
	public static final String CATEGORY_LOGIN = "lenovoid_login";
	// 4. Signup
	public static final String CATEGORY_SIGNUP = "lenovoid_signup";
	// 5. Find password
	public static final String CATEGORY_FINDPWD = "lenovoid_findPwd";
	// 6. tool bar
	public static final String CATEGORY_TOOL = "lenovoid_tool";

	/**************************  2API start *****************************/
	/** category all */
	public static final String CATEGORY_ACTIVITY = "gamesdk_activity";
	
	/**************************begin 特殊action-事件********************************/
	//getST网络异常
	public static final String ACTION_GET_ST_NET_ERROR = "get_st_net_error";
	
	//getST事件
	public static final String ACTION_GET_ST = "get_st";
	/**
	 * This pair extends the get_st action with the _r_s and _r_f suffixes, which is the naming
	 * pattern most later blocks follow.
	 */
	public static final String ACTION_GET_ST_R_S = "get_st_r_s";
	/**
	 * Declaration order has no effect on the values; the pair members are only listed side by
	 * side.
	 */
	public static final String ACTION_GET_ST_R_F = "get_st_r_f";
	//getST网络获取ST成功事件
	public static final String ACTION_GET_ST_SUCCESS_CALLBACK = "get_st_success_callback";
	
	/**************************end 特殊action-事件********************************/

	/*****************************************************************************************************************************
	 * 公共界面事件定义
	 ****************************************************************************************************************************/
	/** 切换账号事件 */
	public static final String ACTION_SWITCH_ACCOUNT = "switch_account";

	/** 公共 back */
	public static final String ACTION_COM_BACK = "com_back";
	/** onekey back */
	public static final String ACTION_ONEKEY_BACK = "onekey_back";

	/** ACTION activity */

	/** onekey activity */
	public static final String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show";

	/** common activity */
	public static final String ACTION_COM_ACTIVITY_SHOW = "com_activity_show";

	/** onekey_login_btn Click */
	public static final String ACTION_ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click";
	
	/** onekey_other_login_btn Click 一键登录界面切换其他账号登录方式 */
	public static final String ACTION_ONEKEY_OTHER_LOGIN_BTN_CLICK = "onekey_other_login_btn_click";
	
	/** 网络请求无响应时的自定义事件*/
	public static final String ACTION_COM_NET_ERROR = "com_net_error";
	
	/*****************************************************************************************************************************
	 * 登录事件定义
	 ****************************************************************************************************************************/

	/** common login dialog all */
	/*************************** login by email */
	// 点击普通登录邮箱Email
	public static final String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";

	/** login by email way ok */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";
	/**
	 * In this block each value is the constant name without ACTION_, in lower case, for example
	 * ACTION_CLK_LOGIN_N_EMAIL_R_S gives clk_login_n_email_r_s.
	 */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";
	/**
	 * The _s_st_ names form a second _r_s/_r_f pair for the same email login, set apart by the
	 * inserted st segment.
	 */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";
	/**
	 * This is the failure member of the second email pair.
	 */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";

	/*************************** login by phonenumber */
	// 点击登录普通登录手机
	public static final String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";

	/** login by phonenumber way ok */
	public static final String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";
	/**
	 * This block repeats the email layout with phone in place of email, so each email action here
	 * has a matching phone action.
	 */
	public static final String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";
	/**
	 * This mirrors ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S for phone.
	 */
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";
	/**
	 * This mirrors ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F for phone.
	 */
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";

	/** 速度 */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_S_TIME = "clk_login_n_email_s_time";
	/**
	 * The four _s_time names reuse the email and phone login stems with _time appended, one for
	 * each of the _r_s and _s_st_r_s actions above.
	 */
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_TIME = "clk_login_n_phone_s_time";
	/**
	 * This is the st-stage counterpart of ACTION_CLK_LOGIN_N_EMAIL_S_TIME.
	 */
	public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME = "clk_login_n_email_s_st_s_time";
	/**
	 * This is the st-stage counterpart of ACTION_CLK_LOGIN_N_PHONE_S_TIME.
	 */
	public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME = "clk_login_n_phone_s_st_s_time";

	/*************************** login by auto onekey apk */
	// 网络异常
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";
	// 点击快速登录
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";

	/** login by AUTO onekey apk way ok */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";
	/**
	 * Here auto comes after apk, while in the auto net-error name above it comes before; the exact
	 * strings matter wherever they are compared.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";
	// 短信超时
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_apk_query_sms_timeout_auto";

	/*************************** login by  onekey apk */
	// 网络异常
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";
	// 点击快速登录
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";

	/** login by onekey apk way ok */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";
	/**
	 * This is the success member paired with ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";
	// 短信超时
	public static final String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT = "clk_login_onekey_apk_query_sms_timeout";

	/*************************** OneKey auto download sdk login success */
	// 网络异常
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";
	// 点击快速登录
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";

	/** OneKey Auto download sdk show Authorize login view */
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";
	/**
	 * This is the first of two result pairs for the auto one-key block; the second adds the st
	 * segment.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";

	/** OneKey Auto download sdk ok by gettoken */
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";
	/**
	 * This is the st-stage success for the auto one-key block.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";
	// 短信超时
	public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_query_sms_timeout_auto";

	/*************************** NORMAL */
	// 网络异常
	public static final String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";
	// 点击快速登录
	public static final String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";

	/** OneKey show Authorize login view */
	public static final String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
	/**
	 * This block is the same as the auto one-key block without the auto segment.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";

	/** OneKey ok by gettoken */
	public static final String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";
	/**
	 * This is the st-stage success for the plain one-key block.
	 */
	public static final String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";
	// 短信超时
	public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";
	
	//在预注册界面的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";
	//在发送 激活短信界面的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";
	//激活短信成功的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS = "clk_login_onekey_sms_time_suss";
	//激活短信成功界面的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS = "clk_login_onekey_sms_reg_time_suss";
	//激活短信失败的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL = "clk_login_onekey_sms_time_fail";
	
	//在获取TGT时的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME = "clk_login_onekey_gettgt_time";
	//获取TGT成功的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS = "clk_login_onekey_gettgt_time_suss";
	//获取TGT失败的时间
	public static final String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL = "clk_login_onekey_gettgt_time_fail";
	
	//一键注册登录成功的时间
	public static final String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";

	/*****************************************************************************************************************************
	 * 注册事件定义
	 ****************************************************************************************************************************/

	/*************************** Signup Phone number */
	// 点击手机注册界面
	public static final String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone";

	/** Signup Phone number ok */
	public static final String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s";
	/**
	 * In the signup block the success name is declared before the failure name, the reverse of the
	 * login blocks.
	 */
	public static final String ACTION_CLK_SIGNUP_PHONE_R_F = "clk_signup_phone_r_f";
	/**
	 * The st-stage pair for phone signup follows the same pattern as the login blocks.
	 */
	public static final String ACTION_CLK_SIGNUP_PHONE_ST_R_S = "clk_signup_phone_st_r_s";
	/**
	 * This is the failure member of the st-stage signup pair.
	 */
	public static final String ACTION_CLK_SIGNUP_PHONE_ST_R_F = "clk_signup_phone_st_r_f";

	/*************************** Signup OneKey */
	// 一键注册和登陆
	/** Signup OneKey and sdk show authorize view ok */
	public static final String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s";
	// auto
	public static final String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s";

	/*****************************************************************************************************************************
	 * 找回密码事件定义
	 ****************************************************************************************************************************/

	/** Find Password sms and show loginn button click */
	public static final String ACTION_CLK_FIND_PWD = "clk_find_pwd";

	public static final String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";

	/** Find Password login with new password ok */
	public static final String ACTION_CLK_FIND_PWD_LOGIN_R_S = "clk_find_pwd_login_r_s";
	/**
	 * This pair records the result of logging in with the new password.
	 */
	public static final String ACTION_CLK_FIND_PWD_LOGIN_R_F = "clk_find_pwd_login_r_f";

	/** Find Password login sdk by gettoken ok */
	public static final String ACTION_CLK_FIND_PWD_ST_R_S = "clk_find_pwd_st_r_s";
	/**
	 * This st-stage pair follows the login after a password reset.
	 */
	public static final String ACTION_CLK_FIND_PWD_ST_R_F = "clk_find_pwd_st_r_f";

	/**
	 * get st with cache
	 */

	public static final String ACTION_GETST_CACHE = "getst_cache";

	/**
	 * The cached-ST actions have a plain and an apk variant, and each variant has an _r_s and an
	 * _r_f result.
	 */
	public static final String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";

	/**
	 * This is the apk variant of ACTION_GETST_CACHE.
	 */
	public static final String ACTION_GETST_CACHE_APK = "getst_cache_apk";

	/**
	 * This is the success result for the apk variant.
	 */
	public static final String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";

	/**
	 * This is the failure result for the plain cached-ST action.
	 */
	public static final String ACTION_GETST_CACHE_R_F = "getst_cache_r_f";

	/**
	 * This is the failure result for the apk variant.
	 */
	public static final String ACTION_GETST_CACHE_APK_R_F = "getst_cache_apk_r_f";

	/*****************************************************************************************************************************
	 * 工具条事件定义
	 ****************************************************************************************************************************/
	/** 切换账号事件 */
	public static final String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";

	/** 论坛事件 */
	public static final String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";

	/** 游戏攻略事件 */
	public static final String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";

	/** 游戏礼包事件 */
	public static final String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";

	/** 关闭工具条事件 */
	public static final String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";

	/*****************************************************************************************************************************
	 * 登录进入事件定义
	 ****************************************************************************************************************************/

	/** 登录对话框 */
	public static final String ACTION_LOGIN_ACTIVITY_SHOW = "login_activity_show";

	/** 点击触发 */
	public static final String ACTION_LOGIN_ACTIVITY_CLICK = "login_activity_click";

	/** 关闭对话框 */
	public static final String ACTION_LOGIN_ACTIVITY_CLOSE = "login_activity_close";

	/*****************************************************************************************************************************
	 * 退出事件定义
	 ****************************************************************************************************************************/
	/** 退出对话框展示 默认 */
	public static final String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "quit_activity_show_default";

	/** 退出对话框按钮触发 默认 */
	public static final String ACTION_QUIT_ACTIVITY_CLICK_DEFAULT = "quit_activity_click_default";

	/** 退出对话框展示 新对话框 */
	public static final String ACTION_QUIT_ACTIVITY_SHOW_NEW = "quit_activity_show_new";

	/** 退出对话框按钮触发 新对话框 */
	public static final String ACTION_QUIT_ACTIVITY_CLICK_NEW = "quit_activity_click_new";

	/** 退出对话框关闭 */
	public static final String ACTION_QUIT_ACTIVITY_CLOSE = "quit_activity_close";

	/** 点击back退出对话框 */
	public static final String ACTION_QUIT_ACTIVITY_BACK = "quit_activity_back";

	/*****************************************************************************************************************************
	 * getST失败 界面消息展示
	 ****************************************************************************************************************************/
	public static final String ACTION_GETST_NORMAL_FAILED = "lenovoid_getst_normal_f";
	/**
	 * These failure names carry the lenovoid_ prefix and end in _f alone, unlike the _r_f actions
	 * elsewhere.
	 */
	public static final String ACTION_GETST_APK_FAILED = "lenovoid_getst_apk_f";
	/**
	 * The sso entries are split into sync and async variants.
	 */
	public static final String ACTION_GETST_SSO_SYNC_FAILED = "lenovoid_getst_sso_sync_f";
	/**
	 * This is the async counterpart of ACTION_GETST_SSO_SYNC_FAILED.
	 */
	public static final String ACTION_GETST_SSO_ASYNC_FAILED = "lenovoid_getst_sso_async_f";

	/*****************************************************************************************************************************
	 * 网络状态检查 event
	 ****************************************************************************************************************************/
	public static final String ACTION_GETST_NETWORK_EXCEPTION = "getst_network_exception";

	/*************************** SDK 初始化情况 *******************************/

	/** 初始化 */
	public static final String ACTION_INIT = "init";

	/**
	 * This is the same string AnalyticsHelper.trackFailEvent uses with map.put(1, "fail_result",
	 * label), so changing one without the other splits the key.
	 */
	public static final String FAIL_RESULT = "fail_result";

}
