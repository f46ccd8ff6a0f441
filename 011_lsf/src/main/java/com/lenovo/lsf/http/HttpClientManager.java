/*
 * Caches one configured HttpClient per caller key and per thread. getHttpClient appends the
 * current thread id to the key and creates a client on first use. shutdown must run on that same
 * thread to find the entry; it closes the client's connections and drops it. Both methods
 * synchronize on the class, guarding the shared map.
 */
package com.lenovo.lsf.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager {
	
	private final static int DEFAULT_CONNECTION_TIMEOUT=10000;
	private final static int  DEFAULT_SO_TIMEOUT=20000;
	
	private static Map<String,HttpClient> httpClientMap = null;

	public synchronized static HttpClient getHttpClient(String key) {
		// For key "sync" on thread 12 the map key is "sync12".
		String k=key+Thread.currentThread().getId();

		if (httpClientMap == null) {
			httpClientMap = new HashMap<String, HttpClient>();
		}
		
		HttpClient httpClient=httpClientMap.get(k);
		
		if (httpClient == null) {
			httpClient = newHttpClient();
			httpClientMap.put(k, httpClient);
		}
		return httpClient;
	}
	
	public synchronized static void shutdown(String key) {
		String k=key+Thread.currentThread().getId();

		if (httpClientMap != null) {
			HttpClient client = httpClientMap.get(k);
			if (client != null) {
				client.getConnectionManager().shutdown();
				httpClientMap.remove(k);
				if (httpClientMap.isEmpty()) 
				{
					// Dropped when empty; getHttpClient recreates it lazily.
					httpClientMap = null;
				}
			}
		}
		
	}

	
	private static HttpClient newHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT);
		HttpClientParams.setRedirecting(params, true);
		return new DefaultHttpClient(params);
	}

}
