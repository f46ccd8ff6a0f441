/*
 * Base for one HTTP exchange. A subclass builds the request in getRequest, and execute sends it
 * through the HttpClient given at construction. The response goes to handleSuccess on status 200
 * and to handleError otherwise. Static helpers build form-encoded POSTs and plain GETs, and split
 * an ampersand-separated parameter string into a map. Transport failures surface as
 * RequestFailedException, as can anything the handlers throw.
 */
package com.lenovo.lsf.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public abstract class AbstractHttpRequest {
	private HttpClient httpClient = null;
	
	protected AbstractHttpRequest(HttpClient client) {
		httpClient = client;
	}
	
	/**
	 * Called once per execute call; returning null makes execute return false without sending
	 * anything.
	 */
	protected abstract HttpUriRequest getRequest();
	/**
	 * May throw RequestFailedException, which execute passes straight on to its caller.
	 */
	protected abstract void handleSuccess(HttpResponse httpResponse) throws RequestFailedException;
	protected abstract void handleError(HttpResponse httpResponse) throws RequestFailedException;

	private static final String CONTENT_TYPE_URLENCODED="application/x-www-form-urlencoded";
	
	private static final String TAG="AbstractHttpRequest";

	protected static HttpPost generatePostRequest(String url,String data) {
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("Content-Type",CONTENT_TYPE_URLENCODED);
		try {
			httppost.setEntity(new StringEntity(data));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httppost;
	}
	/***
	 * URI encoding must be taking care by caller.
	 */
	protected static HttpGet generateGetRequest(String url) {
		return new HttpGet(url);
	}

	/**
	 * Splits on & and then at the first = only, so "a=1&b&c=x=y" gives a→1, b→"" and c→x=y; a
	 * repeated name keeps its last value, and an empty input yields one entry mapping "" to "".
	 */
	protected static Map<String, String> parseParams(String data) {
		String[] params = data.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			int idx = param.indexOf('=');
			String name = idx < 0 ? param : param.substring(0, idx);
			String value = idx < 0 ? "" : param.substring(idx + 1);
			map.put(name, value);
		}
		return map;
	}

	/**
	 * Builds a fresh request through getRequest and returns true only when handleSuccess ran
	 * without throwing.
	 */
	public final boolean execute(boolean keepalive) throws RequestFailedException {
		return executeRequest(keepalive,getRequest());
	}

	
	private final HttpUriRequest toHttpRequest(HttpUriRequest httpRequest) {
		String method=httpRequest.getMethod();
		URI httpUri = null;
		try {
			httpUri = new URI(httpRequest.getURI().toString().replace("https", "http"));
		} catch (URISyntaxException e) {
			Log.e(TAG,"Failed to transform https request to http:"+e.getMessage());
			return null;
		}
		if("POST".equalsIgnoreCase(method)) {
			if(! (httpRequest instanceof HttpPost)) {
				return null;
			} else {
				HttpPost post=(HttpPost)httpRequest;
				post.setURI(httpUri);
				return post;
			}
		} else if("GET".equalsIgnoreCase(method)) {
			if(! (httpRequest instanceof HttpGet)) {
				return null;
			} else {
				HttpGet get=(HttpGet)httpRequest;
				get.setURI(httpUri);
				return get;
			}
		} else {
			Log.e(TAG,"Not support request method:"+method+"when transforming https request to http!");
			return null;
		}
	}
	
	/**
	 * Executes the request; an IOException is reported as a
	 * RequestFailedException.
	 * 
	 * @param request
	 *            Instance of an HTTP Request.
	 * @throws RequestFailedException 
	 */
	private final boolean executeRequest(boolean keepalive, HttpUriRequest httpRequest) throws RequestFailedException {
		assert(httpClient!=null);
		if(httpRequest==null) {
			return false;
		} else {
			
			try {
				if(keepalive) {
					httpRequest.addHeader("Keep-Alive","timeout=20, max=20");
				}					
				Log.d(TAG, "Execute request:" + httpRequest.getURI().toString());
				HttpResponse httpResponse=httpClient.execute(httpRequest);

				// Only exactly 200 counts as success; any other code, including other 2xx codes
				// such as 204, goes to handleError and yields false.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					handleSuccess(httpResponse);
					return true;

				} else {
					handleError(httpResponse);
					return false;
				}

			} catch (ClientProtocolException cpe) {
				// ClientProtocolException is a subclass of IOException, so this clause must stay
				// ahead of the next one to keep its own message.
				throw new RequestFailedException("ClientProtocolException while excuting request:"+httpRequest.getURI().toASCIIString(),cpe);
			} catch (IOException ioe) {
				throw new RequestFailedException("IOException while excuting request:"+httpRequest.getURI().toASCIIString(),ioe);
			}
		}
	}

}
