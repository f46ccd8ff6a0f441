/*
 * X509TrustManager that forwards every client check, server check and accepted-issuer query to the
 * platform's default X509 trust manager. That manager comes from a TrustManagerFactory using the
 * default algorithm, initialized with a null KeyStore, which selects the system trust store.
 * TlsSocketFactory creates one of these for its SSLContext and passes itself in as owner.
 */
package com.lenovo.lsf.lenovoid.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates against the system trust store.
 */
class DelegatingTrustManager implements X509TrustManager {
    final TlsSocketFactory owner;
    private final X509TrustManager systemTrustManager;

    DelegatingTrustManager(TlsSocketFactory tlsSocketFactory) throws GeneralSecurityException {
        owner = tlsSocketFactory;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Takes the first X509TrustManager the factory offers. If there is none, the constructor
        // throws KeyStoreException and no instance is created.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrustManager = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the system store rejects the chain; returning normally
        // means the chain is accepted.
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

}
