package com.lenovo.lsf.push.stat;

import android.content.Context;

import com.lenovo.lsf.push.stat.vo.Device;

/**
 * Device and application identity values collected for statistics reports.
 */
public interface IDeviceData {

    /**
     * 返回当前手机的型号。
     *
     * @return 手机型号
     */
    public String getDeviceModel(Context context);

    /**
     * 返回当前手机的版本。
     *
     * @return 手机版本
     */
    public String getOSVersion();

    public String getCustomVersion();

    /**
     * 返回当前应用的包名。
     *
     * @return 应用包名
     */
    public String getPackageName(Context context);

    /**
     * 获取当前应用版本名
     *
     * @param context
     * @return
     */
    public String getVerName(Context context);

    /**
     * 获取当前应用版本号
     *
     * @param context
     * @return
     */
    public String getVerCode(Context context);

    /**
     * 返回当前应用的包名。
     *
     * @return 应用包名
     */
    public String getAppPackageName(Context context);

    /**
     * 获取当前应用版本名
     *
     * @param context
     * @return
     */
    public String getAppVerName(Context context);

    /**
     * 获取当前应用版本号
     *
     * @param context
     * @return
     */
    public String getAppVerCode(Context context);

    /**
     * cardNum selects the SIM slot on multi-SIM devices.
     */
    public String getIMEI(Context context, int cardNum);

    public String getPhoneType(Context context, int cardNum);

    public String getMAC(Context context);

    public String getSN();

    /**
     * Gathers the individual values above into one Device object.
     */
    public Device getDevice(Context context);

    public String getPid(Context context);
}
