/*
 * Chains the SDK calls through callbacks: doInit first, then doAutoLogin, then getStData inside
 * the login callback, then the purchase inside that callback. Each step therefore starts only
 * after the previous one has answered, whatever it answered. Every result goes to the log under
 * TAG, which is how the test driver sees what the game did. Back does not close the screen
 * directly; it opens the SDK's quit screen and finishes only when that calls back.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lsf.gamesdk.LenovoGameApi;

/**
 * The example game: the host's part of the SDK. The SDK's splash (WelcomeActivity) starts it by
 * its "lenovoid.MAIN" action; it initialises the SDK, logs in, reads the token, buys one item and
 * quits on Back, printing each result the SDK calls back with.
 */
public class GameActivity extends Activity {
    /**
     * StartGame reads the log under this tag to show what the game printed, so changing the tag
     * empties that output.
     */
    private static final String TAG = "ExampleGame";
    /** The game's app id, as its manifest's lenovo.open.appid says. */
    static final String APP_ID = "game.example";
    /** The key that signs the game's orders (RSA, PKCS#8, Base64): the game's own, made for it. */
    public static final String APP_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgJCFkHOGQaq8eD/RQhP3bHkYTEzUNzML4555Bq5VEAadTrhjcSsLGskRUzTlVRXTplE6TQkEmsEA+TDrFBsMubCnzjSBu3l4MpFtG4rmvgsMLLMedFOKMPfufT6tVbEFxFroKPAY7BBEY5ZH299BeLnI6eKLerwTKqWfnKUb12TLYxG7A9SYySFBWFRtBXezzXW3HKHNCNPX+8squ5NN4pAs/PAIwc9OzbobIqeQ8WC5gBTeRSLuzvc4UklTuiZOOSyMF9Ne4Oa+O/nLvKCV4+112wGtJ7W/y/F3C2v16XckNa/VK7m2KAD1FWdanAX8e3BUdq0h4xvn7IB4joRf7QRna4DL2Rv+P5EgDpoGWGYZDUVvmN4bmz7sYacmSL3zzqDh6nAPlizTUMFqQtnK1aLQJUCWsWnD8e7H4GlyOZlCy9JGmICzhAvQH4UGS+1ovELKEVGBrHE1k/L10uku7gPNxaUsofHun3p6B2TlLe5bP2HdtQf9oGyk6GKhkbrGh0QKy+ADspgiLjc6pgkDp5tPE9UPgWXyCJ57EgbV5cxqxm2si05qpI5IQ+GgOosbAcZ6jgzZGFZXfBZWnQqDQpCwf30mAY6CmN//6ZvPpd2V+QmCX7UnoSFXXoICWc/YkzWfYrdAxOiSCEResBD0YgSnGChB7/PZS27aJrYD7iDo9umxDPsvE36whXHrQRYudhlaYew2vtvNSXCYHFtv8nW2hNsPmwU1+03ccdm7gO47QSQmFLyMhdcAo5a+12uVbq66yLxKj7E4My+zrL5cA1BMY/TzvLMozgqHAv=";
    /** The item that the game sells (its waresid) and its price in fen. */
    static final int WARES_ID = 1;
    static final int PRICE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doInit is given the app id before any other SDK call is made.
        LenovoGameApi.doInit(this, APP_ID);
        LenovoGameApi.doAutoLogin(this, new LenovoGameApi.IAuthResult() {
            @Override
            public void onFinished(boolean ok, String st) {
                Log.i(TAG, "doAutoLogin: " + ok + ", st " + st);
                // Nested in the login callback, so the token is asked for only after login has
                // answered, whether or not it succeeded.
                LenovoGameApi.getStData(GameActivity.this, new LenovoGameApi.IAuthResult() {
                    @Override
                    public void onFinished(boolean ok, String st) {
                        Log.i(TAG, "getStData: " + ok + ", st " + st);
                        // Runs whatever getStData reported, so the purchase is tried even after a
                        // failed login.
                        buy();
                    }
                });
            }
        });
    }

    private void buy() {
        LenovoGameApi.GamePayRequest request = new LenovoGameApi.GamePayRequest();
        request.addParam("appid", APP_ID);
        request.addParam("waresid", WARES_ID);
        // The current time in milliseconds makes each order number differ from the last, unless
        // two orders start in the same millisecond.
        request.addParam("exorderno", "example-" + System.currentTimeMillis());
        request.addParam("price", PRICE);
        request.addParam("cpprivateinfo", "");
        LenovoGameApi.doPay(this, APP_KEY, request, new LenovoGameApi.IPayResult() {
            @Override
            public void onPayResult(int code, String orderId, String extInfo) {
                Log.i(TAG, "doPay: " + code + ", order " + orderId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        LenovoGameApi.doQuit(this, new LenovoGameApi.IQuitCallback() {
            @Override
            public void onFinished(String result) {
                Log.i(TAG, "doQuit: " + result);
                // Any result finishes the game, not only the answer that means the player quits.
                finish();
            }
        });
    }
}
