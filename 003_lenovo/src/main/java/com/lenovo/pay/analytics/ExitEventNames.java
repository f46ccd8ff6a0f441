/*
 * String keys for exit events of the dialogs that change a real-name check's name or ID number,
 * and for the over-limit page's real-name prompt.
 */
package com.lenovo.pay.analytics;

public class ExitEventNames {
    public static String modifyRealauthNameConfirmExit="modify_realauth_name_confirm_exit";//"修改实名认证的姓名确认返回事件"
    public static String modifyRealauthNameCancelExit="modify_realauth_name_cancel_exit";//"修改实名认证的姓名取消返回事件"
    public static String modifyRealauthIdConfirmExit="modify_realauth_id_confirm_exit";//"修改实名认证的身份证确认返回事件"
    public static String modifyRealauthIdCancelExit="modify_realauth_id_cancel_exit";//"修改实名认证的身份证取消返回事件"
    public static String overlimitPageRealauthResult="overlimit_page_realauth_result";//"超限页面点击实名认证的返回事件"
}
