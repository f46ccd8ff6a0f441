/*
 * Resolves the base URL for a service id by mapping it to an internal server id. It returns a
 * cached address while its TTL holds, and otherwise asks a lookup server over HTTP and caches the
 * XML reply. The lookup server address is kept in AccountStore under "lds": it starts from a
 * built-in default and is overridden by the first line of a config file in another installed
 * package. When no lookup is possible or it fails, a fixed table supplies the URL, which is null
 * for ids it does not list.
 */
package com.lenovo.lsf.lenovoid.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.util.AppConfig;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.LenovoIdUtils;
import com.lenovo.lsf.lenovoid.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 服务器地址
 * 
 * 
 */
public final class ServerUrls {

    /**
     * Cached entries use the server id plus "url", "ttl" and "time" as keys, and "time" is in
     * epoch seconds.
     */
    public static String getServerAddress(Context context, String sid) {
        String ldsUrl = null;

        // Null unless the config file exists and its first line can be read.
        ldsUrl = readLdsConfig(context);

        AccountStore.getInstance();
        String ldsUrl_old = AccountStore.getLdsCache(context, "lds");
        // With no stored lookup address, the default is stored after the cache is cleared, so the
        // later read at "lds" normally finds a value.
        if (ldsUrl_old == null) {
            ldsUrl_old = "https://lds.accounts.example/";
            AccountStore.getInstance();
            AccountStore.clearLdsCache(context);
            AccountStore.getInstance();
            AccountStore.storeSecureFlag(context, "lds", ldsUrl_old);
        }
        // A config address that differs from the stored one replaces it after the cache is
        // cleared; an equal address leaves everything as it is.
        if (ldsUrl != null && !ldsUrl.equals(ldsUrl_old)) {
            AccountStore.getInstance();
            AccountStore.clearLdsCache(context);
            AccountStore.getInstance();
            AccountStore.storeSecureFlag(context, "lds", ldsUrl);
        }

        // Known short ids become internal server ids, and any other id passes through unchanged;
        // "uss" picks russ003 or russ001 depending on the oversea setting.
        String servierId = sid;
        if ("rwebdsk".equals(servierId)) {
            servierId = "rpbs001";
        } else if ("rfw0001".equals(servierId)) {
            servierId = "rfus001";
        } else if ("pay".equals(servierId)) {
            servierId = "rpay001";
        } else if ("psb".equals(servierId)) {
            servierId = "rpsb001";
        } else if ("uss".equals(servierId)) {
        	boolean isOversea = AppConfig.isOversea(context);
            if (isOversea) {
                servierId = "russ003";
            } else {
                servierId = "russ001";
            }
        } else if ("wth".equals(servierId)) {
            servierId = "rwthr01";
        } else if ("ropenbbs001".equals(servierId)) {
            servierId = "ropenbbs001";
        }
        Logger.log("ServerInfo", "sid = " + sid + " serverid = " + servierId);
        try {
            AccountStore.getInstance();
            String url = AccountStore.getLdsCache(context, servierId + "url");
            if (url != null && !"".equals(url)) {
                AccountStore.getInstance();
                String time = AccountStore.getLdsCache(context, servierId + "time");
                AccountStore.getInstance();
                String ttl = AccountStore.getLdsCache(context, servierId + "ttl");
                // The entry expires 60 seconds before its TTL runs out, e.g. time=1000, ttl=3600
                // gives end=4540. A missing time or ttl makes Long.valueOf throw, which is caught,
                // so the lookup runs instead.
                long end = Long.valueOf(time) + Long.valueOf(ttl) - 60;
                Time now = new Time();
                now.setToNow();
                // Converted to seconds so it matches the stored time written by
                // parseAddressResponse.
                long now_long = now.toMillis(false) / 1000;
                if (now_long < end) {
                    return url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String didt = null;
        String did = null;
        try {
            didt = DeviceInfo.getStoredDeviceId(context);
            did = DeviceInfo.getDeviceUuid(context);
        } catch (Exception e) {
            didt = "unknown";
            did = "unknown";
        } 
        String path = "addr/1.0/query";
        String[] params = null;
        String[] params_tmp = { "sid", servierId, "didt", didt, "did", did };
        params = params_tmp;
        
        // 海外修改获取服务器地址
        String countryCode = "";
        boolean isOversea = AppConfig.isOversea(context);
        // The locale parameter is added only when oversea and the SIM country is non-empty.
        // Locale.US keeps the upper-casing independent of the device language.
        if(isOversea) {
        	countryCode = LenovoIdUtils.getSimCountryCode(context);
        	if(!TextUtils.isEmpty(countryCode)) {
        		Logger.log("ServerInfo", "countryCode = " + countryCode);
        		String[] params_tmp_HK = { "sid", servierId, "didt", didt, "did", did, "locale", countryCode.toUpperCase(Locale.US) };
        		params = params_tmp_HK;
        	}
        }
        
        AccountStore.getInstance();
        ldsUrl_old = AccountStore.getLdsCache(context, "lds");
        // Without a stored lookup address the query is skipped and the fixed table is used.
        if (ldsUrl_old != null) {
            boolean queryok = false;
            HttpResponse response = null;
            int i = 0;
            // Up to three attempts. A non-200 reply waits 1000 * (i + 1) ms, so 1 s, 2 s, then 3
            // s. A RequestException skips the wait, and an interrupted sleep is ignored.
            while (i < 3) {
                try {
                    response = HttpHelper.execute(RequestMethod.GET,
                            ldsUrl_old, path, params, null);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        queryok = true;
                        break;
                    }
                    try {
                        if (i < 3) {
                            Thread.sleep(1000 * (i + 1));
                        }
                    } catch (InterruptedException e) {
                        ;
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                }
                i++;
            }

            if (queryok) {
                // A reply with no usable Address falls back to the fixed table.
                String url = parseAddressResponse(context, response, servierId);
                if (url == null) {
                    url = getServerBaseUrl(servierId);
                }
                Logger.log("ServerInfo", "for loop url = "+url);
                return url;
            } else {
                String url = getServerBaseUrl(servierId);
                Logger.log("ServerInfo", "end url = "+url);
                return url;
            }
        }

        String url = getServerBaseUrl(servierId);
        Logger.log("ServerInfo", "hostUrl == null url = "+url);
        return url;
    }

    /**
     * Ids not listed here, including unknown ids passed through unchanged, give null.
     */
    private static String getServerBaseUrl(String serverId) {
        String url = null;
        if ("rpbs001".equals(serverId)) {
            url = "http://pbs.accounts.example/";
        } else if ("rfus001".equals(serverId)) {
            url = "http://fus.accounts.example/";
        } else if ("rpay001".equals(serverId)) {
            url = "https://pay.accounts.example/";
        } else if ("rpsb001".equals(serverId)) {
            url = "http://psb.accounts.example/";
        } else if ("russ001".equals(serverId)) {
            url = "https://uss.accounts.example/";
        } else if ("russ003".equals(serverId)) {
            url = "https://uss-us.accounts.example/";
        } else if ("rwthr01".equals(serverId)) {
            url = "http://wth.accounts.example/";
        } else if ("rapp001".equals(serverId)) {
            url = "http://ams.accounts.example/";
        } else if ("ropenbbs001".equals(serverId)) {
            url = "http://ams.accounts.example/";
        }
        return url;
    }

    /**
     * Reads the whole body and takes the text of the Address and TTL tags, matched
     * case-insensitively; a later tag of the same name overwrites an earlier one.
     */
    private static String parseAddressResponse(Context context,HttpResponse response, String servierId) {
        String url = null;
        String ttl = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(EntityUtils.toString(response.getEntity())));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("Address")) {
                        url = parser.nextText();
                    } else if (parser.getName().equalsIgnoreCase("TTL")) {
                        ttl = parser.nextText();
                    }
                    break;
                }
            }
            // The cache is written only when both values are present, so getServerAddress always
            // finds url, ttl and time together. The time is saved in seconds for the expiry check
            // there.
            if (url != null && ttl != null) {
                Time time = new Time();
                time.setToNow();
                AccountStore.getInstance();
                AccountStore.storeSecureFlag(context, servierId + "url", url);
                AccountStore.getInstance();
                AccountStore.storeSecureFlag(context, servierId + "ttl", ttl);
                AccountStore.getInstance();
                AccountStore.storeSecureFlag(context, servierId + "time",
                        String.valueOf(time.toMillis(false) / 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an Address, it returns the value cached under the bare server id, which is a
        // different key from the servierId + "url" entry written above.
        if (url == null) {
            AccountStore.getInstance();
            return AccountStore.getLdsCache(context, servierId);
        } else {
            return url;
        }
    }

    /**
     * Returns the first line of files/lds.cfg in the data directory of the named package. Any
     * exception, for example when that package is not installed, yields null, and an empty file
     * also gives null.
     */
    private static String readLdsConfig(Context context) {  
        String re = null;
        BufferedReader reader = null;
		try {
		    File file = new File(context.getPackageManager().getApplicationInfo("com.lenovo.ChangeServerAddress", PackageManager.GET_META_DATA).dataDir + "/files/lds.cfg");
		    if(!file.exists()) return null;
			reader = new BufferedReader(new FileReader(file));
		    re = reader.readLine();	
		} catch (Exception e) {
		    
		} finally{
		            // The reader is closed in every case, and close errors are ignored.
		            try{
		            	if(reader != null) reader.close();
		            }catch(Exception e){	
		            }
			}
        return re;
    }
}
