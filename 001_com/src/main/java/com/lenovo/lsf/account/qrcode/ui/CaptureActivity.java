/*
 * Runs the camera QR scanner and passes each decoded code to the login flow. The camera opens only
 * once a preview surface exists, either in onResume when hasSurface is already set or later in
 * surfaceCreated. onPause removes the decode handler and closes the camera. handleDecode shows a
 * hint dialog or starts ScanLoginTask. That task starts the confirm screen with request code 11,
 * and onActivityResult closes the scanner when it returns 12 or 13.
 */
package com.lenovo.lsf.account.qrcode.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.Result;
import com.lenovo.lsf.account.decode.DecodeHandler;
import com.lenovo.lsf.account.decode.ScanTimeoutScheduler;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.account.qrcode.view.ViewfinderView;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.ui.BaseActivity;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;

import java.io.IOException;

public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    /**
     * Created by initCamera2 once the camera opens and set to null in onPause, so it is null
     * before opening and after each pause.
     */
    public DecodeHandler captureHandler;

    public ViewfinderView viewfinderView;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    public boolean hasSurface;

    /**
     * Created in onCreate, restarted on each decode and stopped in onDestroy.
     */
    public ScanTimeoutScheduler inactivityTimer;

    public boolean vibrate;
    
    public SurfaceView surfaceView;
    
    /**
     * onResume touches the status bar only while this is 2, its starting value.
     */
    public int systemUiMode = 2;
    /**
     * Chooses whether onResume adds or clears the light status bar flag.
     */
    public boolean fullscreen = false;
    
    /**
     * Main-thread handler; onPause drops its pending message 1 and onDestroy its pending message
     * 2.
     */
    public Handler handler = new CaptureActivityHandler(this);

    public static Handler getMainHandler(CaptureActivity activity) {
        return activity.handler;
    }

    public static DecodeHandler getDecodeHandlerOf(CaptureActivity activity) {
        return activity.captureHandler;
    }

    /**
     * Each of the three lookups below throws NullPointerException for a null activity and
     * otherwise returns the id of the named string resource.
     */
    public static int getStringResource(CaptureActivity activity, String name) {
        if (activity == null) {
            throw new NullPointerException();
        }
        return UssDataHelper.getResourceId(activity, "string", name);
    }

    public static int getStringResourceByKey(CaptureActivity activity, String name) {
        if (activity == null) {
            throw new NullPointerException();
        }
        return UssDataHelper.getResourceId(activity, "string", name);
    }

    public static int getStringResourceOrThrow(CaptureActivity activity, String name) {
        if (activity == null) {
            throw new NullPointerException();
        }
        return UssDataHelper.getResourceId(activity, "string", name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.debug(CaptureActivity.class.getSimpleName(), "onCreate");
        setContentView(UssDataHelper.getResourceId(this, "layout", "scan_main"));
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "viewfinder_view"));
        hasSurface = false;
        inactivityTimer = new ScanTimeoutScheduler(this);
        View backView = findViewById(UssDataHelper.getResourceIdRaw(this, "id", "img_qrocde_back"));
        // The back view may be absent from the layout; in that case no back listener is set.
        if (backView != null) {
        	backView.setOnClickListener(new BackClickListener(this));
        }
    }
    
	@Override
    public void onResume() {
        super.onResume();
		// On API 21 and later, and only when systemUiMode is 2, the light status bar flag follows
		// fullscreen; reading the current visibility first keeps the other flags.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (systemUiMode == 2)) {
		    View decorView = getWindow().getDecorView();
		    if (decorView != null) {
		        int uiOptions = decorView.getSystemUiVisibility();
		        if (fullscreen) {
		            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		        } else {
		            uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		        }
		        decorView.setSystemUiVisibility(uiOptions);
		    }
		}

        Log.d(CaptureActivity.class.getSimpleName(), "onResume");
        Log.d(CaptureActivity.class.getSimpleName(), "onResume hasSurface = "
                + hasSurface);
        surfaceView = (SurfaceView) findViewById(UssDataHelper.getResourceIdRaw(this, "id", "preview_view"));

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface that outlived the pause gets no new surfaceCreated, so the camera opens here;
        // otherwise opening waits for surfaceCreated.
        if (hasSurface) {
            initCamera2(surfaceHolder, surfaceView);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(CaptureActivity.class.getSimpleName(), "onPause");
    	long st = System.currentTimeMillis();
        if (handler != null) {
            handler.removeMessages(1);
        }
        Log.d(CaptureActivity.class.getSimpleName(), "onPause1");
        // The decode handler is quit and set to null before the camera driver closes, so
        // initCamera2 creates a fresh one after the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        Log.d(CaptureActivity.class.getSimpleName(), "onPause2");
        CameraManager.get().closeDriver();
        long ct = System.currentTimeMillis() - st;
        Logger.info(CaptureActivity.class.getSimpleName(), "close camera time used = " + String.valueOf(ct));
    }

    @Override
    public void onDestroy() {
        inactivityTimer.stop();
        // Dropping pending message 2 keeps CaptureActivityHandler from acting after the activity
        // is gone.
        if (handler != null) {
            handler.removeMessages(2);
        }
        CameraManager.destroy();
        super.onDestroy();
    }

    /**
     * Opens the camera and sets up decoding. A null holder or an already open camera returns
     * early. An IOException or RuntimeException from openDriver shows a hint toast and finishes
     * the activity. A DecodeHandler is created only when none exists, so a repeated call keeps the
     * current one.
     */
    private void initCamera2(SurfaceHolder surfaceHolder, View view) {
        if (surfaceHolder == null) {
            return;
        }
        if (CameraManager.get().isOpen()) {
            Log.w(CaptureActivity.class.getSimpleName(),
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        boolean isBack = false;
        try {
            CameraManager.get().openDriver(surfaceHolder, this, view);
            isBack = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.i(CaptureActivity.class.getSimpleName(), ioe.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.i(CaptureActivity.class.getSimpleName(), e.toString());
        }
        if (!isBack) {
            Toast.makeText(CaptureActivity.this, UssDataHelper.getResourceId(this, "string", "qr_scanner_hint_3"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new DecodeHandler(CaptureActivity.this, null, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            Log.d(CaptureActivity.class.getSimpleName(),
                    "surfaceCreated hasSurface = " + hasSurface);
            initCamera2(holder, surfaceView);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surfaceCreated instead of using a surface
        // that is gone.
        hasSurface = false;
        Log.d(CaptureActivity.class.getSimpleName(), "surfaceDestroyed hasSurface = " + hasSurface);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getDecodeHandler() {
        return captureHandler;
    }

    public void clearViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    public void handleDecode(Result result, Bitmap barcode) {
        String msg = result.getText();
        Log.d(CaptureActivity.class.getSimpleName(), "handleDecode... msg is: " + msg);
        inactivityTimer.restartTimer();
        viewfinderView.setResultBitmap(barcode);
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
        // Only "scheme:value" codes that are not plain http links are login codes
        String[] values = msg.split(":");
        if (values == null || values.length <= 1 || values[0].equalsIgnoreCase("http")) {
            // On success the dialog's CaptureDialogCallback sends message 1009 to the decode
            // handler.
            DialogUtil.showPersistentDialog(this, null, UssDataHelper.getResourceId(this, "string",
                    "qr_scanner_hint_4"), null, UssDataHelper.getResourceId(this, "string", "lenovouser_btn_ok"), -1, false, new CaptureDialogCallback(this), false, true);
        } else {
            // With no network only a toast is shown and the scan is not sent.
            if (!UssDataHelper.isNetworkAvailable(this)) {
                UssDataHelper.showNetworkErrorToast(this);
                return;
            }
            String userName = LenovoIDApi.getUserName(this);
            new ScanLoginTask(this, msg, userName).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Close the scanner once the web login was confirmed (12) or cancelled (13)
        if (requestCode == 11) {
            if (resultCode == 12 || resultCode == 13) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The login chain's BaseActivity asks for a title: this screen shows its own views only. */
    @Override
    public String getCustomTitle() {
        return null;
    }
}
