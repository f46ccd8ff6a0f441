/*
 * Gives callers a single lookup of a service's address by forwarding to
 * ServerAddressManager.getServerAddress, which returns the first known address or null.
 */
package com.lenovo.lsf.lds;

import android.content.Context;

/**
 * PsServerInfo is used to Query ProductServer's UrlAddress.
 */
public class PsServerInfo {

    private PsServerInfo() { }

    /**
     * Query the PS UrlAddress.
     * @param context the Context
     * @param sid Service System ID
     * @return Service's UrlAddress. Could be null if something wrong.
     */
    public static String queryServerUrl(Context context, String sid) {
        return ServerAddressManager.getServerAddress(context, sid);
    }
}
