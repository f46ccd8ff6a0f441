/*
 * Turns the ad service's HTTP answers into ads, activation codes and bind results, and stored JSON
 * text into images and apps. Response methods go through parse, which rejects any status other
 * than 200. Every public method catches all exceptions, logs them and returns null, an empty list
 * or "" instead of throwing.
 */
package com.lenovo.pop.network;

import android.util.Log;

import com.lenovo.pop.advertise.AdItemMap;
import com.lenovo.pop.advertise.AdvertiseImage;
import com.lenovo.pop.advertise.AdvertiseInfo;
import com.lenovo.pop.advertise.ServerTimeClock;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad service's answers: {"code":100,"body":...} is success, 300 an answer with no ads,
 * 101 a V-coin activity that this user has bound already; any other code is a failure.
 */
public class AppListParser {
	private static final String TAG = "AppListParser";

	/** An app that a quit ad offers to download from the app store. */
	public static class App {
		public final String name;
		public final String packageName;
		public final int versionCode;

		/**
		 * Each field falls back to "" or 0 when its key is missing, so a partial entry still
		 * yields an App.
		 */
		App(JSONObject json) {
			name = json.optString("name");
			packageName = json.optString("packageName");
			versionCode = json.optInt("versionCode");
		}
	}

	/** The ads of the answer (none for code 300), or null when the answer is a failure. */
	public static AdItemMap parseAdvertiseList(HttpResponse response) {
		try {
			JSONObject result = parse(response);
			// This runs only after parse succeeded. The server clock is therefore synced from
			// every 200 answer, even when the code later means failure.
			ServerTimeClock.sync(response);
			AdItemMap map = new AdItemMap();
			// An answer without a code counts as 300 and gives an empty map, not null.
			int code = result.optInt("code", 300);
			if (code == 300) {
				return map;
			}
			// Any other code, including 101, is a failure here.
			if (code != 100) {
				return null;
			}
			JSONArray body = result.optJSONArray("body");
			// A missing body array gives an empty map.
			for (int i = 0; body != null && i < body.length(); i++) {
				map.addItem(new AdvertiseInfo(body.getJSONObject(i)));
			}
			return map;
		} catch (Exception e) {
			Log.d(TAG, "parseAdvertiseList " + e);
			return null;
		}
	}

	/** The pictures of an ad's image list (a JSON array of {"url":...}); none when unreadable. */
	public static List<AdvertiseImage> parseImages(String imageListData) {
		List<AdvertiseImage> images = new ArrayList<AdvertiseImage>();
		try {
			JSONArray array = new JSONArray(imageListData);
			for (int i = 0; i < array.length(); i++) {
				// An entry without a url throws and ends the loop, so the list holds only the
				// images read before it.
				images.add(new AdvertiseImage(array.getJSONObject(i).getString("url")));
			}
		} catch (Exception e) {
			Log.d(TAG, "parseImages " + e);
		}
		return images;
	}

	/** The apps of a quit ad's data (a JSON array of {"name","packageName","versionCode"}). */
	public static List<App> parseAppList(String data) {
		List<App> apps = new ArrayList<App>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				apps.add(new App(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.d(TAG, "parseAppList " + e);
		}
		return apps;
	}

	/** The activation code handed out, or "" on failure. */
	public static String parseActivationCode(HttpResponse response) {
		try {
			JSONObject result = parse(response);
			// A missing code reads as 0, so such an answer returns "".
			return result.optInt("code") == 100 ? result.getString("body") : "";
		} catch (Exception e) {
			Log.d(TAG, "parseActivationCode " + e);
			return "";
		}
	}

	/** The V-coins bound, "RESULT_CODE_REPEAT" when bound before, or "" on failure. */
	public static String parseBindResult(HttpResponse response) {
		try {
			JSONObject result = parse(response);
			int code = result.optInt("code");
			return code == 100 ? result.getString("body") : code == 101 ? "RESULT_CODE_REPEAT" : "";
		} catch (Exception e) {
			Log.d(TAG, "parseBindResult " + e);
			return "";
		}
	}

	/**
	 * Throws for any status other than 200, which the public callers turn into their failure
	 * value; the body is logged in full.
	 */
	private static JSONObject parse(HttpResponse response) throws Exception {
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IllegalStateException("status " + response.getStatusLine().getStatusCode());
		}
		String json = EntityUtils.toString(response.getEntity());
		Log.d(TAG, "answer " + json);
		return new JSONObject(json);
	}
}
