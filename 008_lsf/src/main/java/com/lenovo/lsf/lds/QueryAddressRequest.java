/*
 * Builds a query URL from a base server, a service id, device details and locale information. It
 * sends the URL with HttpUtil.httpGet and turns a non-empty reply into a ServerAddress. The
 * constructor fixes the context, id and locale text, while getServerAddress takes the base server
 * on each call.
 */
package com.lenovo.lsf.lds;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.common.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Query server addresses from the LDS server.
 */
public class QueryAddressRequest {
    private static final String TAG = "QueryAddressRequest";
    private static final String URL_LDS_PATH_21 = "addr/2.1/query?";

    private Context context = null;
    private String sid = null;
    private String mLocStr = null;

    /**
     * @param context the context
     * @param sid the Service ID
     */
    public QueryAddressRequest(Context context, String sid, String locStr) {
        this.context = context;
        this.sid = sid;
        mLocStr = locStr;
    }

    public ServerAddress getServerAddress(String lds) {
        ServerAddress server = null;
        String response = HttpUtil.httpGet(context, getRequest(lds));

        // An empty or null reply gives null, and so does a reply that ServerAddress.parse cannot
        // use.
        if (!TextUtils.isEmpty(response)) {
            server = ServerAddress.parse(response);
        }

        return server;
    }

    private String getRequest(String ldsDefault) {
        final String tag = TAG + ".getRequest";
        
        // The base is joined by plain concatenation, so it must end with "/" for the path to land
        // in the right place.
        String url = ldsDefault + URL_LDS_PATH_21;
        url += "sid=" + sid;
        
        try {
            // Each device field goes through LDSCodecV1, whose output uses only the mark, the
            // version digits and letters A to P. If one lookup throws, the fields after it are
            // left out, but the URL is still sent.
            url += "&didt=" + LDSCodecV1.encode(Device.getDeviceidType(context));
            url += "&did=" + LDSCodecV1.encode(Device.getDeviceId(context));
            url += "&dm=" + LDSCodecV1.encode(Device.getModel(context));
            url += "&dv=" + LDSCodecV1.encode(Device.getManufacture(context));
        } catch (RuntimeException e) {
            Log.e(tag, e.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, e.toString());
        }
        
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm.getSimCountryIso();
        if (sim != null && sim.length() > 0) {
            // The SIM country is upper-cased and added only when the SIM reports a non-empty code.
            url += "&simcountry=" + sim.toUpperCase(Locale.getDefault());
        }
        url += "&oslocale=" + Locale.getDefault();

        // The locale parameter is added only for a non-empty locale text; oslocale above is always
        // sent.
        if (mLocStr != null && mLocStr.length() > 0) {
            url += "&locale=" + mLocStr;
        }
        
        Log.d(tag, "url=" + url);
        
        return url;
    }
}
