/*
 * Turns Apache HttpClient responses from the advertisement service into an AdvertiseList or a
 * numeric error code. parseAdvertiseInfo reads the body only on HTTP 200 and then branches on the
 * JSON "code" field. A code of 100 fills the list from the "body" array, and 300 yields an empty
 * list. Other codes, and any JSON or I/O failure, yield null. parserIntError maps a non-200 status
 * to a number through parseError, which pulls Error.Code out of the body.
 */
package com.lenovo.lsf.lenovoid.advertise;

import android.net.ParseException;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses advertisement responses.
 */
public class HttpJsonAdvertiseParser {
	private static final String TAG = "HttpJsonAdvertiseParser";

	/**
	 * Reads the whole entity as a string and returns its Error.Code value. Returns null when
	 * reading or parsing fails, and an empty string when Error has no Code.
	 */
	public static String parseError(HttpResponse response) {
		String resultCode;
		try {
			String jsonStr = EntityUtils.toString(response.getEntity());
			LogUtil.d(TAG, "parseError:" + jsonStr);
			resultCode = parseError(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultCode;
	}
	
	/**
	 * Returns 0 for HTTP 200. Otherwise returns the HTTP status, unless the body's error code
	 * starts with "USS" in any case and is longer than four characters; then the text after the
	 * fourth character is parsed. For example, "USS-0151" gives 151, while a bare "USS-" keeps the
	 * status.
	 */
	public static int parserIntError(HttpResponse response) {
		int ret_code = 0;
		ret_code = response.getStatusLine().getStatusCode();
		String errorCode = null;
		if (ret_code != 200 ) {
			String jsonStr = parseError(response);
			errorCode = jsonStr;
			
			// Integer.valueOf throws on a non-numeric tail, which is not caught here.
			if(errorCode!=null && errorCode.length() > 4 && errorCode.substring(0, 3).equalsIgnoreCase("USS")){
				ret_code = Integer.valueOf(errorCode.substring(4));
			}
			LogUtil.d(TAG, "parserIntError : ret = " + ret_code+",response = " + errorCode);
		} else {
			ret_code = 0;
		}
		
		return ret_code;
	}

	public static AdvertiseList parseAdvertiseInfo(HttpResponse response) {
		AdvertiseList advlist = new AdvertiseList();
		try {

			// Any non-200 status returns null without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String jsonStr = EntityUtils.toString(response.getEntity());
				LogUtil.d(TAG, "parseAdvertiseInfo=" + jsonStr);
                
				JSONObject result = new JSONObject(jsonStr);
				 int statusCode ;
				// A body without a "code" field yields an empty list rather than null.
				if (result.has("code"))
					statusCode = result.getInt("code");
				else
					return advlist;
			
				if (statusCode == 100) {
				// A missing or JSON-null "body" still counts as success and leaves the list empty.
				if (!result.isNull("body")) {
					
						JSONArray jProtocolInfo = result.getJSONArray("body");
						if(jProtocolInfo != null){
							for (int i = 0; i < jProtocolInfo.length(); i++) {
								JSONObject job = jProtocolInfo.getJSONObject(i);
								AdvertiseInfo advInfo = new AdvertiseInfo();
								// adwordid, version, beginTime and endTime are required. If any
								// item lacks one, getString or getLong throws JSONException and
								// the whole call returns null, discarding items already parsed.
								advInfo.setAdId(job.getString("adwordid"));
								advInfo.setVersion(job
										.getString("version"));
								advInfo.setStartTime(job
										.getLong("beginTime"));
								advInfo.setEndTime(job
										.getLong("endTime"));
								// imgurl, weburl, buttonName and adwordtype are optional and are
								// set only when present.
								if(job.has("imgurl")){
									advInfo.setImageUrl(job.getString("imgurl"));
								}
								if(job.has("weburl")){
									advInfo.setWebUrl(job.getString("weburl"));
								}
								
								if(job.has("buttonName")){
									advInfo.setButtonName(job.getString("buttonName"));
								}
						 
								if(job.has("adwordtype")){
									advInfo.setAdWordType(job.getString("adwordtype"));
								}
								
								advlist.adlist.add(advInfo);
							}
						}
				
				}
				
				} else {
					// Code 300 returns an empty list. Any other code logs the message and returns
					// null, and a missing "message" throws and also ends in null.
					if(statusCode == 300 ){
						return advlist;
					}
					String msg = result.getString("message");
					LogUtil.d(TAG, "error msg = " + msg);
					LogUtil.d(TAG, "status code  = " + statusCode);
					return null;
				}
			} else {
				LogUtil.d(TAG, "net work error");
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return advlist;
	}

	/**
	 * Parse the error code of the response.
	 * 
	 * @param jsonStr the response body
	 * @return the error code,return null if error occurs.
	 */
	private static String parseError(String jsonStr) {
		try {
			JSONObject result = new JSONObject(jsonStr);
			JSONObject errorObj = result.getJSONObject("Error");
			return errorObj.optString("Code");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private HttpJsonAdvertiseParser() {
	};

}
