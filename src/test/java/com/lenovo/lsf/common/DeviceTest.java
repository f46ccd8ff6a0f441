/*
 * Checks how Device picks a device id and its type: the first slot's IMEI, then the build serial
 * on the matching manufacturer, then the Wi-Fi MAC address. Also checks that the DeviceInfo
 * decorators pass telephony values through unchanged. Device and MultiSIMDeviceInfo cache their
 * results in static fields, so setup clears those by reflection before each test. It also grants
 * READ_PHONE_STATE so the code can read telephony ids.
 */
package com.lenovo.lsf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lenovo.lsf.common.device.DefaultDeviceInfo;
import com.lenovo.lsf.common.device.DeviceInfo;
import com.lenovo.lsf.common.device.LeosDeviceInfo;
import com.lenovo.lsf.common.device.MediatekDeviceInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    @Before
    public void forgetTheCachedIdentity() throws Exception {
        // Device and MultiSIMDeviceInfo keep the identity for the life of the process.
        for (String name : new String[] {"deviceID", "deviceType"}) {
            clear(Device.class, name);
        }
        clear(MultiSIMDeviceInfo.class, "instance");
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Sets a static field of c to null; getDeclaredField throws if c does not declare the name,
     * and set throws for a primitive field.
     */
    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void theImeiOfTheFirstSlotIsTheDeviceId() {
        shadowOf(tm).setDeviceId("86a123");

        assertEquals("imei", Device.getDeviceidType(context));
        // Device upper-cases the IMEI: 86a123 becomes 86A123.
        assertEquals("86A123", Device.getDeviceId(context));
    }

    @Test
    public void withoutImeiALenovoGivesItsSerial() {
        ShadowBuild.setManufacturer("LENOVO");
        // SERIAL is a static final field, so it is set through ReflectionHelpers; the padding
        // shows that Device trims it.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", " HGX1 ");

        assertEquals("sn", Device.getDeviceidType(context));
        assertEquals("HGX1", Device.getDeviceId(context));
    }

    @Test
    public void withoutImeiOrSerialTheWifiMacStandsIn() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // With no IMEI or serial set, the MAC is compared with whatever the shadow reports rather
        // than with a fixed value.
        assertEquals("mac", Device.getDeviceidType(context));
        assertEquals(wifi.getConnectionInfo().getMacAddress(), Device.getDeviceId(context));
    }

    @Test
    public void theDecoratorsHandOnWhatTheTelephonyGives() {
        shadowOf(tm).setDeviceId("86a123");
        shadowOf(tm).setSubscriberId("460001234");
        DeviceInfo dev = new DefaultDeviceInfo(context);
        dev = new LeosDeviceInfo(context, dev);
        dev = new MediatekDeviceInfo(context, dev);
        // Fully qualified because this package's own MultiSIMDeviceInfo, cleared in setup, is a
        // different class.
        dev = new com.lenovo.lsf.common.device.MultiSIMDeviceInfo(context, dev);

        // Unlike Device.getDeviceId, the decorator chain keeps the IMEI's original case.
        assertEquals("86a123", dev.getIMEI(0));
        assertEquals("460001234", dev.getIMSI(0));
        // Only the first slot has an IMEI, so slot 1 yields null.
        assertNull(dev.getIMEI(1));
    }
}
