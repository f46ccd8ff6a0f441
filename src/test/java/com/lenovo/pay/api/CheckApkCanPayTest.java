package com.lenovo.pay.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameApp;

@RunWith(RobolectricTestRunner.class)
public class CheckApkCanPayTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> results = new ArrayList<Integer>();

    private void check() {
        LenovoPayApi.checkApkCanPay(activity, new IApkCheckResultCallback() {
            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
    }

    @Test
    public void withoutTheCompanionAppTheGameGoesOnToLogin() {
        check();
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void aCompanionAppWithoutTheKnownCertificateStopsIt() throws Exception {
        InputStream in = GameApp.class.getResourceAsStream("game-cert.der");
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.lenovo.lsf";
        companion.versionCode = 6100000;
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = "com.lenovo.lsf";
        companion.signatures = new Signature[] {new Signature(in.readAllBytes())};
        in.close();
        shadowOf(activity.getPackageManager()).installPackage(companion);

        check();

        assertEquals(0, (int) results.get(0));
    }
}
