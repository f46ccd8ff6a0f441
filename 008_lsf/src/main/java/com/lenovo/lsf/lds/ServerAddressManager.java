package com.lenovo.lsf.lds;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.lsf.common.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * The Query Services Address Manager. ServerAddressManager will try to load
 * Address from cache if this is not expired (TTL check). If Address is NULL or
 * expired, ServerAddressManager will update this by new request.
 */
public class ServerAddressManager {
    private static final String TAG = "ServerAddressManager";
    
    private ServerAddressManager() { }

    /**
     * Get Server(s) Address with Service ID only.
     * 
     * @param context the Context
     * @param sid
     *            Service ID
     * @return addresses of the Service.
     */
    public static String[] getServerAddresses(Context context, String sid) {
        return getServerAddresses(context, sid, null);
    }

    /**
     * Get Server(s) Address by sid, locStr.
     * 
     * @param context the Context
     * @param sid Service id
     * @param passlocale
     *            "en_US", "zh_CN", language_country[_variant]
     * @return addresses of the Service.
     */
    public static String[] getServerAddresses(Context context, String sid, Locale passlocale) {
        final String tag = TAG + ".getServerAddresses";
        Log.d(tag, "sid=" + sid + ", locale=" + passlocale);

        String key = sid;
        String locStr = "";
        if (passlocale != null){
            locStr = passlocale.toString();
            key += "." + locStr;
        }

        ServerAddress serverAddr = ServerAddress.restore(context, key);
        Log.d(tag, "restore serverAddr=" + serverAddr);
        if (serverAddr == null) {
            try {
                QueryAddressRequest stRequest = new QueryAddressRequest(context, getSid(sid), locStr);
                String ldsServer = getChangeServerAddress(context);
                Log.d(tag, "getChangeServerAddress=" + ldsServer);
                if (ldsServer == null){
                    ldsServer = getDefaultLds(context);
                }
                Log.d(tag, "stRequest.execute : ldsServer=" + ldsServer);
                serverAddr = stRequest.getServerAddress(ldsServer);
                if (serverAddr != null) {
                    serverAddr.save(context, key);
                }
            } catch (RuntimeException e) {
                Log.e(tag, String.valueOf(e.getMessage()));
            }
        }

        String[] address = null;
        if (serverAddr != null) {
            address = serverAddr.getAddresses();
        } else {
            String url = getDefalutUrl(context, getSid(sid));
            Log.d(tag, "getDefalutUrl=" + url);
            if (url != null) {
                address = new String[]{ url };
            }
        }

        return address;
    }

    /**
     * Get the first Server Address of the Service.
     * 
     * @param context the Context
     * @param sid
     *            Service ID
     * @return address of the Service.
     */
    public static String getServerAddress(Context context, String sid) {
        String[] addresses = getServerAddresses(context, sid, null);
        if (addresses != null) {
            return addresses[0];
        }

        return null;
    }
    
    /**
     * Get the first Server Address of the Service.
     * 
     * @param context the Context
     * @param sid
     *            Service ID
     * @param locale
     *            "en_US", "zh_CN", language_country[_variant]
     * @return address of the Service.
     */
    public static String getServerAddress(Context context, String sid, Locale locale) {
        String[] addresses = getServerAddresses(context, sid, locale);
        if (addresses != null) {
            return addresses[0];
        }

        return null;
    }

    private static String getSid(String sid) {
        if("rwebdsk".equals(sid)) {
            sid = "rpbs001";
        }
        if("rfw0001".equals(sid)) {
            sid = "rfus001";
        }
        if("pay".equals(sid)) {
            sid = "rpay001";
        }
        if("psb".equals(sid)) {
            sid = "rpsb001";
        }
        if ("prw".equals(sid)) {
            sid = "rpsbrow";
        }
        if ("uss".equals(sid)) {
            sid = "russ001";
        }
        if ("wth".equals(sid)) {
            sid = "rwthr01";
        }
        return sid;
    }

    private static String getDefalutUrl(Context ct,String sid) {
        String url = null;

        if (!Device.isFMVersion(ct)) {
            if ("rpbs001".equals(sid)) {
                url = "http://pbs.appsvc.example/";
            }
            if ("rfus001".equals(sid)) {
                url = "http://fus.appsvc.example/";
            }
            if ("rpay001".equals(sid)) {
                url = "https://pay.appsvc.example/";
            }
            if ("rpsb001".equals(sid)) {
                url = "http://psb.appsvc.example/";
            }
            if ("rpsbrow".equals(sid)) {
                url = "http://prw.appsvc.example/";
            }
            if ("russ001".equals(sid)) {
                url = "https://uss.appsvc.example/";
            }
            if ("rwthr01".equals(sid)) {
                url = "http://wth.appsvc.example/";
            }
            if ("rapp001".equals(sid)) {
                url = "http://ams.appsvc.example/";
            }
            if ("russpid".equals(sid)) {
                url = "http://uss-pid.appsvc.example/";
            }
        }
        return url;
    }

    private static String getDefaultLds(Context ct) {
        String lds = "https://lds.appsvc.example/";

        if (Device.isFMVersion(ct)) {
            lds = "https://lds.osvc.example/";
        }

        return lds;
    }

    private static String getChangeServerAddress(Context context){
        String server = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.lenovo.ChangeServerAddress",
            PackageManager.GET_META_DATA);

            String filepath = appInfo.dataDir + "/files/lds.cfg";
            BufferedReader bw = new BufferedReader(new FileReader(filepath));
            String line = bw.readLine();
            bw.close();

            if(line != null){
                server = line;
            }

        } catch (RuntimeException ignored) {
        } catch (IOException ignored) {
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Log.d(TAG, "Changed to LDS server:" + server);
        return server;
    }
}
