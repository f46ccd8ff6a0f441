/*
 * Holds the shared constants of the payment client: server base addresses, client version strings,
 * payment result codes, HTTP timeouts, package and action names for the account app, intent extra
 * keys, and the realm id used when requesting st data.
 */
package com.lenovo.pay.mobile.utils;

public class Constants {

    private Constants() {}
    //正式服务器地址 HOST_PRODUCT
    //测试服务器地址 HOST_TEST
    //测试联调服务器地址 HOST_QA
    public static final String HOST_PRODUCT = "http://pay-prod.example/";
    public static final String HOST_QA = "http://pay-qa.example/";
    public static final String HOST_TEST = "http://pay-test.example/";
    public static final String H5MAIN_HOST = "https://pay-prod.example";

    public static final String CLIENT_VERSION = "2.6.3";
    public static final String CLIENT_VERSION_HEAD = "LenovoGameCenter";

    /**
     * The four payment outcome codes are distinct values from 1001 to 1004, so success, failure,
     * cancel and in-progress never collide.
     */
    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_FAIL = 1002;
    public static final int PAY_CANCEL = 1003;
    public static final int PAY_HANDLING = 1004;

    // http timeout
    public static final int HTTP_CONNECT_TIMEOUT = 30000;
    public static final int HTTP_READ_TIMEOUT = 30000;

    /**
     * Unlike the rest, this value is not final and can be changed at run time.
     */
    public static int LOCAL_CHARGER_VERSION_CODE = 1;

    public static final String PLATFORMID_FOLDER = ".lenovo";

    //input params intent payKey
    public static final String INPUT_PARAM = "input_param";

    /**
     * Passed as the realm to getStData in StDataLoader and PayRequestTask.
     */
    public static final String RID = "cashier.lenovomm.com";

    public static final String CHARGE_APK = "com.lenovo.lsf";
    public static final String CHARGE_ACTIVITY = "com.lenovo.lsf.account.VB_TYPE_CHOOSE";
    public static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";
    /**
     * ApkUpgrader uses this number as the file-name prefix of the type 1 APK.
     */
    public static final int ZUK_APK_VERSIONCODE = 4202074;

    public static final String AvatarVersionName = "V2.6.1";
    public static final String AvatarVersionCode = "20151224";

    public static final String Token = "YOUR_TOKEN";


    //pay key
    public static final String CHARGE_PARAMS = "charge_params";
    public static final String CHARGE_PKG = "charge_pkg";

    //PLUGIN DOWNLOAD pkg name
    public static final String PLUGIN_APK_PKGNAME = "com.lenovogame.pay";


}
