package com.lenovo.lsf.lds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PsServerInfoTest {

    /** Points the lookup at this machine through the code's own override file, lds.cfg. */
    static void pointLookupAt(Context context, String server) throws Exception {
        File dataDir = new File(context.getCacheDir(), "ChangeServerAddress");
        new File(dataDir, "files").mkdirs();
        FileWriter w = new FileWriter(new File(dataDir, "files/lds.cfg"));
        w.write(server + "\n");
        w.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.lenovo.ChangeServerAddress";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.dataDir = dataDir.getPath();
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    @Test
    public void fallsBackToTheBuiltInAddressWhenNoServerAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        pointLookupAt(context, "http://127.0.0.1:" + port + "/");

        assertEquals("https://uss.appsvc.example/", PsServerInfo.queryServerUrl(context, "uss"));
        assertEquals("http://pbs.appsvc.example/", PsServerInfo.queryServerUrl(context, "rwebdsk"));
    }
}
