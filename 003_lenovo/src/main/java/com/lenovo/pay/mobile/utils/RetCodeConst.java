/*
 * Integer result codes for pay operations, each named by the comment beside it. SUCCESS is 0 and
 * the error codes range from 2 up to 999.
 */
package com.lenovo.pay.mobile.utils;

public class RetCodeConst {
    
    /** 获取成功 */
    public static final int SUCCESS         = 0;
    
    /** ST无效 */
    public static final int INVALID_ST      = 2;
    
    /** 支付令牌无效，需要重新发起支付请求 */
    public static final int TOKENID_INVALID = 9;
    
    /** 物品不存在 */
    public static final int GOODS_INVALID   = 11;

    /** 用户未通过实名认证 */
    public static final int USER_REALAUTH_LIMIT   = 12;
    
    /** 乐币不足 */
    public static final int BALANCE_NOT_APPLICABLE = 105;
    
    /** 账户余额不足够用于充值指定的面额 */
    public static final int PAY_ACCOUNT_INSUFFICIENT = 106;
    
    public static final int ORDER_WAITING          = 219;
    
    public static final int ORDER_FINISHED         = 220;
    
    public static final int LENOVO                 = 318; // 支付令牌,登录令牌过期
    
    public static final int ST_INVALID             = 500; // 支付令牌无效，需要重新发起支付请求

    public final static int SYSTEM_ERROR = 998; // 系统异常

    /** 异常 */
    public final static int OTHER_ERROR = 999;
    
    public static final int PAY_UT_ERROR    = 331; //从支付界面进来的UT数据上传失败
    
    public static final int CHARGE_UT_ERROR = 332; //从充值界面进来的UT数据上传失败
    
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private RetCodeConst(){}
}
