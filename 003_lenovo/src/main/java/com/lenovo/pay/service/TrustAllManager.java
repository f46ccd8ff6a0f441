/*
 * An X509TrustManager that hands every client check, server check and accepted-issuer query to the
 * platform's default X509 trust manager. Certificate decisions therefore follow the system trust
 * store. TrustAllSocketFactory installs it in its TLS context.
 */
package com.lenovo.pay.service;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    final TrustAllSocketFactory factory;

    // 系统默认的证书校验器，证书校验交给它完成
    private final X509TrustManager systemManager;

    TrustAllManager(TrustAllSocketFactory trustAllSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = trustAllSocketFactory;
        this.systemManager = findSystemManager();
    }

    /**
     * Initializing the default TrustManagerFactory with a null KeyStore makes it use the system
     * default trust anchors. The first X509TrustManager found is kept. If there is none,
     * KeyStoreException is thrown and construction fails.
     */
    private static X509TrustManager findSystemManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory managerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        managerFactory.init((KeyStore) null);
        for (TrustManager manager : managerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X509TrustManager available");
    }

    /*
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
     * java.lang.String)
     */
    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        // A CertificateException from the system manager propagates and rejects the chain.
        systemManager.checkClientTrusted(xcs, string);
    }

    /*
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
     * java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
        // Server chains are accepted only if the system manager accepts them; its
        // CertificateException propagates unchanged.
        systemManager.checkServerTrusted(xcs, string);
    }

    /*
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The issuer list is whatever the system manager reports.
        return systemManager.getAcceptedIssuers();
    }
}
