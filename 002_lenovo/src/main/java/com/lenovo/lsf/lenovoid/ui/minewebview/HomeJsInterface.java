/*
 * Bridges page JavaScript to native code for a HomeWebView. The page calls the
 * @JavascriptInterface methods, and most of them log and return fixed values, while getDeviceInfo
 * builds a device string and getGameWorldNativeUI routes an action code. A token request runs on a
 * fresh HandlerThread and fetches an ST for the activity. It then hands the result to mainHandler,
 * which calls the page's onReceiveLenovoIdToken through loadUrl. The activity and web view are set
 * once in the constructor and shared by these paths.
 */
package com.lenovo.lsf.lenovoid.ui.minewebview;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lenovo.lsf.lenovoid.LenovoIDApi;

import java.util.Locale;

public class HomeJsInterface {
    private String TAG = HomeJsInterface.class.getSimpleName();
    private static final int MSG_RETURN_TOKEN = 100;
    private static final int MSG_RETURN_USER_ID = 101;

    HomeHtmlActivity mHomeHtmlActivity;
    HomeWebView mHomeWebView;

    /**
     * Action codes accepted by getGameWorldNativeUI. TYPE_MAX is the exclusive upper bound used to
     * reset out-of-range codes to TYPE_HOME, and TYPE_NEW has no case of its own.
     */
    private static final int TYPE_HOME = 0;
    private static final int TYPE_DETAIL = 1;
    private static final int TYPE_RANK = 2;
    private static final int TYPE_CATEGORY = 3;
    private static final int TYPE_NEW = 4;
    private static final int TYPE_MAX = 5;

    public HomeJsInterface(HomeHtmlActivity at, HomeWebView wv) {
        Log.d("777", "HomeJsInterface");
        mHomeWebView = wv;
        mHomeHtmlActivity = at;
    }

    @JavascriptInterface
    public String getDeviceId() {
        Log.d("777", "getDeviceId");
        return "";
    }

    @JavascriptInterface
    public String getNormalUid() {
        mHomeHtmlActivity.getApplicationContext();
        Log.d("777", "getNormalUid");
        return "";
    }

    @JavascriptInterface
    public void requestLenovoIdToken() {
        Log.d("777", "requestLenovoIdToken");
        startLenovoIdTokenTask();
    }

    @JavascriptInterface
    public String getLenovoIdUserName() {
        Log.d("777", "getLenovoIdUserName");
        return "";
    }

    @JavascriptInterface
    public void requestLenovoIdUserId(String param) {
        Log.d("777", "requestLenovoIdUserId");
    }

    @JavascriptInterface
    public void requestLenovoIdUserId() {
        Log.d("777", "requestLenovoIdUserId");
    }

    @JavascriptInterface
    public boolean isGameWorldClient() {
        Log.d("777", "isGameWorldClient");
        return true;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        // Fields are joined with '%' in a fixed order: OS release, default locale language, brand,
        // device, model, display. For example, release 13 with language en makes the result start
        // with "13%en%".
        sb.append(Build.VERSION.RELEASE).append("%").append(Locale.getDefault().getLanguage())
                .append("%").append(Build.BRAND).append("%").append(Build.DEVICE)
                .append("%").append(Build.MODEL).append("%").append(Build.DISPLAY);

        return sb.toString();
    }

    @JavascriptInterface
    public int getScreenWidth() {
        Log.d("777", "8");
        
        return 1;
    }

    @JavascriptInterface
    public int getScreenHeight() {
        Log.d("777", "9");
        return 1;
    }

    @JavascriptInterface
    public int getDeviceDpi() {
        Log.d("777", "10");
        return 1;
    }

    @JavascriptInterface
    public int getGameWorldVersionCode() {
        Log.d("777", "11");
        return 1;
    }

    @JavascriptInterface
    public String getGameWorldVersionName() {
        Log.d("777", "12");
        return "";
    }

    @JavascriptInterface
    public void downloadGame(String json) {
        Log.d("777", "13");
    }

    @JavascriptInterface
    public void getGameWorldNativeUI(final int action, final String json) {
        int optionJson = action;
        // Codes outside 0..4 fall back to TYPE_HOME, so an action of 7 or -1 opens home.
        if (optionJson >= TYPE_MAX || optionJson < 0) {
            optionJson = TYPE_HOME;
        }
        
        // A detail request needs the JSON payload, and with null it does nothing at all, not even
        // the home fallback.
        if (optionJson == TYPE_DETAIL && json == null) {
            return;
        }

        switch (optionJson) {
        case TYPE_HOME:
            callNativeHomeUI();
            break;
        case TYPE_DETAIL:
            callNativeDetailUI(json);
            break;
        case TYPE_RANK:
            callNativeRankUI();
            break;
        case TYPE_CATEGORY:
            callNativeCategoryUI();
            break;
        // Reached by TYPE_NEW (4), which therefore also opens home.
        default:
            callNativeHomeUI();
            break;
        }
    }

    private void callNativeCategoryUI() {
        Log.d("777", "13");
    }

    private void callNativeRankUI() {
        Log.d("777", "13");
    }

    private void callNativeHomeUI() {
        Log.d("777", "13");
    }

    private void callNativeDetailUI(String json) {
        Log.d("777", "14");
    }

    /**
     * Each request starts its own HandlerThread, so repeated page calls run on separate threads.
     * Each thread quits itself after posting its result.
     */
    private void startLenovoIdTokenTask() {
        final HandlerThread thread = new HandlerThread("Get_Lenovo_ID_Token");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread's looper with the activity as context, passing true
                // through as the exception flag.
                String token = LenovoIDApi.getStData(mHomeHtmlActivity,
                        "haowan.lenovo.com", true);
                Log.i("777", " token received=" + (token != null));
                // The result goes back through mainHandler instead of calling loadUrl here,
                // because WebView calls are expected on the thread whose looper mainHandler was
                // bound to.
                Message msg = mainHandler.obtainMessage(MSG_RETURN_TOKEN);
                msg.obj = token;
                msg.sendToTarget();
                thread.quit();
            }
        });
    }

    private void startLenovoIdUserIdTask(String param) {
    }

    private static String escapeJsString(String value) {
        // String.valueOf turns a null token into the text "null", so the page receives "null"
        // rather than this method throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void startLenovoIdUserIdTask() {
    }

    /**
     * Created by the no-argument Handler constructor during field initialization, so it dispatches
     * on the looper of the thread that constructs this HomeJsInterface.
     */
    Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_RETURN_TOKEN:
                try {
                    String token = (String) msg.obj;
                    // The escaped token goes inside double quotes as the argument to the page's
                    // onReceiveLenovoIdToken. A cast or loadUrl failure is logged and dropped.
                    mHomeWebView.loadUrl("javascript:" + "onReceiveLenovoIdToken(\"" + escapeJsString(token) + "\")");
                } catch (Exception e) {
                    Log.d("777", "return token error.", e);
                }
                break;
            case MSG_RETURN_USER_ID:
                try {
                    String userId = (String) msg.obj;
                    mHomeWebView.loadUrl("javascript:" + "onReceiveLenovoIdUserId(\"" + escapeJsString(userId) + "\")");
                } catch (Exception e) {
                    Log.d("777", "return userid error.", e);
                }
                break;
            default:
                break;

            }
        }

    };

}
