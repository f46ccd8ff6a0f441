/*
 * Answers questions about current connectivity from ConnectivityManager: whether any active
 * network is available, whether a Wi-Fi network is connected, and a short label for the active
 * network type. Each method fetches the service from the given Context on every call, and no state
 * is kept between calls.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Implements the network Utility
 */
public class NetworkUtil {

    public static boolean hasNetwork(Context context) {
        ConnectivityManager con = (ConnectivityManager)context.getSystemService
                (Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        NetworkInfo workinfo = con.getActiveNetworkInfo();// 获取网络连接管理的对象
        // Reports true only when there is an active network and it is marked available; having no
        // active network gives false.
        return (workinfo != null && workinfo.isAvailable());// 判断当前网络是否可用
    }

    /**
     * Checks the Wi-Fi-type network specifically, not the active one, so it can be true while
     * mobile data is the active network. Any exception, such as one from a null Context, yields
     * false.
     */
    public static boolean checkWifiAvailable(Context context) {
        boolean wifiAvailable;
        try {
            // Check whether the WIFI Network is connected
            ConnectivityManager manger = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                wifiAvailable = true;// 是wi-fi网络
            } else {
                wifiAvailable = false;
            }
            return wifiAvailable;
        } catch (Exception e) {
            return wifiAvailable = false;
        }
    }

    public static String whichNetWorkConnexted(Context context) {
        // Returns "" when there is no active network or its type name is not one of the three
        // compared below. The names are distinct, so at most one branch matches, and "EDGE" is
        // reported as "GSM".
        String network = "";
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
        if (netWorkInfo != null) {
            if (netWorkInfo.getTypeName().equals("WIFI")) {
                network = "WIFI";
            }

            if (netWorkInfo.getTypeName().equals("EDGE")) {
                network = "GSM";
            }

            if (netWorkInfo.getTypeName().equals("MOBILE")) {
                network = "MOBILE";
            }
        }
        return network;
    }

    private NetworkUtil() {

    }
}
