/*
 * Gathers the changing network and cell facts for statistics. Each getter reads one platform
 * value, and getDataAccessInfo combines the network ones into a single record. A single stateless
 * instance serves the process, every call reads afresh, and a missing service or address gives
 * null rather than an exception.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.common.DeviceSimInfo;
import com.lenovo.lsf.common.MultiSIMDeviceInfo;
import com.lenovo.lsf.push.stat.vo.DynamicData;
import com.lenovo.lsf.push.util.PushUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The network and cell values of the statistics report, read from the platform.
 */
@SuppressWarnings("deprecation")
public class DynamicDataImpl implements IDynamicData {
    private static IDynamicData instance = null;

    private DynamicDataImpl() {
    }

    public static synchronized IDynamicData getInstance() {
        if (instance == null) {
            instance = new DynamicDataImpl();
        }
        return instance;
    }

    @Override
    public GsmCellLocation getGsmCellLocation(Context context, int cardNum) {
        // A new DeviceSimInfo is built on each call, so nothing is cached between lookups.
        return new DeviceSimInfo(context).getGsmCellLocation(context, cardNum);
    }

    @Override
    public CdmaCellLocation getCdmaCellLocation(Context context, int cardNum) {
        return new DeviceSimInfo(context).getCdmaCellLocation(context, cardNum);
    }

    /** The cell of the first SIM slot that is ready. */
    @Override
    public DynamicData.CellInfo getCellInfo(Context context) {
        Context app = context.getApplicationContext();
        // Built on the application context so the returned record holds no activity.
        DynamicData.CellInfo info = new DynamicData.CellInfo(app);
        // The ready SIM slot decides whose cell, location and system ids are filled in.
        info.setCellIDLocationIDSystemID(MultiSIMDeviceInfo.getInstance(app).getReadySim());
        return info;
    }

    @Override
    public String getNetworkMode(Context context) {
        return PushUtil.getNet(context);
    }

    @Override
    public String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Takes the first non-loopback IPv4 address in interface order; IPv6
                    // addresses, 16 bytes long, are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no address
        } catch (RuntimeException e) {
            // no address
        }
        // Reached when no interface has such an address or listing failed; a null interface list
        // makes Collections.list throw, which the RuntimeException catch absorbs.
        return null;
    }

    @Override
    public String getAPN(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The APN name is given only on a mobile network; on Wi-Fi or with no active network the
        // result is null.
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE ? null : info.getExtraInfo();
    }

    @Override
    public String getOperatorCode(Context context, int cardNum) {
        return MultiSIMDeviceInfo.getInstance(context).getSimOperator(cardNum);
    }

    @Override
    public String getSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Read through the application context; null when there is no Wi-Fi service or no
        // connection info.
        return info == null ? null : info.getSSID();
    }

    @Override
    public DynamicData.DataAccessInfo getDataAccessInfo(Context context) {
        DynamicData.DataAccessInfo info = new DynamicData.DataAccessInfo();
        info.networkMode = getNetworkMode(context);
        info.ip = getIP(context);
        info.apn = getAPN(context);
        // Only the first SIM slot's operator is reported.
        info.operatorCode = getOperatorCode(context, 0);
        // The IMSI comes from the shared Device helper, not from a particular slot.
        info.imsi = Device.getSubscriberId(context);
        return info;
    }
}
