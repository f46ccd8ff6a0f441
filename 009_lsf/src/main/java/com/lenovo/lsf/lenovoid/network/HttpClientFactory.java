/*
 * Builds an Apache HttpClient that uses plain sockets for http on port 80 and TlsSocketFactory for
 * https on port 443, with UTF-8 set as the content and header charset.
 */
package com.lenovo.lsf.lenovoid.network;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class HttpClientFactory {
	static HttpClient createHttpClient() {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			ClientConnectionManager mgr = httpClient.getConnectionManager();
			SchemeRegistry sr = mgr.getSchemeRegistry();
			sr.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			sr.register(new Scheme("https", new TlsSocketFactory(), 443));
			HttpParams originalParams = httpClient.getParams();
			HttpProtocolParams.setContentCharset(originalParams, "UTF-8");
			HttpProtocolParams.setHttpElementCharset(originalParams, "UTF-8");
			// The returned client is a second DefaultHttpClient built on the first client's
			// connection manager and params, so it keeps the registered schemes and the UTF-8
			// settings.
			return new DefaultHttpClient(mgr, httpClient.getParams());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure gives null, for example when TlsSocketFactory cannot set up its TLS context,
		// so callers must check the result.
		return null;
	}
}
