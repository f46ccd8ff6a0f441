/*
 * Supplies TLS sockets for the Apache client's https scheme from its own SSLContext, whose only
 * trust manager is a SystemTrustManager. Both socket-creating methods use sslContext, while the
 * superclass supplies the hostname verifier.
 */
package com.lenovo.lsf.lenovoid.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(KeyStore.getInstance(KeyStore.getDefaultType()));

        TrustManager tm = new SystemTrustManager(this);

        this.sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        this.sslContext.init(null,
                             new TrustManager[] { tm }, null);
    }

    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException when the certificate does not match the host, so a socket
        // for the wrong host is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    public final Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
}
