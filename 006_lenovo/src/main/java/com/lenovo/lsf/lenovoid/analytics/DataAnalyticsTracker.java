/*
 * Declares the string names that analytics events carry. CATEGORY_ values group events, and
 * ACTION_ values identify the event within a group. EventTracker receives them as the category and
 * action arguments and passes them to AnalyticsTracker.trackEvent unchanged, so the string value,
 * not the constant name, is what gets recorded. In the code shown, UserIdTrackTask pairs
 * CATEGORY_GETST with ACTION_GET_ST_R_S or ACTION_GET_ST_R_F and uses __IDUSER__ as a category.
 * EventTracker uses FAIL_RESULT as a parameter key rather than as an action.
 */
package com.lenovo.lsf.lenovoid.analytics;

/**
 * Used only as a constant holder with no methods. Interface fields are implicitly public static
 * final, so the modifiers written on each line add nothing. Because every value is a compile-time
 * constant, Java inlines it into the calling classes, and a changed value takes effect there only
 * after those classes are recompiled.
 */
public interface DataAnalyticsTracker {
    //类别,主要按页面分类
    public static final String CATEGORY_GETST = "lenovoid_getst"; // 获取ST的事件类
    //标签,标注用户身份
    public static final String __IDUSER__="__IDUSER__";
    //类别,主要按页面分类
    public static final String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account"; // 切换账户事件类
    /**
     * Most category values share the lenovoid_ prefix, but CATEGORY_ACTIVITY uses gamesdk_, so a
     * filter on the prefix will not match its events.
     */
    public static final String CATEGORY_BACK = "lenovoid_back"; // com_back事件类
    public static final String CATEGORY_LOGIN = "lenovoid_login"; // 登录事件类
    public static final String CATEGORY_SIGNUP = "lenovoid_signup"; // 注册事件类
    public static final String CATEGORY_FINDPWD = "lenovoid_findPwd"; // 找回密码事件类
    public static final String CATEGORY_TOOL = "lenovoid_tool"; // 底层工具栏类
    public static final String CATEGORY_ACTIVITY = "gamesdk_activity"; // activity事件类
    public static final String CATEGORY_REALAUTH = "lenovoid_realauth"; // 实名认证事件类

    /**
     * Actions in this block go with CATEGORY_GETST. The _r_s and _r_f suffixes split success from
     * failure; UserIdTrackTask picks one or the other from the account name string it is given.
     */
    public static final String ACTION_GET_ST_NET_ERROR = "get_st_net_error";  // 获取ST失败即网络异常
    public static final String ACTION_GET_ST = "get_st";  // E 获取ST登录
    public static final String ACTION_GET_ST_R_S = "get_st_r_s";  // F 获取ST登录成功数
    public static final String ACTION_GET_ST_R_F = "get_st_r_f";  // G 获取ST登录失败数
    /**
     * The single letters in the trailing comments restart in every block and repeat across blocks
     * (several blocks have their own E, F and G), so they cannot be used to identify an action
     * across the whole interface.
     */
    public static final String ACTION_GET_ST_SUCCESS_CALLBACK = "get_st_success_callback"; //J 获取ST返回样式
    /* ---GETST 登录行为 end--- */

    /* 切换账户 */
    public static final String ACTION_SWITCH_ACCOUNT = "switch_account"; //A 切换账户

    /* ---com_back点击事件--- */
    public static final String ACTION_COM_BACK = "com_back"; // A com_back第一次点击事件

    /* ---一键登录返回按钮被点击--- */
    public static final String ACTION_ONEKEY_BACK = "onekey_back"; // U 一键登录返回按钮点击数
    /**
     * These show and click actions are plain event names with no suffix; the remaining successes
     * and failures in this group are told apart only by separate constants such as
     * ACTION_COM_NET_ERROR.
     */
    public static final String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show"; // Q 一键登录activity展示
    public static final String ACTION_COM_ACTIVITY_SHOW = "com_activity_show"; // B CompletionActivity展示
    public static final String ACTION_ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click"; // a 一键登录被点击次数 次数
    public static final String ACTION_ONEKEY_OTHER_LOGIN_BTN_CLICK = "onekey_other_login_btn_click"; // b 其他方式登录被点击次数 次数
    public static final String ACTION_COM_NET_ERROR = "com_net_error";

    /* ---普通用户名登录行为--- */
    public static final String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email"; // B 点击普通邮箱登录数
    /**
     * Email and phone login follow the same pattern: clk_login_n_ plus the account kind, then _r_f
     * or _r_s for the login result, _s_st_r_ for the step after a successful login, and _s_time
     * for the timing variants.
     */
    public static final String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";  // C 普通邮箱登录失败数
    public static final String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";  // D 普通邮箱登录成功数
    public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";  // E 普通邮箱登录获ST成功数
    public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";  // F 普通邮箱登陆获ST失败数
    public static final String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone"; // G 点击普通手机号登录数
    public static final String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";  // H 普通手机号登录失败数
    public static final String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";  // I 普通手机号登录成功数
    public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";  // J 普通手机号登录获ST成功数
    public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";  //K 普通手机号登陆获ST失败数
    public static final String ACTION_CLK_LOGIN_N_EMAIL_S_TIME = "clk_login_n_email_s_time";  // D 普通邮箱登录成功
    public static final String ACTION_CLK_LOGIN_N_PHONE_S_TIME = "clk_login_n_phone_s_time";  // E 普通手机登录成功
    public static final String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME = "clk_login_n_email_s_st_s_time";  // F 普通邮箱登录到用户信息获取成功
    public static final String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME = "clk_login_n_phone_s_st_s_time"; // G 普通手机登录到用户信息获取成功

    /* 一键登录源自于误操作 */
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";// b 一键第一次APK登录网络异常数
    /**
     * Each constant in this block matches one in the manual one-key APK block below, and the
     * values differ by an _auto part. Code that reports the manual case must choose its constant
     * from that other block, not from this one.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";// c APK一键登录误操作触发数
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";// d APK误操作一键登录获ST失败数
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";// e APK误操作一键登录获ST成功数
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_apk_query_sms_timeout_auto";// f 一键APK预注册短信查询超时数


    /* ---一键登录--- */
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";  // b 一键第一次APK登录网络异常数
    /**
     * The manual one-key APK actions; use the constant rather than building the value from the
     * name, because the two ST values here do not follow the same spelling as the other constants
     * in this block.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";  // c 点击一键后APK数
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";  // d 一键登录APK登录获ST失败数
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";  // e 一键登录APK登录获ST成功数
    public static final String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT = "clk_login_onekey_apk_query_sms_timeout";// f 一键APK预注册短信查询超时数

    /* ---非一键登录源自于误操作 */
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";// F 一键第一次非APK登录网络异常数
    /**
     * The non-APK counterparts of the APK blocks above, with the same _auto split: this block is
     * the _auto group, and the one below is the non-auto group.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";// G 非APK一键登录误操作触发数
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";// H 非APK一键登录误操作失败数
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";// I 非APK一键登录误操作成功数
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";// J 非APK一键登录误操作获ST失败数
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";// K 非APK一键登录误操作获ST成功数
    public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_query_sms_timeout_auto";// K 一键短信查询超时数


    /* ---非APK一键登录菜单--- */
    public static final String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";// L 一键第一次非APK登录网络异常数
    /**
     * ACTION_CLK_LOGIN_ONEKEY is the bare prefix that the other actions in this block extend with
     * _r_f, _r_s, _st_r_f, _st_r_s and the SMS timeout suffix.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";          //M 点击一键后非APK数目
    public static final String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";  // N 一键登录非APK登录失败数
    public static final String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";  // O 一键登录非APK登录成功数
    public static final String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";  // P 一键登录非APK登录获ST失败数
    public static final String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";  //Q 一键登录非APK登录获ST成功数
    public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";// R 一键短信查询超时数

    /* number 级别 */
    public static final String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";// T 一键预注册耗时
    /**
     * Nothing in the interface records a unit for these timing actions; the integer a caller
     * passes as value to the EventTracker methods is the only number recorded with the event.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";// U 一键短信验证耗时
    public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS = "clk_login_onekey_sms_time_suss";// E 一键短信校验成功耗时
    public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS = "clk_login_onekey_sms_reg_time_suss";// W注册成功耗时
    public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL = "clk_login_onekey_sms_time_fail";// F 一键短信校验失败耗时
    public static final String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME = "clk_login_onekey_gettgt_time";  // G 一键从短信能到tgt 耗时
    public static final String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS = "clk_login_onekey_gettgt_time_suss";  //  H 一键从短信到tgt成功耗时
    public static final String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL = "clk_login_onekey_gettgt_time_fail";  // I 一键从短信到tgt失败耗时

    /**
     * Stands apart from the _time constants above because its value has no clk_login_onekey_
     * prefix.
     */
    public static final String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";  // J 一键从展示到成功耗时

    /* ---手机号注册行为--- */
    public static final String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone"; // A 手机号注册点击数
    /**
     * Phone sign-up uses the same _r_s, _r_f, _st_r_s and _st_r_f suffixes as the login blocks, so
     * the same outcome split applies.
     */
    public static final String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s"; // B 手机号注册成功率
    public static final String ACTION_CLK_SIGNUP_PHONE_R_F = "clk_signup_phone_r_f"; // C 手机号注册失败率
    public static final String ACTION_CLK_SIGNUP_PHONE_ST_R_S = "clk_signup_phone_st_r_s"; // D 手机号注册获ST成功数
    public static final String ACTION_CLK_SIGNUP_PHONE_ST_R_F = "clk_signup_phone_st_r_f"; // E 手机号注册获ST失败数

    /**
     * Only success actions exist for one-key sign-up, manual or _auto; this interface has no
     * matching _r_f value for them.
     */
    public static final String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s"; //F onekey注册成功率
    public static final String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s"; //G onekey 误操作注册成功率


    /* ---找回密码行为--- */
    public static final String ACTION_CLK_FIND_PWD = "clk_find_pwd";// A 找回密码点击数
    /**
     * Recovery counts use the plain clk_find_pwd prefix, and the actions for the login that
     * follows use clk_find_pwd_login and clk_find_pwd_st.
     */
    public static final String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s"; // B 找回密码成功率
    public static final String ACTION_CLK_FIND_PWD_LOGIN_R_S = "clk_find_pwd_login_r_s"; // C 找回密码登录成功率
    public static final String ACTION_CLK_FIND_PWD_LOGIN_R_F = "clk_find_pwd_login_r_f"; // D 找回密码登录失败率
    public static final String ACTION_CLK_FIND_PWD_ST_R_S = "clk_find_pwd_st_r_s"; // E 找回密码登录获ST成功率
    public static final String ACTION_CLK_FIND_PWD_ST_R_F = "clk_find_pwd_st_r_f"; // F 找回密码登录获ST失败率

    /**
     * 底层工具栏
     */
    // 底层工具栏有缓存点击切换按钮
    public static final String ACTION_GETST_CACHE = "getst_cache";
    /**
     * Cached-account switch actions come in two parallel lines, plain and _apk, and each has its
     * own _r_s and _r_f, so a reported outcome must use the constant from the matching line.
     */
    public static final String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";
    public static final String ACTION_GETST_CACHE_APK = "getst_cache_apk";
    public static final String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";
    public static final String ACTION_GETST_CACHE_R_F = "getst_cache_r_f";
    public static final String ACTION_GETST_CACHE_APK_R_F = "getst_cache_apk_r_f";
    // 工具栏
    public static final String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";
    /**
     * Toolbar values are recorded exactly as spelled, so any later query must match these exact
     * strings for the events to line up.
     */
    public static final String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";
    public static final String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";
    public static final String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";
    public static final String ACTION_CLK_TOOL_VIP = "clk_tool_vip";
    public static final String ACTION_CLK_TOOL_MINE = "clk_tool_mine";
    public static final String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";

    /**
     * activity事件
     */
    //legion登陆引导页
    public static final String ACTION_LOGIN_ACTIVITY_SHOW = "login_activity_show";
    /**
     * The show, click and close actions for the login guide page follow the same show/click/close
     * pattern the quit dialog uses below.
     */
    public static final String ACTION_LOGIN_ACTIVITY_CLICK = "login_activity_click";
    public static final String ACTION_LOGIN_ACTIVITY_CLOSE = "login_activity_close";

    // Quit By New Dialog
    public static final String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "quit_activity_show_default";
    /**
     * The quit dialog has separate show and click actions for its default and new forms, but one
     * shared close action and one shared back action.
     */
    public static final String ACTION_QUIT_ACTIVITY_CLICK_DEFAULT = "quit_activity_click_default";
    public static final String ACTION_QUIT_ACTIVITY_SHOW_NEW = "quit_activity_show_new";
    public static final String ACTION_QUIT_ACTIVITY_CLICK_NEW = "quit_activity_click_new";
    public static final String ACTION_QUIT_ACTIVITY_CLOSE = "quit_activity_close";
    public static final String ACTION_QUIT_ACTIVITY_BACK = "quit_activity_back";
    /**
     * getSt失败原因
     */
    public static final String ACTION_GETST_NORMAL_FAILED = "lenovoid_getst_normal_f";
    /**
     * Unlike most actions, these failure values carry the lenovoid_ prefix that categories use, so
     * code filtering by prefix must not treat the prefix as marking a category.
     */
    public static final String ACTION_GETST_APK_FAILED = "lenovoid_getst_apk_f";
    public static final String ACTION_GETST_SSO_SYNC_FAILED = "lenovoid_getst_sso_sync_f";
    public static final String ACTION_GETST_SSO_ASYNC_FAILED = "lenovoid_getst_sso_async_f";
    public static final String ACTION_GETST_NETWORK_EXCEPTION = "getst_network_exception";
    public static final String ACTION_INIT = "init";//初始化时
    /**
     * Not an action: EventTracker.trackFailureWithParams puts the failure label into the ParamMap
     * under this key at index 1.
     */
    public static final String FAIL_RESULT = "fail_result";

    /**
     * The real-name verification and captcha actions here have no dedicated category in this
     * interface; CATEGORY_REALAUTH is the one available for them.
     */
    public static final String ACTION_REALAUTH_CLICK = "clk_real_auth";//点击实名认证
    public static final String ACTION_GET_CAPTCHA_SUCCESS = "get_captcha_success";//获取验证码成功
    public static final String ACTION_GET_CAPTCHA_FAIL_PARAM = "get_captcha_fail_param";//获取验证码失败，参数错误
    public static final String ACTION_GET_CAPTCHA_FAIL_OTHER = "get_captcha_fail_other";//获取验证码失败,其它原因
    public static final String ACTION_SHOW_CAPTCHA_CONFIRM_DIALOG = "show_captcha_comfire_dailog";//显示填写验证码框
    public static final String ACTION_GET_CAPTCHA_FROM_SMS_DATABASE = "get_captcha_from_sms_database";//从短信数据库中拿验证码
    public static final String ACTION_SET_CAPTCHA_FROM_SMS_DATABASE = "set_captcha_from_sms_database";//拿验证码自动加到输入框
    public static final String ACTION_GET_CAPTCHA_AGAIN = "get_captcha_again";//重新获取验证码

    public static final String ACTION_MODIFY_PASSWORD_BY_CAPTCHA = "modify_password_by_captcha";//直接用验证码修改密码，无需提交原密码
    /**
     * The retry outcomes repeat the three-way split used for the first captcha request: success,
     * parameter error, or another failure.
     */
    public static final String ACTION_GET_CAPTCHA_AGAIN_SUCCESS = "get_captcha_again_success";//重新获取验证码成功
    public static final String ACTION_GET_CAPTCHA_AGAIN_FAIL_PARAM = "get_captcha_again_fail_param";//重新获取验证码失败-参数错误
    public static final String ACTION_GET_CAPTCHA_AGAIN_FAIL_OTHER = "get_captcha_again_fail_other";//重新获取验证码失败-其他原因

    /**
     * These failure reasons are separate actions, not labels, so each reason is counted on its own
     * rather than as a label on one shared failure action.
     */
    public static final String ACTION_FAIL_NO_ACCOUNT = "fail_no_account";//用户不存在
    public static final String ACTION_FAIL_WRONG_CAPTCHA = "fail_wrong_captcha";//验证码错误
    public static final String ACTION_FAIL_INVALID_ACCOUNT = "fail_invalid_account";//用户不合法
    public static final String ACTION_FAIL_INVALID_PARAM = "fail_invalid_param";//参数不合法
    public static final String ACTION_FAIL_OTHER = "fail_other";//其它原因
    public static final String ACTION_FAIL_REPEATED_REQUEST = "fail_repeated_request";//重复的请求
    /**
     * 通过apk拿st的流程
     * */
    public static final String ACTION_GET_ST_FROM_APK = "get_st_from_apk"; //从apk拿到st
    /**
     * The two values show where the ST came from, the APK or the SDK itself, so exactly one of
     * them describes any one fetch.
     */
    public static final String ACTION_GET_ST_FROM_SDK = "get_st_from_sdk"; //从sdk拿到st

    /**
     * Dialog and return-path actions; the value of each constant, not its name, is what the
     * tracker receives.
     */
    public static final String ACTION_GET_ST_SHOW_LOGIN_REGISTER_DAILOG = "get_st_show_login_register_dialog";//点击提示登录或者注册的dialog
    public static final String ACTION_GET_ST_SHOW_ONEKEY_LOGIN_DAILOG = "get_st_show_onekey_dialog";//点击使用最近登录账号dialog
    public static final String ACTION_ONEKEY_LOGIN_BTN_CLICK_NETWORK_FAIL = "onekey_login_btn_click_network_fail";//我要一键登陆dialog
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_REGISTER_SUCCESS = "onekey_login_return_from_register_success";//从AvatarNameDialog登陆成功
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_LOGINCONFIRM_SUCCESS = "onekey_login_return_from_loginconfire_success";//从LoginConfirmDialog登陆成功
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_LOGINCOMMON_SUCCESS = "onekey_login_return_from_logincommon_success";//从LoginPageActivity登陆成功
    public static final String ACTION_ONEKEY_LOGIN_RETURN_FROM_LOGINCONFIRM_CANCLE = "onekey_login_return_from_loginconfirm_success";//LoginConfirmDialog点"其他登陆方式"

    /**
     * The last action and the only one naming a permission denial; it has no trailing comment, so
     * its value is the only description of it.
     */
    public static final String ACTION_GET_ST_ONEKEY_APK_PERMISSION_DENIED = "get_st_onekey_apk_permission_denied";

}
