package com.lenovo.lsf.account.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CaptureActivity> scanner;

    @After
    public void tearDown() {
        if (scanner != null) {
            scanner.pause().stop().destroy();
        }
        DialogUtil.dismissDialog();
    }

    /** A camera preview frame (NV21: the luminance plane, then grey chroma) that shows a QR code of text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && code.get(x - left, y - top);
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    /** Opens the scanner, lets the device's surface come, and shows the camera a QR code of text. */
    private CaptureActivity scan(String text) throws Exception {
        scanner = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity screen = scanner.get();
        screen.surfaceCreated(screen.surfaceView.getHolder());
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return screen;
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static String dialogTip() {
        return DialogUtil.dialog == null || !DialogUtil.dialog.isShowing() ? null
                : ((TextView) DialogUtil.dialog.findViewById(R.id.lenovodialog_tip)).getText().toString();
    }

    @Test
    public void aScannedWebLinkIsNoLoginCode() throws Exception {
        scan("http://example.com/page");
        await(() -> dialogTip() != null);
        assertEquals(app.getString(R.string.com_lenovo_lsf_qr_scanner_hint_4), dialogTip());
    }
}
