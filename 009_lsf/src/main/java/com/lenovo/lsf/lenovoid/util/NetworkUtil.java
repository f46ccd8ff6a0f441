/*
 * Reports whether an active network exists and is marked available.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is Context.CONNECTIVITY_SERVICE; when there is no active network, the
        // result is false.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }
}
