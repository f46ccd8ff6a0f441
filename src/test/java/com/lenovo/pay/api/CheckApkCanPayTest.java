/*
 * Checks the result that LenovoPayApi.checkApkCanPay passes to its callback under Robolectric: 1
 * when no companion app is installed, and 0 once GameApp.installCompanion has added one that lacks
 * the known certificate.
 */
package com.lenovo.pay.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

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

    /**
     * Each callback result is appended to results; the tests read results.get(0) right after the
     * call, so they rely on the callback firing before checkApkCanPay returns.
     */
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
        GameApp.installCompanion(activity);

        check();

        assertEquals(0, (int) results.get(0));
    }
}
