/*
 * Splash screen whose onCreate builds newHandler, starts Lenovo ID init with a StInitListener,
 * shows the splash image through the pop-window layer and posts a delayed message to
 * ContentHandler. startGame launches this app's activity for the lenovoid.MAIN action and closes
 * the splash.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.pop.api.PopWindowApi;

public class WelcomeActivity extends Activity {
	private static final String TAG = "WelcomeActivity";
	private ContentHandler mHandler = null;
	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";
	private static final int SHOW_GAME_MESSAGE = 1;
	/**
	 * Delay in milliseconds before SHOW_GAME_MESSAGE reaches ContentHandler; 2000 ms is two
	 * seconds.
	 */
	private static final int SHOW_TIME = 2000;
	String st;
	String userId;
	private ImageView splash;
	private MyHandler myHandler;
	MyHandler newHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceProxy.getIdentifier(this, "layout", "welcome"));
		// Created before getSt so the handler exists by the time the user-id result is sent to it.
		newHandler = new MyHandler(this);
		getSt();

		LogUtil.e("Welcome activity oncreate");
		splash = (ImageView) findViewById(ResourceProxy.getIdentifier(this, "id", "splash_iv"));
		PopWindowApi.showImage(this, splash, "1");
		mHandler = new ContentHandler(this);
		doInitSDK();
	}

	private void getSt() {
		// Starts ID init under a fixed app id rather than the game's own id from getAppID.
		LenovoIDApi.init(this, "cashier.example", new StInitListener(this));
	}
	
//	 获取游戏appid
	private static String getAppID(Context context) {
		// Same lookup as LenovoGameApi.getAppID: the current key first, then the older realm key,
		// otherwise it throws.
		String appid = "";
		if (!TextUtils.isEmpty(appid = Utility.getLenovoMetaData(GAME_APPID,
				context))) {
			return appid;
		} else if (!TextUtils.isEmpty(appid = Utility.getLenovoMetaData(
				OLD_REALMID, context))) {
			return appid;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	@Override
	public void onBackPressed() {

		finish();
		// finish alone would leave the process alive; System.exit(0) ends it straight after.
		System.exit(0);
	}

	private void doInitSDK() {

		// Queues message 1 for 2000 ms later; ContentHandler decides what happens next.
		mHandler.sendEmptyMessageDelayed(SHOW_GAME_MESSAGE, SHOW_TIME);
	}

	/**
	 * Package-private, so other classes in this package can call it.
	 */
	final void startGame() {
		Intent intent = new Intent();
		intent.setAction("lenovoid.MAIN");
		// setPackage limits matching to this app's activities, so the action must be declared in
		// its own manifest.
		intent.setPackage(getPackageName());
		startActivity(intent);
		// Removes the splash from the back stack, so pressing back in the game does not return to
		// it.
		finish();
	}
}
