/*
 * Holds string codes for real-name verification: the overall status, the age band and the failure
 * reasons. The groups reuse the same strings, so a value only means something together with the
 * field it was read from.
 */
package com.lenovo.lsf.lenovoid.utility;

public class RealAuthConstants {
	     // 实名认证SDK返回状态
	    public static final String REAL_AUTH_SUCCESS_SURE = "0"; // 实名认证成功，并且可以确定年龄
	    public static final String REAL_AUTH_SUCCESS_NOT_SURE = "12"; // 认证成功，但未知年龄
	    /**
	     * Two zeros, so equals() does not match REAL_AUTH_SUCCESS_SURE; the comparison has to be
	     * exact.
	     */
	    public static final String REAL_AUTH_FAIL = "00"; // 实名认证失败
	    
	    // 实名认证后返回的年龄信息
	    public static final String REAL_AUTH_OVER_EIGHTEEN = "1"; // 18岁以上
	    public static final String REAL_AUTH_UNDER_EIGHTEEN = "0"; // 18岁以下

	    // 实名认证失败的原因
	    public static final String REAL_AUTH_FAIL_ERROR = "FAIL_ERROR"; // 因实名认证接口失败或者返回值异常时会返回
	    public static final String REAL_AUTH_FAIL_NET = "FAIL_NET"; // 因实名认证接口网络失败时会返回
	    public static final String REAL_AUTH_FAIL_INFO = "FAIL_INFO"; // 因实名认证信息不对(无效证件号、查不到)时会返回
	    public static final String REAL_AUTH_FAIL_CANCLE = "FAIL_CANCLE"; // 因玩家取消实名认证动作时
	    /**
	     * Numeric reasons 1 to 8 are strings, so compare them with equals(); "1" here also equals
	     * REAL_AUTH_OVER_EIGHTEEN.
	     */
	    public static final String REAL_AUTH_FAIL_LACK_PARAMS = "1"; // 缺少参数
	    public static final String REAL_AUTH_FAIL_INVALID_ST = "2"; // 无效的令牌
	    public static final String REAL_AUTH_FAIL_NET_ERROR_TO_ID = "3"; // 会员通信异常
	    public static final String REAL_AUTH_FAIL_EMPTY_NAME = "4"; // 真实姓名为空，代表没实名
	    public static final String REAL_AUTH_FAIL_ERROR_NAME = "5"; // 姓名读取错误
	    public static final String REAL_AUTH_FAIL_ERROR_ID = "6"; // 身份证号码读取错误
	    public static final String REAL_AUTH_FAIL_ERROR_FAIL = "7"; // 参数错误
	    public static final String REAL_AUTH_FAIL_ERROR_FAKE_SUCCESS = "8"; // 伪造的实名认证成功
	 
	    
	    /**
	     * Private constructor keeps this holder from being instantiated.
	     */
	    private RealAuthConstants() {
	    }
	    
}
