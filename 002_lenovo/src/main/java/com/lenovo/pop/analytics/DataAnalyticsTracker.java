/*
 * Declares string constants named as analytics event categories (the CATEGORY_ ones) and actions
 * (the ACTION_ ones), in the form AnalyticsHelper.trackEvent takes as its category and action
 * arguments. Fields in an interface are implicitly public, static and final, and these are
 * compile-time constants, so the Java compiler copies each value into the class that reads it.
 * Changing a value therefore needs every user recompiled, or the old string keeps being sent.
 */
package com.lenovo.pop.analytics;

/**
 * Data analytics tracker
 */
public interface DataAnalyticsTracker {
    /**
     * Category values mostly share the "lenovoid_" prefix; this one's stem also recurs in the
     * ACTION_GETST_*_FAILED values further down.
     */
    String CATEGORY_GETST = "lenovoid_getst";
    /**
     * The value is the constant's own name, double underscores included, unlike the lowercase
     * values around it.
     */
    String __IDUSER__ = "__IDUSER__";
    /**
     * The stored value is spelled "swich", not "switch", so any code that matches on the string
     * must use that exact spelling.
     */
    String CATEGORY_SWITCHACCOUNT = "lenovoid_swich_account";
    String CATEGORY_BACK = "lenovoid_back";
    String CATEGORY_LOGIN = "lenovoid_login";
    String CATEGORY_SIGNUP = "lenovoid_signup";
    String CATEGORY_FINDPWD = "lenovoid_findPwd";
    String CATEGORY_TOOL = "lenovoid_tool";
    /**
     * This is the only category here without the "lenovoid_" prefix; its value begins with
     * "gamesdk_".
     */
    String CATEGORY_ACTIVITY = "gamesdk_activity";

    String ACTION_GET_ST_NET_ERROR = "get_st_net_error";
    String ACTION_GET_ST = "get_st";
    String ACTION_GET_ST_R_S = "get_st_r_s";
    String ACTION_GET_ST_R_F = "get_st_r_f";
    String ACTION_GET_ST_SUCCESS_CALLBACK = "get_st_success_callback";
    String ACTION_SWITCH_ACCOUNT = "switch_account";
    String ACTION_COM_BACK = "com_back";
    String ACTION_ONEKEY_BACK = "onekey_back";

    String ACTION_ONEKEY_ACTIVITY_SHOW = "onekey_activity_show";
    String ACTION_COM_ACTIVITY_SHOW= "com_activity_show";
    String ACTION_ONEKEY_LOGIN_BTN_CLICK = "onekey_login_btn_click";
    String ACTION_ONEKEY_OTHER_LOGIN_BTN_CLICK ="onekey_other_login_btn_click";

    String ACTION_COM_NET_ERROR = "com_net_error";

    /**
     * Each login path below comes in a family: a base action plus _R_F and _R_S variants, and for
     * some paths _ST_R_F and _ST_R_S variants, each with its own distinct string.
     */
    String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";
    String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";
    String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";
    String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_S = "clk_login_n_email_s_st_r_s";
    String ACTION_CLK_LOGIN_N_EMAIL_S_ST_R_F = "clk_login_n_email_s_st_r_f";
    String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";
    String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";
    String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";
    String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_S = "clk_login_n_phone_s_st_r_s";
    String ACTION_CLK_LOGIN_N_PHONE_S_ST_R_F = "clk_login_n_phone_s_st_r_f";

    /**
     * These four values end in "_time", like the other *_TIME constants further down.
     */
    String ACTION_CLK_LOGIN_N_EMAIL_S_TIME = "clk_login_n_email_s_time";
    String ACTION_CLK_LOGIN_N_PHONE_S_TIME = "clk_login_n_phone_s_time";
    String ACTION_CLK_LOGIN_N_EMAIL_S_ST_S_TIME = "clk_login_n_email_s_st_s_time";
    String ACTION_CLK_LOGIN_N_PHONE_S_ST_S_TIME = "clk_login_n_phone_s_st_s_time";

    String ACTION_CLK_LOGIN_ONEKEY_AUTO_APK_NET_ERROR = "clk_login_onekey_auto_apk_net_error";
    String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO = "clk_login_onekey_apk_auto";
    /**
     * The value keeps the constant's word order, "onekey_apk_auto".
     */
    String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_F = "clk_login_onekey_apk_auto_st_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_APK_AUTO_ST_R_S = "clk_login_onekey_apk_auto_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_apk_query_sms_timeout_auto";

    String ACTION_CLK_LOGIN_ONEKEY_APK_NET_ERROR = "clk_login_onekey_apk_net_error";
    String ACTION_CLK_LOGIN_ONEKEY_APK = "clk_login_onekey_apk";
    /**
     * Here the value is "clk_login_auto_onekey_apk…", with "auto" moved ahead of "onekey", while
     * the name has no AUTO. It stays a different string from the APK_AUTO value above, so the two
     * are counted as separate actions.
     */
    String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_F = "clk_login_auto_onekey_apk_st_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_APK_ST_R_S = "clk_login_auto_onekey_apk_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_APK_QUERY_SMS_TIMEOUT = "clk_login_onekey_apk_query_sms_timeout";

    String ACTION_CLK_LOGIN_ONEKEY_AUTO_NET_ERROR = "clk_login_onekey_auto_net_error";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_onekey_auto";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_onekey_auto_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_onekey_auto_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_F = "clk_login_onekey_auto_st_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_ST_R_S = "clk_login_onekey_auto_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT_AUTO = "clk_login_onekey_query_sms_timeout_auto";

    String ACTION_CLK_LOGIN_ONEKEY_NET_ERROR = "clk_login_onekey_net_error";
    String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";
    String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_ST_R_F = "clk_login_onekey_st_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_ST_R_S = "clk_login_onekey_st_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";

    String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";
    /**
     * The value uses "suss" exactly as the name does; the _SUSS/_FAIL pairs here follow that
     * spelling.
     */
    String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_SUSS = "clk_login_onekey_sms_time_suss";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_REG_TIME_SUSS = "clk_login_onekey_sms_reg_time_suss";
    String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME_FAIL = "clk_login_onekey_sms_time_fail";
    /**
     * The name says TGT_TIME but the value says "gettgt_time"; the two suffixed constants below
     * keep that "gettgt" form.
     */
    String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME = "clk_login_onekey_gettgt_time";
    String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_SUSS = "clk_login_onekey_gettgt_time_suss";
    String ACTION_CLK_LOGIN_ONEKEY_TGT_TIME_FAIL = "clk_login_onekey_gettgt_time_fail";
    String ACTION_ONEKEY_SUSS_TIME = "onekey_suss_time";

    String ACTION_CLK_SIGNUP_PHONE = "clk_signup_phone";
    String ACTION_CLK_SIGNUP_PHONE_R_S = "clk_signup_phone_r_s";
    String ACTION_CLK_SIGNUP_PHONE_R_F = "clk_signup_phone_r_f";
    String ACTION_CLK_SIGNUP_PHONE_ST_R_S = "clk_signup_phone_st_r_s";
    String ACTION_CLK_SIGNUP_PHONE_ST_R_F = "clk_signup_phone_st_r_f";

    /**
     * Unlike the phone signup group above, the onekey signup group defines only _R_S actions.
     */
    String ACTION_CLK_SIGNUP_ONEKEY_R_S = "clk_signup_onekey_r_s";
    String ACTION_CLK_SIGNUP_ONEKEY_AUTO_R_S = "clk_signup_onekey_auto_r_s";

    String ACTION_CLK_FIND_PWD = "clk_find_pwd";
    String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
    String ACTION_CLK_FIND_PWD_LOGIN_R_S = "clk_find_pwd_login_r_s";
    String ACTION_CLK_FIND_PWD_LOGIN_R_F = "clk_find_pwd_login_r_f";
    String ACTION_CLK_FIND_PWD_ST_R_S = "clk_find_pwd_st_r_s";
    String ACTION_CLK_FIND_PWD_ST_R_F = "clk_find_pwd_st_r_f";

    /**
     * The plain cache actions and their _APK counterparts each have a base value plus _r_s and
     * _r_f variants.
     */
    String ACTION_GETST_CACHE = "getst_cache";
    String ACTION_GETST_CACHE_R_S = "getst_cache_r_s";
    String ACTION_GETST_CACHE_APK = "getst_cache_apk";
    String ACTION_GETST_CACHE_APK_R_S = "getst_cache_apk_r_s";
    String ACTION_GETST_CACHE_R_F = "getst_cache_r_f";
    String ACTION_GETST_CACHE_APK_R_F = "getst_cache_apk_r_f";

    /**
     * "swich" and, two lines down, "stratety" are spelled this way in the values, so these strings
     * must be matched exactly as written.
     */
    String ACTION_CLK_TOOL_SWICH = "clk_tool_swich";
    String ACTION_CLK_TOOL_FORUM = "clk_tool_forum";
    String ACTION_CLK_TOOL_STRATETY = "clk_tool_stratety";
    String ACTION_CLK_TOOL_GIFT = "clk_tool_gift";
    String ACTION_CLK_TOOL_MINE = "clk_tool_mine";
    String ACTION_CLK_TOOL_CLOSE = "clk_tool_close";

    /**
     * The names in this group start with LOGIN_ or QUIT_, but every value carries a "pop_" prefix.
     */
    String ACTION_LOGIN_ACTIVITY_SHOW = "pop_login_activity_show";
    String ACTION_LOGIN_ACTIVITY_CLICK = "pop_login_activity_click";
    String ACTION_LOGIN_ACTIVITY_CLOSE = "pop_login_activity_close";
    String ACTION_LOGIN_ACTIVITY_BACK = "pop_login_activity_back";
    String ACTION_LOGIN_ACTIVITY_SHOW_DEFAULT = "pop_login_activity_show_default";
    String ACTION_QUIT_ACTIVITY_SHOW = "pop_quit_activity_show";
    String ACTION_QUIT_ACTIVITY_SHOW_DEFAULT = "pop_quit_activity_show_default";
    String ACTION_QUIT_ACTIVITY_CLICK_DEFAULT = "pop_quit_activity_click_default";
    String ACTION_QUIT_ACTIVITY_SHOW_NEW = "pop_quit_activity_show_new";
    String ACTION_QUIT_ACTIVITY_CLICK_NEW = "pop_quit_activity_click_new";
    String ACTION_QUIT_ACTIVITY_CLOSE = "pop_quit_activity_close";
    String ACTION_QUIT_ACTIVITY_BACK = "pop_quit_activity_back";

    /**
     * From here through the QUIT group, both names and values start with pop.
     */
    String ACTION_POP_INIT_SINGLE = "pop_init_single";
    String ACTION_POP_INIT = "pop_init";
    String ACTION_POP_LOGIN_PHOTO = "pop_login_photo";
    String ACTION_POP_LOGIN_VCOIN = "pop_login_vcoin";
    String ACTION_POP_LOGIN_ACTIVE = "pop_login_active";
    String ACTION_POP_LOGIN_CLICK_PHOTO = "pop_login_click_photo";
    String ACTION_POP_LOGIN_CLICK_VCOIN = "pop_login_click_vcoin";
    String ACTION_POP_LOGIN_CLICK_ACTIVE = "pop_login_click_active";
    String ACTION_POP_LOGIN_FAIL_PHOTO = "pop_login_fail_photo";
    String ACTION_POP_LOGIN_FAIL_DATA = "pop_login_fail_data";
    String ACTION_POP_LOGIN_FAIL_POP = "pop_login_fail_pop";

    String ACTION_POP_QUIT_FAIL_PHOTO = "pop_quit_fail_photo";
    String ACTION_POP_QUIT_FAIL_DATA = "pop_quit_fail_data";
    String ACTION_POP_QUIT_FAIL_POP = "pop_quit_fail_pop";
    String ACTION_POP_QUIT_CLICK = "pop_quit_click";

    /**
     * Each suffixed click action differs from its base value above only by the added suffix, such
     * as "_single" or "_success".
     */
    String ACTION_POP_LOGIN_CLICK_PHOTO_SINGLE = "pop_login_click_photo_single";
    String ACTION_POP_LOGIN_CLICK_VCOIN_REPEAT = "pop_login_click_vcoin_repeat";
    String ACTION_POP_LOGIN_CLICK_VCOIN_SUCCESS = "pop_login_click_vcoin_success";
    String ACTION_POP_LOGIN_CLICK_VCOIN_FAIL = "pop_login_click_vcoin_fail";
    String ACTION_POP_LOGIN_CLICK_ACTIVE_SUCCESS = "pop_login_click_active_success";
    String ACTION_POP_LOGIN_CLICK_ACTIVE_FAIL = "pop_login_click_active_fail";

    /**
     * These action values begin with "lenovoid_" and end in "_f", the same pattern as the category
     * strings rather than the other actions.
     */
    String ACTION_GETST_NORMAL_FAILED = "lenovoid_getst_normal_f";
    String ACTION_GETST_APK_FAILED = "lenovoid_getst_apk_f";
    String ACTION_GETST_SSO_SYNC_FAILED = "lenovoid_getst_sso_sync_f";
    String ACTION_GETST_SSO_ASYNC_FAILED = "lenovoid_getst_sso_async_f";
    /**
     * Unlike the four lines above, this value has no "lenovoid_" prefix.
     */
    String ACTION_GETST_NETWORK_EXCEPTION = "getst_network_exception";

    /**
     * A short, generic value; if a caller passes it as an action, only the category it is paired
     * with tells its events apart.
     */
    String ACTION_INIT = "init";
    /**
     * Named FAIL_RESULT rather than ACTION_ or CATEGORY_, and nothing here fixes which argument of
     * trackEvent it belongs in.
     */
    String FAIL_RESULT = "fail_result";
}
