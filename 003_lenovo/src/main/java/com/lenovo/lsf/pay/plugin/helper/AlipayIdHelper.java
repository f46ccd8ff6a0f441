/*
 * Process-wide holder of the quick-pay transaction id and a pay type code. Both live in static
 * fields, so every instance, not just the singleton, reads and writes the same values.
 */
package com.lenovo.lsf.pay.plugin.helper;

import android.util.Log;

public class AlipayIdHelper {

    private static Object lock = new Object();

	/**
	 * Created eagerly and public. getInstance rebuilds it only if something has set it to null.
	 */
	public static AlipayIdHelper instance = new AlipayIdHelper();

    private static String aliQuickTransId;

    /**
     * Stays 0 until setPayType is called.
     */
    private static int payType;

    /**
     * 获取单例
     *
     * @return AlipayIdHelper
     */
    public static AlipayIdHelper getInstance() {
        AlipayIdHelper helper;
        // The lock covers only creating and reading instance; the getters and setters below do not
        // take it.
        synchronized (lock) {
            if (instance == null) {
                instance = new AlipayIdHelper();
            }
            helper = instance;
        }

        return helper;
    }

    /**
     * 获取快捷支付交易Id
     *
     * @return AliQuickTransId
     */
    public String getAliQuickTransId() {
        Log.i("AlipayIdHelper", "getAliQuickTransId=" + aliQuickTransId);
        return aliQuickTransId;
    }

    /**
     * 设置快捷支付交易Id
     *
     * @param tranId tranId
     */
    public void setAliQuickTransId(String tranId) {
        Log.i("AlipayIdHelper", "setAliQuickTransId=" + tranId);
        aliQuickTransId = tranId;
    }

    /**
     * 设置付款类型
     *
     * @param type payType
     */
    public void setPayType(int type) {
        payType = type;
    }

    /**
     * 获取付款类型
     *
     * @return payType
     */
    public int getPayType() {
        return payType;
    }
}
