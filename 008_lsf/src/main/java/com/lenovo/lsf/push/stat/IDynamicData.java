package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.lenovo.lsf.push.stat.vo.DynamicData;

/**
 * Network and cell values that can change while the device runs; cardNum picks the SIM slot.
 */
public interface IDynamicData {
    public GsmCellLocation getGsmCellLocation(Context context, int cardNum);

    public CdmaCellLocation getCdmaCellLocation(Context context, int cardNum);

    public DynamicData.CellInfo getCellInfo(Context context);

    /**
     * 返回网络状态
     *
     * @param context 上下文
     * @return 网络状态
     */
    public String getNetworkMode(Context context);

    /**
     * 返回本机IP地址
     *
     * @param context context
     * @return 本机IP地址
     */
    public String getIP(Context context);

    /**
     * 返回APN（如果是正在使用的apn）
     *
     * @param context context
     * @return APN
     */
    public String getAPN(Context context);

    /**
     * 返回运营商代码
     *
     * @param context
     * @return
     */
    public String getOperatorCode(Context context, int cardNum);

    /**
     * Returns the name of the Wi-Fi network currently connected.
     */
    public String getSSID(Context context);

    public DynamicData.DataAccessInfo getDataAccessInfo(Context context);
}
