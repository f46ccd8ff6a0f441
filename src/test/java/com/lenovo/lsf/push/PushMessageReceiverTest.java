/*
 * Feeds four intents straight to the app receiver's onReceive and checks how it sorts them. A
 * push-ticket result goes to onReceivePT, a plain body goes to onReceiveMsg, and JSON bodies with
 * a message type never reach onReceiveMsg. The shared static lists are cleared first because other
 * tests fill them too, and startedServices drains the services the receiver started, oldest first.
 */
package com.lenovo.lsf.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PushTests.Receiver receiver = new PushTests.Receiver();

    @Test
    public void sortsTicketResultsAppMessagesAndSystemMessages() {
        PushTests.Receiver.pts.clear();
        PushTests.Receiver.messages.clear();
        receiver.onReceive(app, new Intent().putExtra("result", "SUCCESS").putExtra("push_ticket", "PT-1")
                .putExtra("expired", "1"));
        // The action is the app's SID; this body is not JSON, and it is the only intent that
        // reaches onReceiveMsg.
        receiver.onReceive(app, new Intent("10086").putExtra("body", "plain words"));
        receiver.onReceive(app, new Intent("10086").putExtra("body",
                "{\"msg_type\":\"app_test\",\"msg_ver\":1,\"lsf_push_inner_body\":\"<SysMessage><A/></SysMessage>\"}"));
        receiver.onReceive(app, new Intent("10086").putExtra("body",
                "{\"msg_type\":\"app_push\",\"msg_ver\":1,\"lsf_push_inner_body\":\"bm90IHNpZ25lZA\"}"));

        assertEquals("PT-1", PushTests.Receiver.pts.get(0).getStringExtra("push_ticket"));
        assertEquals(1, PushTests.Receiver.messages.size());
        assertEquals("plain words", PushTests.Receiver.messages.get(0).getStringExtra("body"));
        List<Intent> started = PushTests.startedServices(app);
        assertEquals(2, started.size());
        assertEquals("com.lenovo.lsf.intent.internal.CHECK_SYSTEM_MSG", started.get(0).getAction());
        assertEquals("com.lenovo.lsf.intent.action.APP_SYSTEM_MSG", started.get(1).getAction());
        // The app_test inner body is rewritten to name its target as the SID, a colon and this
        // app's package, ahead of the body's own content.
        assertTrue(started.get(1).getStringExtra("body").startsWith(
                "<SysMessage><TargetApp><PackageName>10086:" + app.getPackageName() + "</PackageName></TargetApp><A/>"));
    }
}
