/*
 * Apache SSLSocketFactory subclass whose sockets come from a TLS SSLContext that checks
 * certificates through DelegatingTrustManager. The inherited hostname verifier is applied to
 * layered sockets. Checked exceptions from setup and socket creation are rethrown unchanged but
 * undeclared, through rethrowUnchecked's generic cast.
 */
package com.lenovo.lsf.lenovoid.net;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public TlsSocketFactory() throws java.security.GeneralSecurityException {
        super(KeyStore.getInstance(KeyStore.getDefaultType()));
        try {
            sslContext = SSLContext.getInstance("TLS");
            TrustManager tm = new DelegatingTrustManager(this);
            sslContext.init(null,
                    new TrustManager[] { tm },
                    null);
        } catch (Throwable e) {
            // Initialization errors escape unchecked.
            rethrowUnchecked(e);
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
        try {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // verify throws if the certificate does not match host, so the socket is never
            // returned in that case.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        } catch (Throwable e) {
            rethrowUnchecked(e);
            // Never reached, because rethrowUnchecked always throws.
            return null;
        }
    }

    @Override
    public Socket createSocket() {
        try {
            return sslContext.getSocketFactory().createSocket();
        } catch (Throwable e) {
            rethrowUnchecked(e);
            return null;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> void rethrowUnchecked(Throwable e) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates as is.
        throw (T) e;
    }
}
