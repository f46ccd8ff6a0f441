/*
 * Emulates the device's key store inside the JVM. The generator and the store share one static map
 * from alias to key pair, so a pair made through KeyPairGenerator with a KeyGenParameterSpec is
 * later found through KeyStore under the same alias, for the rest of the JVM's life. install
 * registers this provider once and adds a second provider that re-exposes Conscrypt's services
 * under the device's name. Nothing is written to disk; entries stay until deleted.
 */
package testutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's keystore, which Robolectric lacks: the provider AndroidKeyStore, whose RSA key pairs
 * are made for the alias of a KeyGenParameterSpec and kept (the public half under a certificate that
 * only carries it), and AndroidOpenSSL, the device's name for its Conscrypt provider.
 */
public final class DeviceKeyStore extends Provider {
    /**
     * Shared by every Generator and Store instance; the concurrent map rejects a null alias as a
     * key.
     */
    private static final Map<String, KeyPair> pairs = new ConcurrentHashMap<String, KeyPair>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1", "the device's keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static synchronized void install() {
        // The provider check means repeated calls, such as one per GameApp.setUp, register nothing
        // twice.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
            // Requires a provider named Conscrypt to be registered already. Each of its services
            // is declared again under AndroidOpenSSL with the same type, algorithm and class, but
            // without aliases or attributes.
            final Provider conscrypt = Security.getProvider("Conscrypt");
            Security.addProvider(new Provider("AndroidOpenSSL", "1", "the device's Conscrypt") {
                {
                    for (Service s : conscrypt.getServices()) {
                        putService(new Service(this, s.getType(), s.getAlgorithm(), s.getClassName(), null, null));
                    }
                }
            });
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // Only a spec says which alias the pair belongs to, so a bare key size is refused.
            throw new UnsupportedOperationException("the device's keystore makes keys for an alias");
        }

        @Override
        public void initialize(AlgorithmParameterSpec spec, SecureRandom random) throws InvalidAlgorithmParameterException {
            try { // a KeyGenParameterSpec (by reflection: each Robolectric sandbox has its own class)
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
            } catch (ReflectiveOperationException e) {
                // A spec without a getKeystoreAlias method ends up here, as the checked exception
                // that KeyPairGenerator.initialize declares.
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The pair is a plain 2048-bit RSA pair from the JDK's SunRsaSign provider, and
                // generating again for an alias replaces its earlier pair. Without a prior spec
                // the alias is null, so the map rejects it and the failure surfaces as
                // IllegalStateException.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                pairs.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = pairs.get(alias);
            // The password is ignored, and only the private half is returned.
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[] {c};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            final KeyPair pair = pairs.get(alias);
            // A new certificate is made on each call and only wraps the public key. getEncoded
            // returns the key's own encoding rather than a signed certificate, and verify is
            // unsupported, so getPublicKey is what callers can use.
            return pair == null ? null : new Certificate("X.509") {
                public byte[] getEncoded() {
                    return pair.getPublic().getEncoded();
                }

                public void verify(PublicKey key) {
                    throw new UnsupportedOperationException();
                }

                public void verify(PublicKey key, String sigProvider) {
                    throw new UnsupportedOperationException();
                }

                public String toString() {
                    return "certificate of " + pair.getPublic();
                }

                public PublicKey getPublicKey() {
                    return pair.getPublic();
                }
            };
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            pairs.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(pairs.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return pairs.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return pairs.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored alias counts as a key entry; no entry is certificate-only.
            return pairs.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        /**
         * Does nothing, so KeyStore.load(null) succeeds; KeyStore needs a load before its other
         * methods work.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
