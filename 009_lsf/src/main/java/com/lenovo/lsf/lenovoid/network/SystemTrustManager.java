/*
 * Wraps the platform's default X509 trust manager and forwards each client check, server check and
 * accepted-issuer request to it. TlsSocketFactory creates one, passing itself, and installs it as
 * the only trust manager of its TLS context, so server certificates are judged exactly as the
 * system default would judge them. Construction fails with KeyStoreException when the default
 * factory offers no X509TrustManager.
 */
package com.lenovo.lsf.lenovoid.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager
{
    final TlsSocketFactory factory;

    // platform trust manager that performs the actual certificate checks
    private final X509TrustManager systemTrustManager;

    SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException
    {
        this.factory = factory;
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with a null KeyStore makes the factory use the platform's default trust
        // store.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager in the array is used and any others are ignored.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                found = (X509TrustManager) trustManager;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.systemTrustManager = found;
    }

    public final void checkClientTrusted(X509Certificate[] xcs, String str) throws CertificateException
    {
        systemTrustManager.checkClientTrusted(xcs, str);
    }

    public final void checkServerTrusted(X509Certificate[] xcs, String str) throws CertificateException
    {
        // A rejected chain throws CertificateException, which aborts the TLS handshake.
        systemTrustManager.checkServerTrusted(xcs, str);
    }

    public final X509Certificate[] getAcceptedIssuers()
    {
        return systemTrustManager.getAcceptedIssuers();
    }
}
