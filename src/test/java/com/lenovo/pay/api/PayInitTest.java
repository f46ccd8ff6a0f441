package com.lenovo.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lenovo.pay.mobile.upgrade.PayConfig;

import localserver.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameApp;
import testutil.PayHosts;

@RunWith(RobolectricTestRunner.class)
public class PayInitTest {
    private Activity activity;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameApp.setUp(activity, "lenovo.open.appid", "app1");
        server = PayHosts.start();
        PayConfig.getInstance().setPluginInfoLoaded(false);
    }

    @After
    public void tearDown() {
        PayHosts.stop(server);
    }

    @Test
    public void initLoadsThePluginInfoThenTheCashierSettings() throws Exception {
        LenovoPayApi.init(activity, "app1");
        PayHosts.waitFor(() -> !server.requests("/mobile_cache.xhtml").isEmpty());

        assertTrue(PayConfig.getInstance().isPluginInfoLoaded());
        assertEquals("com.lenovo.lsf", PayConfig.getInstance().getLsfPackage());
        assertTrue(server.requests("/mobile_plugin_info.xhtml").get(0).body.contains("\"openappid\":\"app1\""));
    }

    @Test
    public void singleInitWithoutApkLoginLoadsOnlyThePluginInfo() throws Exception {
        LenovoPayApi.singleInit(activity, "app1", false);
        PayHosts.waitFor(() -> PayConfig.getInstance().isPluginInfoLoaded());

        assertTrue(server.requests("/mobile_cache.xhtml").isEmpty());
    }
}
