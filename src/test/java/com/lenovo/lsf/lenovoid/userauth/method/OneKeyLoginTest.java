/*
 * Runs OneKeyLogin end to end against a local sign-in server. The flow sends an SMS, and the test
 * passes that text to the server as if it came from 13800000000. The handler must then get a 2000
 * message naming that user with a token, along the way a 2007 message, and the day's one-key count
 * must read 1. The shared SmsManager shadow is cleared before and after, since it outlives a test.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import localserver.LookupServer;
import localserver.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @Test
    public void makesTheAccountByTheSmsGetsTheStAndCountsTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInServer uss = new SignInServer();
        LookupServer lds = new LookupServer().put("russ001", uss.url());
        try {
            ConfigApp.pointLookupAt(app, lds.url());
            shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
            uss.allowApp("realm.example", app.getPackageName(), "sign1");
            final List<Message> messages = new ArrayList<Message>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Copies each message with Message.obtain(msg), because the platform recycles
                    // the original once handleMessage returns.
                    messages.add(Message.obtain(msg));
                }
            };
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            // the device's SmsManager outlives a test: start and leave with no sent SMS
            sms.clearLastSentTextMessageParams();
            // The package name and "sign1" match the allowApp call above, so the server accepts
            // this app in realm.example.
            new OneKeyLogin(game, handler, null, null, 30, "realm.example", "auto", app.getPackageName(), "sign1")
                    .startOneKey(true);

            // Polls up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so
            // posted work runs, until an SMS has been sent.
            for (int i = 0; i < 200 && sms.getLastSentTextMessageParams() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(uss.smsNumber(), sms.getLastSentTextMessageParams().getDestinationAddress());
            // Passes the sent text to the server as an SMS from 13800000000; the result below must
            // name that number as the user.
            uss.smsArrived("13800000000", sms.getLastSentTextMessageParams().getText());

            Message done = null;
            // Up to 400 rounds, about 10 s; any of 2000, 2001 or 2006 ends the wait, and the last
            // such message in the list is the one kept, which must be 2000 with arg1 1.
            for (int i = 0; i < 400 && done == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                for (Message m : messages) {
                    done = m.what == 2000 || m.what == 2001 || m.what == 2006 ? m : done;
                }
            }
            assertEquals(2000, done.what);
            assertEquals(1, done.arg1);
            OneKeyLogin.LoginResult result = (OneKeyLogin.LoginResult) done.obj;
            assertEquals("13800000000", result.userName);
            assertNotNull(result.token);
            boolean made = false;
            for (Message m : messages) {
                made |= m.what == 2007;
            }
            assertTrue(made);
            assertEquals(1, Utility.getOnkeyLoginTimes(app));
        } finally {
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            uss.stop();
            lds.stop();
        }
    }
}
