/*
 * Background thread that owns a looper and the DecodeHandler2 bound to it, so decoding runs off
 * the UI thread. The constructor fixes the ZXing hints; run creates the handler and releases the
 * latch, and getHandler blocks callers until that has happened. The thread keeps running until the
 * handler quits its looper.
 */
package com.lenovo.lsf.account.decode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.lenovo.lsf.account.qrcode.ui.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

    /**
     * 解码Handler
     */
    public Handler handler;
    /**
     * CaptureActivity
     */
    public final CaptureActivity activity;
    /**
     * CountDownLatch
     */
    public final CountDownLatch handlerReady;
    /**
     * decoding hints,Hashtable
     */
    public final Hashtable hints;

    /**
     * Null or empty formats default to all 1D formats plus QR Code and Data Matrix. The
     * character-set hint is added only when one is given. resultPointCallback must not be null,
     * because Hashtable rejects null values.
     */
    public DecodeThread(final CaptureActivity activity,
            Vector decodeFormats, final String characterSet,
            final ResultPointCallback resultPointCallback) {

        this.activity = activity;
        handlerReady = new CountDownLatch(1);
        // Sized for the three hints the constructor can add.
        hints = new Hashtable(3);

        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector();
            decodeFormats.addAll(BarcodeFormats.oneDFormats);
            decodeFormats.addAll(BarcodeFormats.qrFormats);
            decodeFormats.addAll(BarcodeFormats.dataMatrixFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                resultPointCallback);
    }

    /**
     * Blocks until run has created the handler. If the wait is interrupted first, the interrupt
     * flag is restored and the result can be null.
     */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare must come before the handler is built so the handler binds to this thread's
        // looper. The latch is released only after the field is set, and loop blocks until a quit
        // message arrives.
        Looper.prepare();
        handler = new DecodeHandler2(activity, hints);
        handlerReady.countDown();
        Looper.loop();
        Log.d("DecodeHandler", "DecodeThread run end");
    }
}
