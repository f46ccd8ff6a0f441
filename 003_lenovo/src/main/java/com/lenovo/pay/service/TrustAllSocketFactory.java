/*
 * Supplies TLS sockets to Apache HttpClient from its own SSLContext rather than the parent's. The
 * constructor hands the parent an empty key store, then sets up a TLS context whose only trust
 * manager is built around this factory. Sockets layered over an existing connection are passed
 * through the inherited hostname verifier before being returned.
 */
package com.lenovo.pay.service;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * Set only in the constructor, and both createSocket overrides rely on it.
     */
    SSLContext sslContext = null;

    /*
     * @see
     * org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.Socket,
     * java.lang.String, int, boolean)
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Throws an IOException when the host does not match, so the socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    /*
     * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        // This socket is not yet connected, so no host is checked here.
        return sslContext.getSocketFactory().createSocket();
    }

    public TrustAllSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        // The parent takes this as its trust store.
        super(loadedKeyStore());
        sslContext = SSLContext.getInstance("TLS");
        X509TrustManager tm = new TrustAllManager(this);
        // Null key managers mean no client certificate is sent.
        sslContext.init(null, new TrustManager[] {
            tm
        }, null);
    }

    private static KeyStore loadedKeyStore() throws KeyStoreException, NoSuchAlgorithmException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            // A null stream creates a new, empty store.
            keyStore.load(null, null);
        } catch (IOException | CertificateException e) {
            // Wrapping keeps the method's declared exceptions to these two.
            throw new KeyStoreException(e);
        }
        return keyStore;
    }
}
