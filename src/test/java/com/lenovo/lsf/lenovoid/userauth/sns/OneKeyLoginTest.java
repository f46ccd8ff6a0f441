package com.lenovo.lsf.lenovoid.userauth.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.lenovo.lsf.lenovoid.db.AccountStore;

import java.util.ArrayList;
import java.util.List;

import localserver.LookupServer;
import localserver.OlderLoginServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registersByTheSmsThatThePhoneSendsThenLogsInAndGetsTheServiceTicket() throws Exception {
        OlderLoginServer uss = new OlderLoginServer();
        LookupServer lds = new LookupServer().put("russ001", uss.url());
        try {
            ConfigApp.pointLookupAt(context, lds.url());
            uss.allowApp("realm.example", null, null);
            final List<Message> messages = new ArrayList<Message>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    messages.add(Message.obtain(msg));
                }
            };
            OneKeyLogin login = new OneKeyLogin(context, handler, null, null, 30, "realm.example", "onekey", null, null);
            login.start(true);

            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            for (int i = 0; i < 200 && sms.getLastSentTextMessageParams() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(uss.smsNumber(), sms.getLastSentTextMessageParams().getDestinationAddress());
            uss.smsArrived("13800000000", sms.getLastSentTextMessageParams().getText());

            Message done = null;
            for (int i = 0; i < 400 && done == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Message m : messages) {
                    if (m.what == 2000 || m.what == 2006 || m.what == 2003) {
                        done = m;
                    }
                }
                Thread.sleep(25);
            }
            assertNotNull(done);
            assertEquals(2000, done.what);
            OneKeyMessage result = (OneKeyMessage) done.obj;
            assertEquals("13800000000", result.userName);
            assertTrue(result.result, !result.result.startsWith("USS") && result.result.contains(":" + OlderLoginServer.TTL));
            assertEquals("13800000000", uss.accountOf(AccountStore.getSecureValue(context, "TgtData", "13800000000")));
        } finally {
            uss.stop();
            lds.stop();
        }
    }
}
