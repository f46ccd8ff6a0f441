/*
 * Fakes another installed package that carries a one-line settings file. The file is written under
 * this app's cache folder, and a package is installed in Robolectric's package manager whose data
 * folder points there. Code that looks up that package's data folder therefore finds the file, and
 * pointLookupAt applies this to the address lookup's settings package.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The settings apps that the code reads its server overrides from: a package (such as
 * com.lenovo.ChangeServerAddress or com.lenovo.ChangePayServerAddress) whose data folder holds
 * files/lds.cfg, its first line the server address.
 */
public final class ConfigApp {
    private ConfigApp() { }

    public static void install(Context context, String packageName, String firstLine) throws IOException {
        // Each faked package gets its own folder named after it, so several can sit side by side;
        // installing the same package again overwrites its file.
        File dataDir = new File(context.getCacheDir(), packageName);
        new File(dataDir, "files").mkdirs();
        FileWriter w = new FileWriter(new File(dataDir, "files/lds.cfg"));
        w.write(firstLine + "\n");
        w.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.dataDir = dataDir.getPath();
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    /** Points the address lookup (com.lenovo.ChangeServerAddress) at the given server. */
    public static void pointLookupAt(Context context, String server) throws IOException {
        install(context, "com.lenovo.ChangeServerAddress", server);
    }
}
