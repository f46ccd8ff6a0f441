/*
 * Holds a process-wide snapshot of network state in static fields: whether the phone is roaming, a
 * coarse network category, and the raw mobile subtype. refresh(Context) reads TelephonyManager and
 * ConnectivityManager and rewrites the snapshot; the getters only return the stored values. Before
 * the first refresh, networkType is 0, so isConnected already reports true. isConnected treats
 * every category except 1 as connected, including 0 for other network types.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkState
{
	// 0 other, 1 unavailable, 2 wifi, 3 fast mobile, 4 slow mobile (GPRS, EDGE, CDMA)
	public static int networkType;
	public static boolean roaming = false;
	public static int subtype;

	public static boolean isConnected()
    {
        if (networkType == 1) {
            return false;
        }
        return true;
    }

	public static int getNetworkType()
    {
        return networkType;
    }

	public static boolean isRoaming()
    {
        return roaming;
    }

	public static int getSubtype()
	{
	    return subtype;
	}

	public static void refresh(Context context)
    {
        // Roaming is read first and is updated even when no network is active.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        roaming = telephonyManager.isNetworkRoaming();
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not available, maps to 1; subtype keeps its previous
        // value in that case.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            networkType = 1;
        }
        else
        {
            int type = networkInfo.getType();
            subtype = networkInfo.getSubtype();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = 2;
            }
            else
            {	
                if (type == ConnectivityManager.TYPE_MOBILE)
                {
                    if (networkInfo.isConnected())
                    {
                    	// Only GPRS, EDGE and CDMA count as slow (4); every other mobile subtype,
                    	// such as LTE, is treated as fast (3).
                    	switch(subtype)
                    	{
                    		case TelephonyManager.NETWORK_TYPE_GPRS:
                    		case TelephonyManager.NETWORK_TYPE_EDGE:
                    		case TelephonyManager.NETWORK_TYPE_CDMA:
                            	networkType = 4;  
                            	break;
                    		default:
                    			networkType = 3; 
                    			break; 
                    	}
                    }
                }
                else
                {
                    // Any active type that is neither Wi-Fi nor mobile, such as Ethernet, falls
                    // into category 0.
                    networkType = 0;
                }
            }
        }
    }
}
