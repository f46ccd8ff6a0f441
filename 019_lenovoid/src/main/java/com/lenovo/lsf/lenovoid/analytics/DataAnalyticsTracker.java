package com.lenovo.lsf.lenovoid.analytics;

/**
 * Category and action strings sent to AnalyticsTracker. The string values, not the constant names,
 * are what gets reported, so changing a value starts a new series and splits the data from earlier
 * reports.
 */
public interface DataAnalyticsTracker {

	/**
	 * Used by event_LoginSUCCESS for both outcomes. ACTION_GET_ST_R_S marks a usable ST, and
	 * ACTION_GET_ST_R_F marks a "USS-"/"uss-" token or "cancel".
	 */
	String CATEGORY_GETST = "lenovoid_getst";
	// key 统计 带userid
	String __IDUSER__ = "__IDUSER__";
	/**
	 * The value is spelled "swich" and is reported exactly as written. Code that matches on the
	 * reported category must use this spelling, not the constant name.
	 */
	String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";
	String CATEGORY_BACK = "lenovoid_back";
	/**
	 * Actions in this group follow a suffix scheme: "_r_s" means success and "_r_f" means failure.
	 * "_s_st" means getting the ST after a successful login, and "_time" means a duration event.
	 * The "_auto" variants are for automatic one-key login and the others for clicked login. Match
	 * a constant by its string value, since a few values do not mirror their constant names.
	 */
	String CATEGORY_LOGIN = "lenovoid_login";
	String CATEGORY_SIGNUP = "lenovoid_signup";
	/**
	 * Pairs with ACTION_CLK_FIND_PWD for the click and ACTION_CLK_FIND_PWD_R_S for a successful
	 * reset. No failure action is defined for this category.
	 */
	String CATEGORY_FINDPWD = "lenovoid_findPwd";
	/**
	 * Toolbar actions are click events only. Their values also keep the "swich" and "stratety"
	 * spellings, which must be matched as written.
	 */
	String CATEGORY_TOOL = "lenovoid_tool";

	// lenovoid_getst--------start
	// 获取ST 网络错误
	String ACTION_GET_ST_NET_ERROR = "get_st_net_error";
	// 获取ST
	String ACTION_GET_ST = "get_st";
	// 获取ST 成功
	String ACTION_GET_ST_R_S = "get_st_r_s";
	// 获取ST 失败
	String ACTION_GET_ST_R_F = "get_st_r_f";
	// lenovoid_getst--------end
	
	// 切换账号-----------start
	// 切换账号
	String ACTION_SWITCH_ACCOUNT = "switch_account";
	// 切换账号-----------end
	
	// 返回按钮统计start
	// 返回按钮统计（activity 展示结束时统计）
	String ACTION_COM_BACK = "com_back";
	// 一键登录界面 展示点击返回按钮，(启动onback 时统计)
	String ACTION_ONEKEY_BACK = "onekey_back";
	// 返回按钮统计end
	
	// 网页--------启动--------关闭 start
	// 窗口打开Activity窗口 展示
	String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show";
	
	// 窗口打开Activity 网页  展示
	String ACTION_COM_ACTIVITY_SHOW = "com_activity_show";
	// 窗口打开Activity 网页  展示  网络状态
	String ACTION_COM_NET_ERROR = "com_net_error";
	// 网页--------启动--------关闭end
	
	// 悠悠首页--登录----------start
	// 悠悠--登录 点击登录 邮箱登录
	String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";
	// 悠悠--登录  邮箱登录失败
	String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";
	// 悠悠--登录  邮箱登录成功
	String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";

	// 悠悠--登录  成功 后续 获取st 成功
	String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";
	// 悠悠--登录  成功 后续 获取st 失败
	String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";
	// 悠悠--登录  点击登录 手机登录
	String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";

	// 悠悠--登录  手机登录失败
	String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";

	// 悠悠--登录  手机登录成功
	String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";
	// 悠悠--登录 成功 后续 获取st 成功
	String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";

	// 悠悠--登录 成功 后续 获取st 失败
	String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";

	// 邮箱登录 做时间统计
	String ACTION_CLK_LOGIN_N_EMAIL_S_TIME = "clk_login_n_email_s_time";
	// 短信登录 做时间统计
	String ACTION_CLK_LOGIN_N_PHONE_S_TIME = "clk_login_n_phone_s_time";
	// 邮箱登录 获取ST 时间统计
	String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME = "clk_login_n_email_s_st_s_time";
	// 短信登录 获取ST 时间统计
	String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME = "clk_login_n_phone_s_st_s_time";
	// 悠悠首页--登录----------end

	// 一键登录1--点击登录按钮-------------start
	// 自动登录 一键 APK 网络超时
	String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";

	// 自动登录 一键 APK
	String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";

	// 自动登录 一键 APK ST r
	String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";

	// 自动登录 一键 APK ST r s
	String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";

	// 自动登录 一键 APK 收验证SMS 超时
	String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_apk_query_sms_timeout_auto";

	// 点击登录 一键 APK 网络超时
	String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";
	
	// 点击登录 一键 apk
	String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";
	// 点击登录 一键 apk ST r
	String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";

	// 点击登录 一键 apk ST r s
	String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";

	// 点击登录 一键 APK 收验证SMS 超时
	String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT = "clk_login_onekey_apk_query_sms_timeout";

	// 自动点击登录 一键 网络超时
	String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";
	// 自动登录 一键
	String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";
	// 自动登录 一键 r
	String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";
	// 自动登录 一键 r s
	String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";

	// 自动登录 一键 ST r
	String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";

	// 自动登录 一键 ST r s
	String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";

	// 自动登录 一键 收验证SMS 超时
	String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_query_sms_timeout_auto";

	// 点击登录 一键 网络超时
	String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";
	// 点击登录 一键
	String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";
	// 点击登录 一键 r
	String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
	// 点击登录 一键 r s
	String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";

	// 点击登录 一键 ST r
	String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";

	// 点击登录 一键 ST r s
	String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";

	// 点击登录 一键 收验证SMS 超时
	String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";
	
	// 一键登录返回中间界面耗时（当收到短信成功时，成功点击登录时统计）
	String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";
	
	// 一键登录获取验证码耗时
	String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";
	
	// 一键登录获取验证码耗时(非oliveSDK封装中收获验证码的返回)
	String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS = "clk_login_onekey_sms_time_suss";
	
	// 一键登录获取验证码耗时(oliveSDK封装中收获验证码的返回)
	String ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS = "clk_login_onekey_sms_reg_time_suss";
	// 一键登录获取验证码失败耗时
	String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL = "clk_login_onekey_sms_time_fail";
	// 一键登录获取TGT耗时
	String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME = "clk_login_onekey_gettgt_time";
	
	// 一键登录获取TGT成功耗时
	String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS = "clk_login_onekey_gettgt_time_suss";
	
	// 一键登录获取TGT失败耗时
	String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL = "clk_login_onekey_gettgt_time_fail";
	
	// 一键登录成功耗时
	String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";
	// 一键登录1--点击登录按钮-------------end
	
	// 点击注册-------------------start
	// 点击注册1 手机注册
	String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone";

	// 点击注册 手机注册 成功
	String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s";

	// 点击注册 一键注册 成功
	String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s";

	// 点击注册  自动一键注册成功
	String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s";
	// 点击注册-------------------end
	
	// 忘记密码-----------------start
	// 点击忘记密码
	String ACTION_CLK_FIND_PWD = "clk_find_pwd";
	// 重置密码成功
	String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
	// 忘记密码-----------------end
	
	// 获取ST经过中间界面的耗时----------start
	// 无中间页面获取st成功
	String ACTION_GETST_CACHE = "getst_cache";
	// 无中间页面获取st成功 + 成功
	String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";

	// 中间页面apk
	String ACTION_GETST_CACHE_APK = "getst_cache_apk";
	// 中间页面apk + 成功
	String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";
	// 获取ST经过中间界面的耗时----------end
	
	// 工具栏---------start
	// 切换账号点击
	String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";
	// 进入论坛点击
	String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";
	// 领取攻略点击
	String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";
	// 领取礼包点击
	String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";
	// 关闭按钮点击
	String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";
	
	// 工具栏---------end
}
