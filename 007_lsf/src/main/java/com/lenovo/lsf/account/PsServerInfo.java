/*
 * Resolves a service id to a server base URL by querying an LDS lookup service and caching the
 * answer in the ldsCache SharedPreferences. queryServerUrl first compares the stored LDS base with
 * an override read from another app's config file and wipes the cache when they differ. It then
 * maps the id through getSid and returns the cached URL while its TTL holds. Otherwise it queries
 * the LDS up to three times; parseServerUrl stores url, ttl and fetch time under keys prefixed by
 * the mapped id, and a built-in default is the last fallback.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import com.lenovo.lsf.lds.PsPushHttpReturn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class PsServerInfo {
	private static PsPushHttpRequest mRequest = new PsPushHttpRequest(false);
	private static String defLds = "http://lds.vendor.example/";
	/**
	 * Status code of the most recent LDS attempt, as a string; null until the first network query
	 * and left unchanged when the cache answers.
	 */
	private static String mErrorCode = null;

	/**
	 * Maps short service ids to internal sids, e.g. "pay" to "rpay001"; unknown ids pass through
	 * unchanged, so a caller may also pass a sid directly.
	 */
	private static String getSid(String serviceid) {
		if ("rwebdsk".equals(serviceid))
			return "rpbs001";
		if ("rfw0001".equals(serviceid))
			return "rfus001";
		if ("pay".equals(serviceid))
			return "rpay001";
		if ("psb".equals(serviceid))
			return "rpsb001";
		if ("uss".equals(serviceid))
			return "russ001";
		if ("wth".equals(serviceid))
			return "rwthr01";

		return serviceid;
	}

	/**
	 * Fallback base URL for a mapped sid when the LDS gives no answer; an unknown sid yields null.
	 */
	private static String getDefalutUrl(String serviceid) {
		if ("rpbs001".equals(serviceid))
			return "http://pbs.vendor.example/";
		if ("rfus001".equals(serviceid))
			return "http://fus.vendor.example/";
		if ("rpay001".equals(serviceid))
			return "https://pay.vendor.example/";
		if ("rpsb001".equals(serviceid))
			return "http://psb.vendor.example/";
		if ("russ001".equals(serviceid))
			return "https://uss.vendor.example/";
		if ("rwthr01".equals(serviceid))
			return "http://wth.vendor.example/";
		if ("rapp001".equals(serviceid))
			return "http://ams.vendor.example/";
		return null;
	}

	public static String queryServerUrl(Context context, String serviceid) {
		String RemoteLds = getChangeServerAddress(context);
		String LocalLds = getValue(context, "lds");
		// On first use the cache is seeded with the built-in LDS base, and any entries already
		// present are cleared first.
		if (LocalLds == null) {
			LocalLds = defLds;
			delAllValues(context);
			setValue(context, "lds", LocalLds);
		}

		// an overriding LDS address invalidates the whole cache
		if (RemoteLds != null && !RemoteLds.equals(LocalLds)) {
			delAllValues(context);
			setValue(context, "lds", RemoteLds);
		}

		String serviceid2 = getSid(serviceid);

		try {
			String oldurl = getValue(context, serviceid2 + "url");
			if (oldurl != null && !"".equals(oldurl)) {
				String soldtime = getValue(context, serviceid2 + "time");
				String soldttl = getValue(context, serviceid2 + "ttl");
				// Entries count as expired 60 seconds early; e.g. a stored time of 1000 and a ttl
				// of 3600 give 4540, so from 4540 s on the LDS is queried again. A missing time or
				// ttl makes Long.valueOf throw, which is caught and falls through to a fresh
				// query.
				long ttltime = Long.valueOf(soldtime) + Long.valueOf(soldttl) - 60;
				Time newtime = new Time();
				newtime.setToNow();
				long curtime = newtime.toMillis(false) / 1000;
				if (curtime < ttltime) {
					return oldurl;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String DeviceIDType;
		String DeviceID;
		String url;

		try {
			DeviceIDType = PsDeviceInfo.getDeviceidType(context);
			DeviceID = PsDeviceInfo.getDeviceId(context);
		} catch (Exception e) {
			// Device lookup failures do not block the query; the literal "unknown" is sent for
			// both didt and did.
			DeviceIDType = "unknown";
			DeviceID = "unknown";
		}

		String ldsServer = getValue(context, "lds");
		if (ldsServer != null) {
			url = ldsServer.replace("https://", "http://") + "addr/1.0/query?" + "sid=" + serviceid2 + "&didt=" + DeviceIDType + "&did=" + DeviceID;

			// Up to three attempts with pauses of 1 s and then 2 s, and no pause after the last
			// one. Only status 200 ends the loop early, and its parsed result is returned even
			// when it is null.
			for (int i = 0; i < 3; i++) {
				PsPushHttpReturn ret = mRequest.executeHttpGet(context, url);
				mErrorCode = String.valueOf(ret.getCode());

				if (ret.getCode() == 200) {
					url = parseServerUrl(context, ret.getReader(), serviceid2);
					return url;
				} else if (i != 2) {
					try {
						// An interruption only cuts the pause short; the loop carries on with the
						// next attempt.
						Thread.sleep((i + 1) * 1000);
					} catch (InterruptedException ie) {
					}
				}
			}
		}

		url = getDefalutUrl(serviceid2);
		return url;
	}

	/**
	 * Takes the text of Address and TTL elements at any depth, the last of each winning. The cache
	 * is written only when both are present, so an address without a TTL is returned but not
	 * cached.
	 */
	private static String parseServerUrl(Context context, Reader reader, String serviceid) {
		String url = null, ttl = null;
		try {
			XmlPullParserFactory mPullParserFactory = XmlPullParserFactory.newInstance();
			mPullParserFactory.setNamespaceAware(true);
			XmlPullParser xp = mPullParserFactory.newPullParser();
			xp.setInput(reader);

			int eventType;
			eventType = xp.getEventType();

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

			if (url != null && ttl != null) {
				Time time = new Time();
				time.setToNow();
				setValue(context, serviceid + "url", url);
				setValue(context, serviceid + "ttl", ttl);
				setValue(context, serviceid + "time", String.valueOf(time.toMillis(false) / 1000));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no Address in the reply, it falls back to whatever is stored under the bare sid
		// key, with no suffix.
		if (url == null) {
			return getValue(context, serviceid);
		} else {
			return url;
		}
	}

	public static String getLastError() {
		return mErrorCode;
	}

	// Reads an overriding LDS address from the ChangeServerAddress app's config file
	private static String getChangeServerAddress(Context context) {
		String firstLine = null;
		BufferedReader bufferedReader = null;

		try {
			PackageManager manager = context.getPackageManager();
			String packageNameString = "com.lenovo.ChangeServerAddress";
			int flags = PackageManager.GET_META_DATA;
			ApplicationInfo applicationInfo = manager.getApplicationInfo(packageNameString, flags);

			// Only the first line of lds.cfg is used; a missing package, file or line yields null,
			// which means no override.
			String ldsFilePath = applicationInfo.dataDir + "/files/lds.cfg";
			File ldsFile = new File(ldsFilePath);
			if (ldsFile.exists()) {
				bufferedReader = new BufferedReader(new FileReader(ldsFile));
				String random = bufferedReader.readLine();
				if (random != null) {
					firstLine = random;
				}
			}

		} catch (Exception e) {
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
			}
		}

		return firstLine;
	}

	/**
	 * Returns null both for an absent key and on any error, so callers treat missing and
	 * unreadable entries alike.
	 */
	public static String getValue(Context context, String sID) {
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			if (!sharePreferences.contains(sID)) {
				return null;
			}
			return sharePreferences.getString(sID, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean setValue(Context context, String sID, String sValue) {
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharePreferences.edit();
			editor.putString(sID, sValue);

			return editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes every key, including lds itself, which is why each caller sets lds again right
	 * after.
	 */
	private static boolean delAllValues(Context context) {
		Map<String, Object> preferenceMap = null;
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharePreferences.edit();
			preferenceMap = (Map<String, Object>) sharePreferences.getAll();
			if (null == preferenceMap || preferenceMap.isEmpty()) {

				return true;
			}
			Iterator iter = preferenceMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String tmpKey = entry.getKey().toString();
				editor.remove(tmpKey);
			}
			return editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (null != preferenceMap) {
				preferenceMap = null;
			}

		}
	}
}
