/*
 * Performs one blocking HTTP GET with Apache HttpClient while holding a partial wake lock. It
 * packs the status code, the body text and a reader over that text into a PsPushHttpReturn. Any
 * exception leaves the code at -1 and sets an empty body and reader, so the returned body is never
 * null.
 */
package com.lenovo.lsf.lds;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.io.StringReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class PsPushHttpRequest {
	private static final String TAG = "RK_PUSHSDK";
	private static final int DEFAULTTIMEOUT = 5000;

	public PsPushHttpRequest(boolean isSSL) {
	}

	/************************************************************************
	 * 通过httpClient库发送http请求, 执行http的短连接的请求方式,
	 * 依据httpClient库提供的接口，同步执行
	 * @param url : 发送http请求的目标地址
	 * @return PsPushHttpReturn 请求的返回结构
	 ************************************************************************/
	public PsPushHttpReturn executeHttpGet(Context context, String url) 
	{
		PsPushHttpReturn ret = new PsPushHttpReturn();
		Log.i(TAG, "URL: " + url);

		// The partial wake lock keeps the CPU running for the whole request. It is released after
		// both the success path and the catch block.
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushSetting");
		wakelock.acquire();

		try {
			HttpParams httpParams = new BasicHttpParams(); 
			// The connect and read timeouts are both 5000 ms, so an unresponsive server makes the
			// call fail after about five seconds in either phase.
			HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULTTIMEOUT); 
			HttpConnectionParams.setSoTimeout(httpParams, DEFAULTTIMEOUT);
			HttpClientParams.setRedirecting(httpParams, true);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			int code = response.getStatusLine().getStatusCode();
			Log.i(TAG, "ResponseCode: " + String.valueOf(code));
			// The whole entity is read into a String before the connection manager is shut down,
			// so the returned body and reader do not depend on the open connection.
			String body = EntityUtils.toString(response.getEntity());
			Log.i(TAG, "Responsebody: " + body);
			
			// 关闭连接
			httpClient.getConnectionManager().shutdown();

			ret.code = code;
			ret.body = body;
			ret.reader = new StringReader(body);
		} catch (Exception e) {
			Log.i(TAG, "PsPushHttpRequest.executeHttpGet() Exception");
			ret.body = "";
			ret.reader = new StringReader("");
		}
		wakelock.release();
		return ret;
	}
}
