/*
 * Splash screen that shows either the layout's default image or a downloaded advertisement image,
 * then launches the game after two seconds. onCreate inflates the welcome layout by resource name,
 * asks AdvertiseManager for ad info for the app id, and tries the ad stored locally; any exception
 * there is logged and the default image stays. It then posts a delayed message to ContentHandler,
 * whose handling calls startGame to open the activity for action lenovoid.MAIN in this package and
 * finish.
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

import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseInfo;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseList;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseManager;
import com.lenovo.lsf.lenovoid.advertise.LocalAdvertiseData;
import com.lenovo.lsf.lenovoid.advertise.ToolApi;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;
import java.lang.ref.WeakReference;

public class WelcomeActivity extends Activity {
	private static final String TAG = "WelcomeActivity";
	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";
	private ImageView splash;
	private ContentHandler mHandler = null;
	private static final int SHOW_GAME_MESSAGE = 1;
	/**
	 * Delay in milliseconds before the game starts.
	 */
	private static final int SHOW_TIME = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resourceId = ResourceProxy.getIdentifier(this, "layout",
				"welcome");
		setContentView(resourceId);

		String appID = getAppID(this);
		AdvertiseManager manager = AdvertiseManager.getInstance();
		manager.getAdvertiseInfo(this, appID);
		LogUtil.e("Welcome activity oncreate");
		splash = (ImageView) findViewById(ResourceProxy.getIdentifier(this,
				"id", "splash_iv"));
		try {
			AdvertiseList ads = LocalAdvertiseData.getAdData(this);
			if (ads != null) {
				// Only the ad under key "1" is used, and only once its photo is marked as
				// downloaded.
				AdvertiseInfo adInfo = ads.getAdvertiseItem("1");
				if (adInfo != null && adInfo.getPhotoDownLoadSuccess()) {
					// The image is read from the external storage root, then the package name
					// folder, then advertise_spalsh.png.
					String path = Environment.getExternalStorageDirectory()
							+ File.separator + this.getPackageName()
							+ File.separator+"advertise_spalsh.png";
					File photo = new File(path);
					if (photo.exists()) {
						long currTime = ToolApi.getUTCCurrentMillis();
						// Shown only strictly between its start and end times, compared with the
						// current UTC milliseconds; a time equal to either bound counts as
						// outside.
						if (currTime > adInfo.getStartTime()
								&& currTime < adInfo.getEndTime()) {
							Bitmap res = BitmapFactory.decodeFile(path);
							// A file that cannot be decoded leaves the default image in place.
							if (res != null) {
								splash.setImageBitmap(res);
							}
						} else {
							com.lenovo.lsf.lenovoid.utility.LogUtil.d("advsertise",
									"WelcomeActivity time invalid");
							com.lenovo.lsf.gamesdk.LogUtils.LogUtil
									.e("WelcomeActivity time invalid");
						}
					}
				} else {
					com.lenovo.lsf.lenovoid.utility.LogUtil.d("advsertise",
							"WelcomeActivity photo download failed");
					com.lenovo.lsf.gamesdk.LogUtils.LogUtil
							.e("WelcomeActivity photo download failed");
				}
			}
		} catch (Exception ex) {
			com.lenovo.lsf.lenovoid.utility.LogUtil.d(TAG, "advertise splash exception" + ex);
			com.lenovo.lsf.gamesdk.LogUtils.LogUtil
					.e("advertise splash exception" + ex);
		}
		// The delayed start is posted only after the ad work, so the two seconds count from the
		// end of onCreate.
		mHandler = new ContentHandler(this);
		doInitSDK();
	}

	/**
	 * Same lookup as LenovoGameApi.getAppID: new key first, then the old realm key, throwing if
	 * both are empty.
	 */
	private static String getAppID(Context context) {
		String appID = Utility.getLenovoMetaData(GAME_APPID, context);// 先读取新appid字段
		if (!TextUtils.isEmpty(appID)) {
			return appID;
		}
		appID = Utility.getLenovoMetaData(OLD_REALMID, context);// 兼容之前realmid
		if (!TextUtils.isEmpty(appID)) {
			return appID;
		}
		throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}

	@Override
	public void onBackPressed() {
		finish();
		// Ending the process here also discards the pending start message, so the game never
		// opens.
		System.exit(0);
	}

	private void doInitSDK() {
		mHandler.sendEmptyMessageDelayed(SHOW_GAME_MESSAGE, SHOW_TIME);
	}

	final void startGame() {
		Intent intent = new Intent();
		intent.setAction("lenovoid.MAIN");
		String packagename = this.getPackageName();
		intent.setPackage(packagename);
		startActivity(intent);
		// Finishing keeps the splash out of the back stack, so Back from the game does not return
		// to it.
		finish();
	}

	static class ContentHandler extends Handler {
	    /**
	     * Held weakly so a pending delayed message does not keep a finished activity alive;
	     * handleMessage returns if it has been collected.
	     */
	    private final WeakReference mActivity;
	    ContentHandler(WelcomeActivity activity){
	        mActivity = new WeakReference(activity);
	    }

	    public void handleMessage(Message msg) {
	        WelcomeActivity activity = (WelcomeActivity) mActivity.get();
	        // the activity may already have been collected
	        if (activity == null) {
	            return;
	        }
	        switch (msg.what) {
	            case SHOW_GAME_MESSAGE:
	                activity.startGame();
	                break;
	            default:
	                break;
	        }
	    }
	}
}
