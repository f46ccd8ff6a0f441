/*
 * Performs blocking HTTP GET and POST calls and packs each outcome into a PsPushHttpReturn that
 * holds the status code, the body text and a Reader over it, or, for the stream variant, an
 * in-memory InputStream. The plain methods each build a fresh client with 10-second connect and
 * read timeouts and redirect following, then shut it down once the response is read, so no
 * connection state carries over between calls. The HTTPS methods hand the request to the plain
 * POST or GET when the active mobile network reports a WAP access point or when isSSL is false.
 * Failures never throw to the caller; they come back as an empty body and, for the HTTPS and
 * stream methods, a negative code.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.lenovo.lsf.lds.PsPushHttpReturn;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class PsPushHttpRequest {

	/**
	 * Checked by both HTTPS methods; while it is false they pass the request to executeHttpPost or
	 * executeHttpGet instead.
	 */
	private static boolean isSSL = true;
	final static String TAG = "LENOVOIDSDK";
	/**
	 * Connect and socket read timeout in milliseconds (10 s), applied only on the
	 * DefaultHttpClient paths; the HTTPS paths keep AndroidHttpClient's own settings.
	 */
	private final static int DEFAULTTIMEOUT = 10000;

	public PsPushHttpRequest(boolean autoCopyCookiesEnabled) {
	}

	/** 执行Post操作 **/
	public PsPushHttpReturn executeHttpPost(Context context, String url, String post, String contenttype) {
		PsPushHttpReturn ret = new PsPushHttpReturn();

		// Logging depends on the debug level, and a POST body containing password= or onekpass= is
		// never logged, so those values stay out of the log.
		if (PsLogUtil.getDebugLevel(context) > 0) {
			Log.i(TAG, "URL: " + url.replace("https://", "http://"));
			if (post != null && !post.contains("password=") && !post.contains("onekpass=")) {
				Log.i(TAG, "POST: " + post);
			}
		}

		try {
			// Only spaces are encoded by hand, in both the URL and the body, e.g. "a b" becomes
			// "a%20b"; no other character is escaped.
			url = url.replaceAll(" ", "%20");
			if (post != null)
				post = post.replaceAll(" ", "%20");

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);
			HttpClientParams.setRedirecting(httpParameters, true);
			// A new client per call keeps these parameters local to this request; it is shut down
			// below once the body has been read.
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost(url.replace("https://", "http://"));
			httppost.addHeader("Content-Type", contenttype);
			StringEntity reqEntity = new StringEntity(post);
			httppost.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "ResponseCode: " + String.valueOf(code));
			}

			// The entity is read fully into a String before the connection manager is shut down,
			// because the content cannot be read after shutdown.
			String body = EntityUtils.toString(response.getEntity());
			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "Responsebody: " + body);
			}

			Log.i("HttpTrace","ResponseCode: " + String.valueOf(code));
			

			httpClient.getConnectionManager().shutdown();

			// Any status is stored as it is, so a 404 or 500 still reaches the caller with its
			// body; only an exception takes the catch path.
			ret.setCode(code);
			ret.setBody(body);
			ret.setReader(new StringReader(body));
		} catch (Exception ex) {
			Log.i(TAG, "PsPushHttpRequest.executeHttpPost() Exception : " + ex.getMessage());
			// No code is set here, so it keeps PsPushHttpReturn's default; callers still get an
			// empty body and an empty Reader rather than null.
			ret.setBody("");
			ret.setReader(new StringReader(""));
		}

		return ret;
	}

	/** 执行Get操作 **/
	public PsPushHttpReturn executeHttpGet(Context context, String url) {
		PsPushHttpReturn ret = new PsPushHttpReturn();

		if (PsLogUtil.getDebugLevel(context) > 0) {
			Log.i(TAG, "URL: " + url.replace("https://", "http://"));
		}

		try {
			url = url.replaceAll(" ", "%20");

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);
			HttpClientParams.setRedirecting(httpParameters, true);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpget = new HttpGet(url.replace("https://", "http://"));
			HttpResponse response = httpClient.execute(httpget);
			int code = response.getStatusLine().getStatusCode();

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "ResponseCode: " + String.valueOf(code));
			}

			String body = EntityUtils.toString(response.getEntity());
			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "Responsebody: " + body);
			}

			httpClient.getConnectionManager().shutdown();

			ret.setCode(code);
			ret.setBody(body);
			ret.setReader(new StringReader(body));
		} catch (Exception ex) {
			Log.i(TAG, "PsPushHttpRequest.executeHttpGet() Exception : " + ex.getMessage());
			ret.setBody("");
			ret.setReader(new StringReader(""));
		}

		return ret;
	}

	public PsPushHttpReturn executeHttpGetInputStream(Context context, String url) {
		PsPushHttpReturn ret = new PsPushHttpReturn();
		// Preset to -1 because the catch path never sets a code, so any failure reports -1.
		ret.setCode(-1);

		if (PsLogUtil.getDebugLevel(context) > 0) {
			Log.i(TAG, "URL: " + url);
		}

		try {
			url = url.replaceAll(" ", "%20");

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULTTIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, DEFAULTTIMEOUT);
			HttpClientParams.setRedirecting(httpParameters, true);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			int code = response.getStatusLine().getStatusCode();

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "ResponseCode: " + String.valueOf(code));
			}

			// Read the whole entity into memory before shutting the connection down
			byte[] buff = EntityUtils.toByteArray(response.getEntity());
			httpClient.getConnectionManager().shutdown();

			ret.setCode(code);
			ret.setStream(new ByteArrayInputStream(buff));
		} catch (Exception ex) {
			Log.i(TAG, "PsPushHttpRequest.executeHttpGetInputStream() Exception :" + ex.getMessage());
			// On failure the stream holds one zero byte rather than none, so a reader still sees a
			// single byte while the code stays -1.
			byte[] buff = { 0 };
			ret.setStream(new ByteArrayInputStream(buff));

		}
		return ret;
	}

	/** 执行HTTPS Post操作 **/
	public PsPushHttpReturn executeHttpsPost(Context context, String url, String post, String contentType) {
		PsPushHttpReturn ret = new PsPushHttpReturn();

		if (PsLogUtil.getDebugLevel(context) > 0) {
			Log.i(TAG, "URL: " + url);
			if (post != null && (!post.contains("password=")) && (!post.contains("onekpass="))) {
				Log.i(TAG, "POST: " + post);
			}
		}

		// On a WAP access point the request goes through executeHttpPost, which logs the URL and
		// body a second time and applies its own timeouts.
		if (isWap(context)) {
			Log.i(TAG, "Connect is WAP");
			return executeHttpPost(context, url, post, contentType);
		}

		if (!isSSL) {
			Log.i(TAG, "Can not SSL");
			return executeHttpPost(context, url, post, contentType);
		}

		AndroidHttpClient httpClient = null;
		try {
			url = url.replaceAll(" ", "%20");
			post = post.replaceAll(" ", "%20");

			// AndroidHttpClient has to be closed after use; the finally block does this on both
			// the success and the failure path.
			httpClient = AndroidHttpClient.newInstance("Android-Push/0.1");

			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-Type", contentType);
			StringEntity reqEntity = new StringEntity(post);
			httppost.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity());

			ret.setCode(code);
			ret.setBody(body);
			ret.setReader(new StringReader(body));
			
			Log.i("HttpTrace","ResponseCode: " + String.valueOf(code));
			

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "ResponseCode: " + String.valueOf(code));
			}

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "Responsebody: " + body);
			}
		} catch (Exception ex) {
			Log.i(TAG, "PsPushHttpRequest.executeHttpsPost() Exception : " + ex.getMessage());

			// A TLS handshake failure gives -2 and every other exception gives -1, so callers can
			// tell the two apart; both leave an empty body.
			if (ex instanceof SSLHandshakeException)
				ret.setCode(-2);
			else
				ret.setCode(-1);

			ret.setBody("");
			ret.setReader(new StringReader(""));
		} finally {
			// httpClient is still null when the exception comes before newInstance, for example
			// from the replaceAll calls.
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return ret;
	}

	/** 执行HTTPS Get操作 **/
	public PsPushHttpReturn executeHttpsGet(Context context, String url) {
		PsPushHttpReturn ret = new PsPushHttpReturn();

		if (PsLogUtil.getDebugLevel(context) > 0) {
			Log.i(TAG, "URL: " + url);
		}

		// Same routing as the POST: WAP or a false isSSL sends the request through executeHttpGet,
		// which has its own timeouts and redirect handling.
		if (isWap(context)) {
			Log.i(TAG, "Connect is WAP");
			return executeHttpGet(context, url);
		}

		if (!isSSL) {
			Log.i(TAG, "Can not SSL");
			return executeHttpGet(context, url);
		}

		AndroidHttpClient httpClient = null;
		try {
			url = url.replaceAll(" ", "%20");

			httpClient = AndroidHttpClient.newInstance("Android-Push/0.1");

			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			int code = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity());

			ret.setCode(code);
			ret.setBody(body);
			ret.setReader(new StringReader(body));

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "ResponseCode: " + String.valueOf(code));
			}

			if (PsLogUtil.getDebugLevel(context) > 0) {
				Log.i(TAG, "Responsebody: " + body);
			}
		} catch (Exception e) {
			Log.i(TAG, "PsPushHttpRequest.executeHttpsGet() Exception : " + e.getMessage());

			// The same code scheme as executeHttpsPost: -2 for a handshake failure, -1 for
			// anything else.
			if (e instanceof SSLHandshakeException)
				ret.setCode(-2);
			else
				ret.setCode(-1);

			ret.setBody("");
			ret.setReader(new StringReader(""));
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return ret;
	}

	/**
	 * Returns true only when the active network's type name is mobile and its extra info, the
	 * access point name on mobile, contains wap at an index above 0; e.g. "cmwap" gives indexOf 2
	 * and true. A missing service or network gives false, and a null extra info throws and is
	 * caught, also giving false.
	 */
	private boolean isWap(Context context) {
		try {
			ConnectivityManager networkMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (networkMgr == null)
				return false;

			NetworkInfo networkInfo = networkMgr.getActiveNetworkInfo();
			if (networkInfo == null)
				return false;

			if ("mobile".equals(networkInfo.getTypeName().toLowerCase())) {
				return networkInfo.getExtraInfo().toLowerCase().indexOf("wap") > 0;
			}

			return false;

		} catch (Exception e) {
			return false;
		}
	}
}
