/*
 * String constants passed as the category and action arguments of analytics events;
 * AnalyticsDataHelper, for example, sends CATEGORY_GETST with ACTION_GET_ST_R_F or
 * ACTION_GET_ST_R_S. Each category starts with lenovoid_ followed by a module word. Most action
 * values are the constant name after ACTION_ in lower case. Most actions come as a set of a base
 * value plus _r_f and _r_s variants, so a new action usually needs all three, with each value kept
 * in step with its name.
 */
package com.lenovo.lsf.util;

/** parameters for category (if action means function/api/module)**/
public interface DataAnalyticsTracker {

    // error category
    public static final String ERROR_PRE = "error_"; // only for error

    // modules name
    public static final String CATEGORY_LOGIN = "lenovoid_login";
    /**
     * Each category value is the constant name after CATEGORY_ in lower case, prefixed with
     * lenovoid_. The exceptions are CHANGEPWD, SETPWD and FINDPWD, which become changePwd, setPwd
     * and findPwd.
     */
    public static final String CATEGORY_SIGNUP = "lenovoid_signup";
    public static final String CATEGORY_MENU = "lenovoid_menu";
    public static final String CATEGORY_CHANGEPWD = "lenovoid_changePwd";
    public static final String CATEGORY_SETPWD = "lenovoid_setPwd";
    public static final String CATEGORY_LOGOUT = "lenovoid_logout";
    public static final String CATEGORY_FINDPWD = "lenovoid_findPwd";

    /**
     * CATEGORY_GETST is the category AnalyticsDataHelper sends with its token events. The next
     * three categories share their stems with the ACTION_RENEW_TGT, ACTION_GET_USERID and
     * ACTION_INIT values below.
     */
    public static final String CATEGORY_GETST = "lenovoid_getst";
    public static final String CATEGORY_RENEWTGT = "lenovoid_renewtgt";
    public static final String CATEGORY_GETUSERID = "lenovoid_getuserid";
    public static final String CATEGORY_INIT = "lenovoid_init";

    // action names maps to lenovoid API/function/operations
    public static final String ACTION_INIT = "init";

    /**
     * login menu
     **/
    public static final String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";
    /**
     * The _r_f and _r_s variants follow their base action. For get st, AnalyticsDataHelper picks
     * _r_f when the token starts with USS- or uss- or is cancel, and _r_s otherwise.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
    public static final String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";
    /**
     * The onekey login set has a fourth action for an SMS query timeout, and the automatic set
     * below mirrors it.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";

    /**
     * The value puts auto before onekey (clk_login_auto_onekey) while the constant name puts
     * ONEKEY first, so this value cannot be derived from the name.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_auto_onekey";
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_auto_onekey_r_f";
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_auto_onekey_r_s";
    public static final String ACTION_CLK_LOGIN_ONEKEY_AUTO_QUERY_SMS_TIMEOUT = "clk_login_auto_onekey_query_sms_timeout";

    /**
     * QQ, Sina, email and phone login each use the base, _r_f, _r_s triple.
     */
    public static final String ACTION_CLK_LOGIN_QQ = "clk_login_qq";
    public static final String ACTION_CLK_LOGIN_QQ_R_F = "clk_login_qq_r_f";
    public static final String ACTION_CLK_LOGIN_QQ_R_S = "clk_login_qq_r_s";

    public static final String ACTION_CLK_LOGIN_SINA = "clk_login_sina";
    public static final String ACTION_CLK_LOGIN_SINA_R_F = "clk_login_sina_r_f";
    public static final String ACTION_CLK_LOGIN_SINA_R_S = "clk_login_sina_r_s";

    public static final String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";
    public static final String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";
    public static final String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";

    public static final String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";
    public static final String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";
    public static final String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";

    /**
     * register action names
     **/
    public static final String ACTION_CLK_SIGNUP = "clk_signup";
    public static final String ACTION_CLK_SIGNUP_R_F = "clk_signup_r_f";
    public static final String ACTION_CLK_SIGNUP_R_S = "clk_signup_r_s";
    /**
     * ACTION_CLK_CAPTCHA stands alone, with no _r_f or _r_s variants.
     */
    public static final String ACTION_CLK_CAPTCHA = "clk_captcha";

    /**
     * partial for qq&sina user
     **/
    public static final String ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY = "clk_login_qq_bind_phone_onekey";
    /**
     * The bind actions combine a login source (qq or sina) with a bind target (phone onekey,
     * email, phone). This gives six triples whose values mirror their names exactly.
     */
    public static final String ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY_R_F = "clk_login_qq_bind_phone_onekey_r_f";
    public static final String ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY_R_S = "clk_login_qq_bind_phone_onekey_r_s";

    public static final String ACTION_CLK_LOGIN_QQ_BIND_EMAIL = "clk_login_qq_bind_email";
    public static final String ACTION_CLK_LOGIN_QQ_BIND_EMAIL_R_F = "clk_login_qq_bind_email_r_f";
    public static final String ACTION_CLK_LOGIN_QQ_BIND_EMAIL_R_S = "clk_login_qq_bind_email_r_s";

    public static final String ACTION_CLK_LOGIN_QQ_BIND_PHONE = "clk_login_qq_bind_phone";
    public static final String ACTION_CLK_LOGIN_QQ_BIND_PHONE_R_F = "clk_login_qq_bind_phone_r_f";
    public static final String ACTION_CLK_LOGIN_QQ_BIND_PHONE_R_S = "clk_login_qq_bind_phone_r_s";

    public static final String ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY = "clk_login_sina_bind_phone_onekey";
    public static final String ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY_R_F = "clk_login_sina_bind_phone_onekey_r_f";
    public static final String ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY_R_S = "clk_login_sina_bind_phone_onekey_r_s";

    public static final String ACTION_CLK_LOGIN_SINA_BIND_EMAIL = "clk_login_sina_bind_email";
    public static final String ACTION_CLK_LOGIN_SINA_BIND_EMAIL_R_F = "clk_login_sina_bind_email_r_f";
    public static final String ACTION_CLK_LOGIN_SINA_BIND_EMAIL_R_S = "clk_login_sina_bind_email_r_s";

    public static final String ACTION_CLK_LOGIN_SINA_BIND_PHONE = "clk_login_sina_bind_phone";
    public static final String ACTION_CLK_LOGIN_SINA_BIND_PHONE_R_F = "clk_login_sina_bind_phone_r_f";
    public static final String ACTION_CLK_LOGIN_SINA_BIND_PHONE_R_S = "clk_login_sina_bind_phone_r_s";

    /**
     * change pwd names
     **/
    public static final String ACTION_CLK_CHANGE_PWD = "clk_change_pwd";
    public static final String ACTION_CLK_CHANGE_PWD_R_F = "clk_change_pwd_r_f";
    public static final String ACTION_CLK_CHANGE_PWD_R_S = "clk_change_pwd_r_s";

    /**
     * The set-password triple is separate from change-password, and its stem matches
     * CATEGORY_SETPWD.
     */
    public static final String ACTION_CLK_SET_PWD = "clk_set_pwd";
    public static final String ACTION_CLK_SET_PWD_R_F = "clk_set_pwd_r_f";
    public static final String ACTION_CLK_SET_PWD_R_S = "clk_set_pwd_r_s";

    /**
     * logout names
     **/
    public static final String ACTION_CLK_LOGOUT = "clk_logout";
    /**
     * Logout has no _r_f variant; it has _r_s and _r_timeout instead. ACTION_TGT_INVALID_LOGOUT
     * lacks the clk_ prefix that the other logout actions carry.
     */
    public static final String ACTION_CLK_LOGOUT_R_S = "clk_logout_r_s";
    public static final String ACTION_CLK_LOGOUT_R_TIMEOUT = "clk_logout_r_timeout";
    public static final String ACTION_TGT_INVALID_LOGOUT = "tgt_invalid_logout";

    /**
     * find password menu
     **/
    public static final String ACTION_CLK_FIND_PWD = "clk_find_pwd";
    /**
     * Here _r_s is declared before _r_f, unlike most other sets.
     */
    public static final String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
    public static final String ACTION_CLK_FIND_PWD_R_F = "clk_find_pwd_r_f";

    /**
     * other functions
     **/
    public static final String ACTION_GET_ST = "get_st";
    public static final String ACTION_GET_ST_R_S = "get_st_r_s";
    public static final String ACTION_GET_ST_R_F = "get_st_r_f";
    public static final String ACTION_RENEW_TGT = "renew_tgt";
    public static final String ACTION_RENEW_TGT_R_S = "renew_tgt_r_s";
    public static final String ACTION_RENEW_TGT_R_F = "renew_tgt_r_f";
    public static final String ACTION_GET_USERID = "get_userid";
    public static final String ACTION_GET_USERID_R_S = "get_userid_r_s";
    public static final String ACTION_GET_USERID_R_F = "get_userid_r_f";
    public static final String ACTION_GET_ST_F = "get_userid_f";

    /**
     * These three onekey login actions end in _time and have no _r_f or _r_s variants.
     */
    public static final String ACTION_CLK_LOGIN_ONEKEY_PRE_REG_TIME = "clk_login_onekey_pre_reg_time";
    public static final String ACTION_CLK_LOGIN_ONEKEY_SMS_TIME = "clk_login_onekey_sms_time";
    public static final String ACTION_CLK_LOGIN_ONEKEY_GETST_TIME = "clk_login_onekey_getst_time";

}
