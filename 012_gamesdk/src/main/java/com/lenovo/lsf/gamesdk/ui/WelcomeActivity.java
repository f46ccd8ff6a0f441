/*
 * Splash screen that launches the activity for action "lenovoid.MAIN" in this package after a
 * two-second delay, then finishes. While it waits, it asks AdvertiseManager for ad info for the
 * manifest app id. It shows a locally stored ad image instead of the default splash only when
 * saved item "1" reports a downloaded photo, the file exists on external storage, and the current
 * UTC time falls inside the item's start–end window. A Handler that holds the activity weakly
 * delivers the delayed message.
 */
package com.lenovo.lsf.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lenovo.lsf.lenovoid.advertise.AdvertiseInfo;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseList;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseManager;
import com.lenovo.lsf.lenovoid.advertise.LocalAdvertiseData;
import com.lenovo.lsf.lenovoid.advertise.ToolApi;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;
import java.lang.ref.WeakReference;

/*****************************************************
 * 游戏欢迎界面
 *****************************************************/
public class WelcomeActivity extends Activity {
	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";
	/**
	 * Delay in milliseconds between onCreate and startGame.
	 */
	private static final int SHOW_TIME = 2000;
	private static final int SHOW_GAME_MESSAGE = 0x01;
	private ContentHandler mHandler = null;
	private static final String TAG = "WelcomeActivity";
	private ImageView splash;

	static class ContentHandler extends Handler {
		/**
		 * Held weakly so the pending message does not keep the activity reachable. If the activity
		 * has been collected, the message is dropped.
		 */
		private final WeakReference<WelcomeActivity> mActivity;

		ContentHandler(WelcomeActivity activity) {
			mActivity = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WelcomeActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case SHOW_GAME_MESSAGE:
				activity.startGame();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resources are looked up by name, so the host app must provide layout "welcome" and view
		// id "splash_iv".
		setContentView(ResourceProxy.getIdentifier(this, "layout", "welcome"));
		final String appid = getAppID(this);
		// The return value is not used here. The splash below reads only what LocalAdvertiseData
		// has already stored.
		AdvertiseManager.getInstance().getAdvertiseInfo(this, appid);
		splash = (ImageView) findViewById(ResourceProxy.getIdentifier(this, "id", "splash_iv"));
		try {
			AdvertiseList oldlist = LocalAdvertiseData.getAdData(WelcomeActivity.this);
			if(oldlist != null){
				AdvertiseInfo item = oldlist.getAdvertiseItem("1");
				if(item != null && item.getPhotoDownLoadSuccess()){
					// The path is the external storage root, then the package name, then the fixed
					// image file name.
					String filename = Environment.getExternalStorageDirectory()+File.separator+getPackageName()+File.separator+"advertise_spalsh.png";
					File file = new File(filename);
					if(file.exists()){
						// Both bounds are strict, so an item is not shown at exactly its start or
						// end time.
						if(ToolApi.getUTCCurrentMillis() > item.getStartTime() && ToolApi.getUTCCurrentMillis() < item.getEndTime()){
							Bitmap bm = BitmapFactory.decodeFile(filename);
					    	// decodeFile gives null for an unreadable file, and the default splash
					    	// image stays.
					    	if(bm !=null){
					    		splash.setImageBitmap(bm);
					    	}
						}else{
							LogUtil.d("advsertise", "WelcomeActivity time invalid");
						}
					}
				}else{
					LogUtil.d("advsertise", "WelcomeActivity photo download failed");
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "advertise splash exception" + e);
		}
		
		// doInitSDK posts through mHandler, so the handler must be created before that call.
		mHandler = new ContentHandler(this);
		doInitSDK();
	}

	/**
	 * Same lookup as LenovoGameApi.getAppID. A missing id throws out of onCreate.
	 */
	private static String getAppID(Context context) {
		String appID = Utility.getLenovoMetaData(GAME_APPID, context);
		if (!TextUtils.isEmpty(appID))
			return appID;

		String realmid = Utility.getLenovoMetaData(OLD_REALMID, context);
		if (!TextUtils.isEmpty(realmid))
			return realmid;

		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	@Override
	public void onBackPressed() {
		// System.exit ends the whole process, not just this screen.
		finish();
		System.exit(0);
	}

	private void doInitSDK() {
		// 发送一个delay的信号
		mHandler.sendEmptyMessageDelayed(SHOW_GAME_MESSAGE, SHOW_TIME);
	}

	private void startGame() {
		Intent intent = new Intent();
		intent.setAction("lenovoid.MAIN");
		// Limits the implicit intent to this app's own package, so only its activity declaring
		// "lenovoid.MAIN" can open.
		intent.setPackage(getPackageName());
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back in the game does not
		// return here.
		finish();
	}
}
