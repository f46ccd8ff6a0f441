/*
 * Installs the example game's manifest entries into Robolectric's package manager and context. The
 * manifest is parsed from its path relative to the working directory. Its meta-data goes through
 * GameApp.setUp, which also signs the app, and then the version, activities and receivers are
 * added to the package's mutable info. Activities are given their filters so that implicit intents
 * resolve, as Device.next needs.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.manifest.ActivityData;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.BroadcastReceiverData;
import org.robolectric.manifest.IntentFilterData;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The example game as the host of the SDK: installs what its manifest
 * (example/src/main/AndroidManifest.xml) declares beside the SDK's entries: the application's
 * meta-data, its version, its activities with their intent filters, and its receivers (registered
 * with their filters, categories included); the app is signed with GameApp's certificate.
 */
public final class ExampleHost {
    private ExampleHost() { }

    public static void install(Context context) throws Exception {
        AndroidManifest game = new AndroidManifest(Paths.get("example/src/main/AndroidManifest.xml"), null, null);
        List<String> meta = new ArrayList<String>();
        for (Map.Entry<String, Object> e : game.getApplicationMetaData().entrySet()) {
            meta.add(e.getKey());
            // Meta-data is flattened into key, value, key, value for GameApp.setUp; values become
            // strings through String.valueOf, so a number 5 arrives as "5".
            meta.add(String.valueOf(e.getValue()));
        }
        GameApp.setUp(context, meta.toArray(new String[0]));
        String pkg = context.getPackageName();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Fetched after setUp, which has just changed this same mutable package info.
        PackageInfo info = pm.getInternalMutablePackageInfo(pkg);
        info.versionName = game.getVersionName();
        info.versionCode = game.getVersionCode();
        for (ActivityData a : game.getActivityDatas().values()) {
            ActivityInfo activity = new ActivityInfo();
            activity.name = a.getName();
            activity.packageName = pkg;
            activity.applicationInfo = info.applicationInfo;
            pm.addOrUpdateActivity(activity);
            for (IntentFilterData f : a.getIntentFilters()) {
                pm.addIntentFilterForActivity(new ComponentName(pkg, a.getName()), filter(f));
            }
        }
        for (BroadcastReceiverData r : game.getBroadcastReceivers()) {
            for (IntentFilterData f : r.getIntentFilters()) {
                // A fresh receiver instance is made and registered for each filter, so a receiver
                // with two filters runs as two instances and one with no filter is never
                // registered. Its exported flag picks the registration flag.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(r.getName()).getDeclaredConstructor().newInstance();
                context.registerReceiver(receiver, filter(f), r.isExported() ? Context.RECEIVER_EXPORTED
                        : Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    /**
     * Copies only actions and categories; data schemes, types and priorities of the manifest
     * filter are left out.
     */
    private static IntentFilter filter(IntentFilterData data) {
        IntentFilter filter = new IntentFilter();
        for (String action : data.getActions()) {
            filter.addAction(action);
        }
        for (String category : data.getCategories()) {
            filter.addCategory(category);
        }
        return filter;
    }
}
