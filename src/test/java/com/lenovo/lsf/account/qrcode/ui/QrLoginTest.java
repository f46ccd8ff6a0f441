/*
 * Drives the QR-code web login end to end under Robolectric. Each test signs a user in against a
 * local login server that is reached through a local lookup server. It then builds a camera
 * preview frame that carries a QR code and feeds it to the scanner activity. The confirm screen
 * that the scanner starts is built and clicked, and results are checked three ways: the web
 * login's state on the server, the activity result codes, and what the authentication listener
 * wrote into reported. Background steps are waited for with await, which also idles the main
 * looper so that posted callbacks run.
 */
package com.lenovo.lsf.account.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lenovo.intermodal.R;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import com.lenovo.lsf.lenovoid.LoginCallbacks;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;

import localserver.LookupServer;
import localserver.WebLoginServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testutil.ConfigApp;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private static final String NAME = "13700000000";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WebLoginServer uss = new WebLoginServer();
    /**
     * Maps the lookup key to the login server's address, so the SDK's address lookup resolves to
     * uss.
     */
    private final LookupServer lds = new LookupServer().put("russ001", uss.url());
    /**
     * Kept so tearDown can pause, stop and destroy the scanner; it is null when no scan is live.
     */
    private ActivityController<CaptureActivity> scanner;
    /**
     * Slot 0 gets the ok flag and slot 1 the data string of the latest onFinished call; both stay
     * null until the listener fires.
     */
    private final Object[] reported = new Object[2];

    /** The user signs in on the login chain, as its login screen does; the scan reports to a listener. */
    @Before
    public void setUp() throws Exception {
        // Must come before loginUser, so that the sign-in request is routed through the local
        // lookup server to uss.
        ConfigApp.pointLookupAt(app, lds.url());
        uss.addAccount(NAME, "secret1");
        // The assertion stops setup early if the real sign-in path did not return this account.
        assertEquals(NAME, NormalSingleUserAuthHelper.loginUser(app, NAME, "secret1", true, false, null).getUsername());
        // The scan flow picks the signed-in user by this key; the last test overwrites it with a
        // name that never signed in, to make the ticket step fail.
        DataCache.getInstance().setCommenData(app, "login_in_new_username", NAME);
        LoginCallbacks.getInstance().authenListener = new OnAuthenListener() {
            public void onFinished(boolean ok, String data) {
                reported[0] = ok;
                reported[1] = data;
            }
        };
    }

    @After
    public void tearDown() {
        // The field is null when the test never scanned or when tearDownScanner already released
        // the scanner.
        if (scanner != null) {
            scanner.pause().stop().destroy();
        }
        // DialogUtil.dialog is static, so an open dialog would otherwise carry into the next test
        // and break dialogTip there.
        DialogUtil.dismissDialog();
        uss.stop();
        lds.stop();
    }

    /** A camera preview frame (NV21: the luminance plane, then grey chroma) that shows a QR code of text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // For a 640 by 480 preview, side is 240, and the 240 by 240 code is centred at left 200
        // and top 120.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes; for 640 by 480 that is 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // The loop below writes only the first width*height bytes, so the chroma keeps 128, a
        // neutral grey.
        Arrays.fill(data, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the centred square stay white (255), which leaves a blank border
                // around the code.
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && code.get(x - left, y - top);
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    /** Opens the scanner, lets the device's surface come, and shows the camera a QR code of text. */
    private CaptureActivity scan(String text) throws Exception {
        // setup takes the activity through create, start and resume.
        scanner = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity screen = scanner.get();
        // The surface callback is called directly, so that CameraManager holds an open camera by
        // the time its private field is read below.
        screen.surfaceCreated(screen.surfaceView.getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        // The frame must match this camera's preview size, so the private camera is read by
        // reflection.
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Hands the frame to the preview callback that the scanner registered, as a real camera
        // would.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return screen;
    }

    /**
     * Polls up to 500 times with 20 ms sleeps (about ten seconds) and idles the main looper on
     * each turn; the final assert fails the test if the condition never held.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static String dialogTip() {
        // Returns null while no dialog is showing, so waiting for a non-null value waits for a
        // dialog to appear.
        return DialogUtil.dialog == null || !DialogUtil.dialog.isShowing() ? null
                : ((TextView) DialogUtil.dialog.findViewById(R.id.lenovodialog_tip)).getText().toString();
    }

    /** Scans the code; returns the confirm screen that the scanner opens once the server took it. */
    private WebLoginConfirmActivity confirmScreen(String code) throws Exception {
        ShadowActivity shadow = shadowOf(scan(code));
        // The confirm screen is started only after the server accepted the scanned code, so its
        // start has to be awaited.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(WebLoginConfirmActivity.class.getName(), next.intent.getComponent().getClassName());
        // The request code is checked here because the scanner's onActivityResult later receives
        // it back with 11.
        assertEquals(11, next.requestCode);
        // Robolectric records the start but does not run it, so the confirm activity is built from
        // the recorded intent.
        return Robolectric.buildActivity(WebLoginConfirmActivity.class, next.intent).setup().get();
    }

    @Test
    public void aScannedLoginCodeGoesToTheServerAndOpensTheConfirmScreen() throws Exception {
        String code = uss.newWebLogin();
        WebLoginConfirmActivity confirm = confirmScreen(code);
        assertEquals(code, confirm.qrCodeValue);
        // The server marks the code as scanned by the signed-in account.
        assertEquals("scanned " + NAME, uss.webLogin(code));
    }

    @Test
    public void confirmSignsTheWebInAndCancelRefusesIt() throws Exception {
        String code = uss.newWebLogin();
        WebLoginConfirmActivity confirm = confirmScreen(code);
        confirm.confirmButton.performClick();
        // Confirming calls the server in the background; the screen finishes only once the answer
        // arrives.
        await(confirm::isFinishing);
        assertEquals("signed in " + NAME, uss.webLogin(code));
        assertEquals(12, shadowOf(confirm).getResultCode());
        assertEquals(Boolean.TRUE, reported[0]);
        // Feeds the confirm result back to the scanner as the framework would; on result 12 the
        // scanner finishes.
        scanner.get().onActivityResult(11, 12, null);
        assertTrue(scanner.get().isFinishing());

        // A fresh code is needed because the first one is already signed in.
        String other = uss.newWebLogin();
        WebLoginConfirmActivity cancel = confirmScreen(other);
        cancel.cancelView.performClick();
        await(cancel::isFinishing);
        assertEquals("cancelled", uss.webLogin(other));
        assertEquals(13, shadowOf(cancel).getResultCode());
        // On cancel, the listener is given this error code as its data.
        assertEquals("USS-C0257", reported[1]);
    }

    @Test
    public void aWebLinkOrACodeThatTheServerDidNotGiveIsNoLoginCode() throws Exception {
        scan("http://example.com/page");
        await(() -> dialogTip() != null);
        assertEquals(app.getString(R.string.com_lenovo_lsf_qr_scanner_hint_4), dialogTip());
        // A link the server never issued is rejected before any login request is sent.
        assertEquals(0, uss.requests("/authen/1.2/loginByQRCode").size());
        // Each scan needs a fresh scanner; tearDownScanner also nulls the field so that tearDown
        // skips it.
        tearDownScanner();

        scan("https://passport.example/qrlogin?code=old");
        await(() -> dialogTip() != null);
        assertEquals(app.getString(R.string.com_lenovo_lsf_qr_scanner_hint_4), dialogTip());
        // This code is sent to the server once, and the server's refusal shows the same hint.
        assertEquals(1, uss.requests("/authen/1.2/loginByQRCode").size());
    }

    @Test
    public void aScanWithoutTicketAndAConfirmThatTheServerRefusesShowTheirErrors() throws Exception {
        String code = uss.newWebLogin();
        WebLoginConfirmActivity confirm = confirmScreen(code);
        // A second confirm screen built from the same intent cancels the code, so the original
        // screen's confirm then meets a server refusal.
        Robolectric.buildActivity(WebLoginConfirmActivity.class, confirm.getIntent()).setup().get()
                .cancelView.performClick();
        await(() -> "cancelled".equals(uss.webLogin(code)));
        confirm.confirmButton.performClick();
        await(() -> dialogTip() != null);
        assertEquals(app.getString(R.string.com_lenovo_lsf_lenovouser_login_error21), dialogTip());
        // Pressing OK on the error dialog finishes the confirm screen and reports the error code
        // to the listener.
        DialogUtil.dialog.findViewById(R.id.lenovodialog_ok).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals("USS-C0256", reported[1]);
        tearDownScanner();

        // The stored name has no ticket, so the scan fails at the ticket step with the tgt error
        // hint.
        DataCache.getInstance().setCommenData(app, "login_in_new_username", "13900000000");
        scan(uss.newWebLogin());
        await(() -> dialogTip() != null);
        assertEquals(app.getString(R.string.com_lenovo_lsf_qr_tgt_error), dialogTip());
    }

    private void tearDownScanner() {
        // Unlike tearDown, this also resets the field, so the test can open a new scanner
        // afterwards.
        scanner.pause().stop().destroy();
        scanner = null;
        DialogUtil.dismissDialog();
    }
}
