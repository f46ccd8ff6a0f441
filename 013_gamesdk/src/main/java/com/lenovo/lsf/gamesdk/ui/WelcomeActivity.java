/*
 * Splash screen that shows the welcome layout for two seconds, then launches the app's main screen
 * through an implicit intent and closes itself.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceProxy.getIdentifier(this, "layout", "welcome"));
        mHandler = new ContentHandler(this);
        doInitSDK();
    }

    @Override
    public void onBackPressed() {
        // Ends the whole process, so the pending delayed launch never runs.
        finish();
        System.exit(0);
    }

    private void doInitSDK() {
        mHandler.sendEmptyMessageDelayed(SHOW_GAME_MESSAGE, SHOW_TIME);
    }

    private void startGame() {
        Intent intent = new Intent();
        // Matches whichever activity in this package declares the lenovoid.MAIN action; finishing
        // afterwards keeps the splash out of the back stack.
        intent.setAction("lenovoid.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    private ContentHandler mHandler = null;

    private static final int SHOW_GAME_MESSAGE = 1;

    private static final int SHOW_TIME = 2000;

    /**
     * Holds the activity weakly so the pending message does not keep a destroyed splash alive; if
     * it was collected, the message is dropped.
     */
    static class ContentHandler extends Handler {
        private final WeakReference<WelcomeActivity> mActivity;

        ContentHandler(WelcomeActivity activity) {
            mActivity = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity act = mActivity.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_GAME_MESSAGE:
                    act.startGame();
                    break;
            }
        }
    }
}
