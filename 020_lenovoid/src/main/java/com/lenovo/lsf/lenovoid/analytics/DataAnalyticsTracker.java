/*
 * String category and action keys that analytics calls pass to AnalyticsTracker. As interface
 * fields they are implicitly public, static and final, so they act as constants even without the
 * final keyword. Categories group events and actions name the step; AnalyticsDataHelper pairs
 * CATEGORY_GETST with ACTION_GET_ST_R_S or ACTION_GET_ST_R_F and uses FAIL_RESULT as an extra key
 * in trackEventFail. The string values, not the field names, are what reach the tracker, so
 * changing a value changes the key that is reported.
 */
package com.lenovo.lsf.lenovoid.analytics;

public interface DataAnalyticsTracker {
    /**
     * Used with the two result actions ACTION_GET_ST_R_S and ACTION_GET_ST_R_F in
     * AnalyticsDataHelper.event_LoginSUCCESS.
     */
    public static String CATEGORY_GETST = "lenovoid_getst";//获取st接口
    /**
     * Its value equals the literal category that event_LoginSUCCESS passes to trackEvent_IDUSER;
     * that call does not reference this constant, so the two strings must be changed together.
     */
    public static String __IDUSER__ = "__IDUSER__";//埋点获取到的唯一id
    /**
     * The reported value keeps the spelling "swich", so queries must use that exact string.
     */
    public static String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";//切换账号（弃）
    public static String CATEGORY_BACK = "lenovoid_back";//界面点击返回键（用户点击取消登录页面）（弃）
    public static String CATEGORY_LOGIN = "lenovoid_login";//点击登录按钮（弃）
    public static String CATEGORY_SIGNUP = "lenovoid_signup";//点击注册按钮（弃）
    public static String CATEGORY_FINDPWD = "lenovoid_findPwd";//点击忘记密码按钮（弃）
    public static String CATEGORY_TOOL = "lenovoid_tool";//切换悬浮窗（弃）
    /**
     * Its value starts with "gamesdk_" instead of the "lenovoid_" prefix shared by the other
     * categories.
     */
    public static String CATEGORY_ACTIVITY = "gamesdk_activity";//打开登录页，点击登录按钮

    /**
     * Action values follow a visible pattern: "_r_s" and "_r_f" end success and failure results,
     * "_st_r_s" and "_st_r_f" the later ticket step, and "_time" marks duration reports.
     */
    public static String ACTION_GET_ST_NET_ERROR = "get_st_net_error";//获取st网络错误
    public static String ACTION_GET_ST = "get_st";//调用获取st接口
    /**
     * event_LoginSUCCESS picks the failure key below for an st starting with "USS-" or "uss-" or
     * equal to "cancel", and this success key for anything else.
     */
    public static String ACTION_GET_ST_R_S = "get_st_r_s";//获取st成功
    public static String ACTION_GET_ST_R_F = "get_st_r_f";//获取st失败
    public static String ACTION_GET_ST_SUCCESS_CALLBACK = "get_st_success_callback";//one_key时在子线程获取到st并返回后才会上报
    public static String ACTION_SWITCH_ACCOUNT = "switch_account";//切换账号（弃）
    public static String ACTION_COM_BACK = "com_back";//界面点击返回键（点击取消登录页面）
    public static String ACTION_ONEKEY_BACK = "onekey_back";//号码认证界面点击返回键（点击取消登录页面）
    public static String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show";//号码认证页面出现
    public static String ACTION_COM_ACTIVITY_SHOW = "com_activity_show";//手机登录页面出现
    public static String ACTION_ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click";//号码认证界面点击登录
    public static String ACTION_ONEKEY_OTHER_LOGIN_BTN_CLICK = "onekey_other_login_btn_click";//点击号码认证界面的其它登录
    public static String ACTION_COM_NET_ERROR = "com_net_error";//手机登录时网络错误（弃）
    public static String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";//无网页面邮箱登录点击事件
    public static String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";//无网页面邮箱登录登录失败
    public static String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";//无网页面邮箱登录成功
    public static String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";//无网页面邮箱登录成功并且获取st也成功
    public static String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";//无网页面邮箱登录成功但是获取st失败
    public static String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";//无网页面手机登录点击事件
    public static String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";//无网页面手机登录失败
    public static String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";//无网页面手机登录成功
    public static String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";//无网页面手机登录成功并且获取st成功
    public static String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";//无网页面手机登录成功但是获取st失败
    public static String ACTION_CLK_LOGIN_N_EMAIL_S_TIME = "clk_login_n_email_s_time";//无网页面邮箱登录成功并且获取st也成功后执行的耗时
    public static String ACTION_CLK_LOGIN_N_PHONE_S_TIME = "clk_login_n_phone_s_time";//无网页面手机登录成功并且获取st成功后执行的耗时
    public static String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME = "clk_login_n_email_s_st_s_time";//无网页面邮箱登录成功但是获取st失败后执行的耗时
    public static String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME = "clk_login_n_phone_s_st_s_time";//无网页面手机登录成功但是获取st失败后执行的耗时
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";//弃
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";//直接进入号码认证页面
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";//直接进入号码登录页面并且获取st失败
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";//直接进入号码登录页面并且获取st成功
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_apk_query_sms_timeout_auto";//查询sms超时后直接进入登录页面
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";//点击号码登录时无网络（弃）
    public static String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";//点击号码登录
    /**
     * The reported value reads "clk_login_auto_onekey_apk_st_r_f", with "auto" after "login"; the
     * success key below has the same shape, so queries must use these strings rather than names
     * built from the fields.
     */
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";//apk自动登录失败
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";//apk自动登录成功
    public static String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT = "clk_login_onekey_apk_query_sms_timeout";//弃
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";//弃
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";//直接点击"一键登录"
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";//直接点击"一键登录"失败
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";//直接点击"一键登录"成功
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";//直接点击"一键登录"并且获取st失败
    public static String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";//直接点击"一键登录"并且获取st成功
    public static String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_query_sms_timeout_auto";//查询sms超时后直接点击"一键登录"
    public static String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";//点击"一键登录"时无网络
    public static String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";//点击"一键登录"
    public static String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";//点击"一键登录"失败
    public static String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";//点击"一键登录"成功
    public static String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";//点击"一键登录"并且获取st失败
    public static String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";//点击"一键登录"并且获取st成功
    public static String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";//"一键登录"时查询sms超时
    public static String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";//进入手机登录页面到用户勾选一键登录框的时间
    public static String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";//查询sms的耗时（包括成功或失败）
    public static String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS = "clk_login_onekey_sms_time_suss";//查询sms成功的耗时
    public static String ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS = "clk_login_onekey_sms_reg_time_suss";//安卓服务端登入状态
    public static String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL = "clk_login_onekey_sms_time_fail";//查询sms失败的耗时
    /**
     * The three tgt timing keys report values containing "gettgt", not the "tgt" that the field
     * names show.
     */
    public static String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME = "clk_login_onekey_gettgt_time";//查询tgt的耗时（包括成功或失败）
    public static String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS = "clk_login_onekey_gettgt_time_suss";//查询tgt成功的耗时
    public static String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL = "clk_login_onekey_gettgt_time_fail";//查询tgt失败的耗时
    public static String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";//号码登录时从做好准备短信时长到一键登录成功的耗时
    public static String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone";//手机注册
    public static String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s";//手机注册成功
    public static String ACTION_CLK_SIGNUP_PHONE_R_F = "clk_signup_phone_r_f";//手机注册失败
    public static String ACTION_CLK_SIGNUP_PHONE_ST_R_S = "clk_signup_phone_st_r_s";//手机注册登陆并获取st时成功
    public static String ACTION_CLK_SIGNUP_PHONE_ST_R_F = "clk_signup_phone_st_r_f";//手机注册登陆并获取st时失败
    public static String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s";//点击"一键注册"成功
    public static String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s";//直接点击一键注册并且成功
    public static String ACTION_CLK_FIND_PWD = "clk_find_pwd";//点击忘记密码
    public static String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";//点击忘记密码成功
    public static String ACTION_CLK_FIND_PWD_LOGIN_R_S = "clk_find_pwd_login_r_s";//点击忘记密码并且登陆成功
    public static String ACTION_CLK_FIND_PWD_LOGIN_R_F = "clk_find_pwd_login_r_f";//点击忘记密码并且登陆失败
    public static String ACTION_CLK_FIND_PWD_ST_R_S = "clk_find_pwd_st_r_s";//点击忘记密码并且获取st成功
    public static String ACTION_CLK_FIND_PWD_ST_R_F = "clk_find_pwd_st_r_f";//点击忘记密码并且获取st失败
    public static String ACTION_GETST_CACHE = "getst_cache";//点击获取缓存ST（弃）
    public static String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";//点击获取缓存ST成功
    public static String ACTION_GETST_CACHE_APK = "getst_cache_apk";//apk动登录获取st成功（弃）
    public static String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";//点击apk自动登录并获取st成功
    public static String ACTION_GETST_CACHE_R_F = "getst_cache_r_f";//点击获取缓存ST失败
    public static String ACTION_GETST_CACHE_APK_R_F = "getst_cache_apk_r_f";//点击apk自动登录获取st失败
    /**
     * The reported value keeps the spelling "swich", as in the category above.
     */
    public static String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";//点击悬浮窗切换按钮（弃）
    public static String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";//点击论坛按钮（弃）
    public static String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";//点击攻略按钮（弃）
    public static String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";//点击礼物按钮（弃）
    public static String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";//点击差号按钮（弃）

    /**
     * Screen-display actions; their values carry no result suffix because they mark a screen being
     * shown or closed.
     */
    public static String ACTION_LOGIN_ACTIVITY_SHOW = "login_activity_show";//进入登录页面----UM埋点2
    public static String ACTION_LOGIN_ACTIVITY_CLICK = "login_activity_click";//点击登录按钮（弃）
    public static String ACTION_LOGIN_ACTIVITY_CLOSE = "login_activity_close";//点击取消按钮（弃）

    public static String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "quit_activity_show_default";//显示官方默认退出界面------UM埋点，3
    public static String ACTION_QUIT_ACTIVITY_CLICK_DEFAULT = "quit_activity_click_default";//点击官方默认退出界面（弃）
    public static String ACTION_QUIT_ACTIVITY_SHOW_NEW = "quit_activity_show_new";//显示非官方默认退出界面----UM埋点，3
    public static String ACTION_QUIT_ACTIVITY_CLICK_NEW = "quit_activity_click_new";//点击非官方默认退出界面（弃）
    public static String ACTION_QUIT_ACTIVITY_CLOSE = "quit_activity_close";//关闭（如果是跳到切换界面，提示退出也会触发关闭界面）（弃）
    public static String ACTION_QUIT_ACTIVITY_BACK = "quit_activity_back";//点击返回（弃）

    /**
     * The first four of these values carry a "lenovoid_" prefix, like the category keys, while the
     * network-exception value has none.
     */
    public static String ACTION_GETST_NORMAL_FAILED = "lenovoid_getst_normal_f";//普通登录失败--UM4
    public static String ACTION_GETST_APK_FAILED = "lenovoid_getst_apk_f";//apk自动登录失败--UM5
    public static String ACTION_GETST_SSO_SYNC_FAILED = "lenovoid_getst_sso_sync_f";//sso同步登录失败---UM6
    public static String ACTION_GETST_SSO_ASYNC_FAILED = "lenovoid_getst_sso_async_f";//sso异步登录失败---UM7
    public static String ACTION_GETST_NETWORK_EXCEPTION = "getst_network_exception";//网络异常----UM8

    /**
     * The value is the bare word "init", with neither prefix nor result suffix.
     */
    public static String ACTION_INIT = "init";                              // 初始化登陆
    /**
     * A parameter key, not an action: trackEventFail stores the failure text under it in the
     * ParamMap.
     */
    public static String FAIL_RESULT = "fail_result";

}
