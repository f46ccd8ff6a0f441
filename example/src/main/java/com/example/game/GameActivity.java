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
    private static final String TAG = "ExampleGame";
    /** The game's app id, as its manifest's lenovo.open.appid says. */
    static final String APP_ID = "game.example";
    /** The key that signs the game's orders, given to the game with its goods. */
    static final String APP_KEY = "game.example.key";
    /** The item that the game sells (its waresid) and its price in fen. */
    static final int WARES_ID = 1;
    static final int PRICE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LenovoGameApi.doInit(this, APP_ID);
        LenovoGameApi.doAutoLogin(this, new LenovoGameApi.IAuthResult() {
            @Override
            public void onFinished(boolean ok, String st) {
                Log.i(TAG, "doAutoLogin: " + ok + ", st " + st);
                LenovoGameApi.getStData(GameActivity.this, new LenovoGameApi.IAuthResult() {
                    @Override
                    public void onFinished(boolean ok, String st) {
                        Log.i(TAG, "getStData: " + ok + ", st " + st);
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
                finish();
            }
        });
    }
}
