/*
 * Prepares the host app's package in Robolectric. setUp replaces its meta-data and signature and
 * registers the key store; installCompanion adds a second package signed with the same
 * certificate. Both read the certificate from a resource beside this class.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/** The game that hosts the SDK in the tests: its manifest meta-data and its signing certificate, on a device with a keystore. */
public final class GameApp {
    private GameApp() { }

    /** Sets the meta-data (key, value, key, value, ...) and signs the app with game-cert.der. */
    public static void setUp(Context context, String... metaData) throws IOException {
        Bundle meta = new Bundle();
        // Pairs are read two at a time, so an odd count throws on the last key. The new bundle
        // replaces any earlier meta-data, which means setUp with no pairs clears it.
        for (int i = 0; i < metaData.length; i += 2) {
            meta.putString(metaData[i], metaData[i + 1]);
        }
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.applicationInfo.metaData = meta;
        info.signatures = new Signature[] {new Signature(gameCert())};
        DeviceKeyStore.install();
    }

    /** Installs the companion app com.lenovo.lsf (version 6100000) signed with game-cert.der, not with a key that the pay layer knows. */
    public static void installCompanion(Context context) throws IOException {
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.lenovo.lsf";
        companion.versionCode = 6100000;
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = "com.lenovo.lsf";
        companion.signatures = new Signature[] {new Signature(gameCert())};
        shadowOf(context.getPackageManager()).installPackage(companion);
    }

    private static byte[] gameCert() throws IOException {
        // Read afresh from the testutil package's resources on each call; the same bytes sign both
        // packages.
        try (InputStream in = GameApp.class.getResourceAsStream("game-cert.der")) {
            return in.readAllBytes();
        }
    }
}
