/*
 * Resolves the base URL for a named backend service by asking a lookup server for it and caching
 * the answer with a time-to-live. queryServerUrl drives the flow: it settles which lookup host to
 * use, maps the caller's id to a server id, and returns a still-fresh cached URL if there is one.
 * Otherwise it sends up to three HTTP queries, and parseServerUrl stores the address, TTL and
 * fetch time. When these steps yield nothing, a built-in default from getDefalutUrl is returned.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServerInfo {

	private static final String TAG = "ServerInfo";
	
	private static final String defLds = "https://lds.service.example/";
	
	/**
	 * Maps short aliases to server ids; unmatched ids, including "ropenbbs001", pass through
	 * unchanged.
	 */
	private static String getSid(String sid) {
		if ("rwebdsk".equals(sid))
			return "rpbs001";
		else if ("rfw0001".equals(sid))
			return "rfus001";
		else if ("pay".equals(sid))
			return "rpay001";
		else if ("psb".equals(sid))
			return "rpsb001";
		else if ("uss".equals(sid))
			return "russ001";
		else if ("wth".equals(sid))
			return "rwthr01";
		else if ("ropenbbs001".equals(sid))
			return "ropenbbs001";
		return sid;
	}

	/**
	 * Returns the built-in URL for a server id, or null for any id not listed here.
	 */
	private static String getDefalutUrl(String sid) {
		if ("rpbs001".equals(sid))
			return "http://pbs.service.example/";
		else if ("rfus001".equals(sid))
			return "http://fus.service.example/";
		else if ("rpay001".equals(sid))
			return "https://pay.service.example/";
		else if ("rpsb001".equals(sid))
			return "http://psb.service.example/";
		else if ("russ001".equals(sid))
			return "https://uss.service.example/";
		else if ("rwthr01".equals(sid))
			return "http://wth.service.example/";
		else if ("rapp001".equals(sid))
			return "http://ams.service.example/";
		else if ("ropenbbs001".equals(sid))
			return "http://ams.service.example/";
		return null;
	}

	public static String queryServerUrl(Context ctx, String sid) {
		String RemoteLds = getChangeServerAddress(ctx);
		String LocalLds = DataCache.getInstance().getLdsValue(ctx, "lds");
		if(null == LocalLds){						 //首先第一次安装的手机获取为空
			LocalLds = defLds;
			DataCache.getInstance().delLdsAllValues(ctx);                 //将缓存重置
			DataCache.getInstance().setLdsValue(ctx, "lds", LocalLds);//重新设置默认的缓存
		}
		// Replacing the lookup host wipes every cached entry, so URLs resolved through the old
		// host are dropped and resolved again.
		if( null != RemoteLds && !RemoteLds.equals(LocalLds)){	 //不一致，但本地有值，清空缓存，将远程的重新写入缓存，下次读取缓存时，会使用远程的
			DataCache.getInstance().delLdsAllValues(ctx);
			DataCache.getInstance().setLdsValue(ctx, "lds", RemoteLds);
		}
		
		String serverid = getSid(sid);
		LogUtil.d(TAG, "sid = " + sid + " serverid = " + serverid);
		try{
			String oldurl = DataCache.getInstance().getLdsValue(ctx, serverid + "url"); 
			if (oldurl != null && !"".equals(oldurl)) {
				String soldtime = DataCache.getInstance().getLdsValue(ctx, serverid + "time");
				String soldttl = DataCache.getInstance().getLdsValue(ctx, serverid + "ttl");
				// Cache entries expire 60 seconds before the stored TTL ends; e.g. time 1000 and
				// ttl 300 give 1240, so the cached URL is used while now is below 1240 seconds.
				long ttltime = Long.valueOf(soldtime) + Long.valueOf(soldttl) - 60;
				Time newtime = new Time();
				newtime.setToNow();
				long curtime = newtime.toMillis(false) / 1000;
				if (curtime < ttltime) {
					return oldurl;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		String didt;
		String did;
		try{
			didt = DeviceInfoUtil.getDeviceidType(ctx);
			did = DeviceInfoUtil.getDeviceId(ctx);
		} catch (Exception ex) {
			didt = "unknown";
			did = "unknown";
		}

		HttpResponse response = null;
		int statusCode = 0;
		String retData = null;
		String[] params = new String[] { "sid", serverid, "didt", didt, "did", did };
		String hostUrl = DataCache.getInstance().getLdsValue(ctx, "lds");
		final String target = "addr/1.0/query";
		if(hostUrl == null){
			String url = getDefalutUrl(serverid);
			LogUtil.d(TAG, "hostUrl == null url = " + url);
			return url;
		}
		// A non-200 reply waits 1, 2, then 3 seconds before the next try, since mtimes grows with
		// i. An HttpUtilException retries at once with no wait.
		for (int i = 0; i < 3; i++) {
			try {
				response = HttpUtil.request(HttpUtil.RequestMethod.GET, hostUrl, target,
						params, null);
				statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) {
					retData = parseServerUrl(ctx, response, serverid);
					// A 200 reply with no usable address still yields the built-in default.
					if (retData == null) {
						retData = getDefalutUrl(serverid);
					}
					LogUtil.d(TAG, "for loop url = " + retData);
					return retData;
				} else {
					if (i < 3) {
						final int mtimes = i + 1;
						try {
							Thread.sleep(1000L * mtimes);
						} catch (InterruptedException ex) {
						}
					}
				}
			} catch (HttpUtilException ex) {
				ex.printStackTrace();
			}
		}

		String url = getDefalutUrl(serverid);

		LogUtil.d(TAG, "end url = " + url);
		return url;
	}

	/**
	 * Scans the XML reply for Address and TTL elements, matched case-insensitively; if either
	 * repeats, the last one wins.
	 */
	private static String parseServerUrl(Context ctx,
			HttpResponse response, String sid) {
		String url = null;
		String ttl = null;
		Reader reader = null;

		try {
			String result;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			result = EntityUtils.toString(response.getEntity());
			reader = new StringReader(result);
			xp.setInput(reader);
			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xp.getName().equalsIgnoreCase("Address")) {
						url = xp.nextText();
					} else if (xp.getName().equalsIgnoreCase("TTL")) {
						ttl = xp.nextText();
					}
				}
				eventType = xp.next();
			}
			// Caching needs both values, so a reply with only an Address is returned but not
			// stored.
			if (url != null && ttl != null) {
				Time time = new Time();
				time.setToNow();
				DataCache.getInstance().setLdsValue(ctx, sid + "url", url);
				DataCache.getInstance().setLdsValue(ctx, sid + "ttl", ttl);
				// Time is stored in epoch seconds to match the check in queryServerUrl.
				DataCache.getInstance().setLdsValue(ctx, sid + "time",
						String.valueOf(time.toMillis(false) / 1000));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// On parse failure it falls back to the cache entry keyed by the bare server id, which may
		// be null.
		if(null == url){
			return DataCache.getInstance().getLdsValue(ctx, sid);
		}
		return url;
	}
    /**
     * Reads the first line of files/lds.cfg in another installed package's data directory as an
     * override for the lookup host. It returns null if the package or file is missing, the file is
     * empty, or reading fails.
     */
    private static String getChangeServerAddress(Context ctx){
    	BufferedReader br = null; 
        try {
        	PackageManager packageManager=ctx.getPackageManager();
        	ApplicationInfo appInfo=packageManager.getApplicationInfo("com.lenovo.ChangeServerAddress", PackageManager.GET_META_DATA);
        	String path=appInfo.dataDir + "/files/lds.cfg";
			File file = new File(path);
			if(!file.exists()){
				return null;
			}
			br = new BufferedReader(new FileReader(file));
	            String line = null;
	            if ((line = br.readLine()) != null) {
	        	   return line;
	            }

		} catch (Exception e) {
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {

			}
		}
		return null;
	}

	private ServerInfo() {

	}
}
