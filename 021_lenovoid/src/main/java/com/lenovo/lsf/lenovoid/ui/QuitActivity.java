/*
 * Shows the quit screen when a game is leaving. It can swap its default image, button label and
 * link for a local advertisement of type "3". The ad is used only while the current UTC time is
 * inside its window, its photo is marked as downloaded, its web URL is set and the image file
 * exists in external storage. Either button records a logout event with user id, user name and
 * channel, finishes the screen and reports "1" to the static callback. The forum button first
 * opens the chosen link. The static setters supply the realm id and the st data for the user id
 * lookup, so they must be called before a button is tapped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.gamecenterAnalyticsTracker.gmAnalyticsTracker;
import com.lenovo.gamecenterAnalyticsTracker.gmParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnQuitListener;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseInfo;
import com.lenovo.lsf.lenovoid.advertise.AdvertiseList;
import com.lenovo.lsf.lenovoid.advertise.LocalAdvertiseData;
import com.lenovo.lsf.lenovoid.advertise.ToolApi;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;

public class QuitActivity extends Activity implements OnClickListener {
	private static final String TAG = "QuitActivity";
	protected boolean mRequestNewAccount = true;
	/**
	 * The link the forum button opens when no valid advertisement supplies one.
	 */
	private static final String DEFAULT_URL = "http://m.gameportal.example";
	/**
	 * Becomes false only after the ad bitmap decodes; it picks the show event label and the click
	 * event label.
	 */
	private boolean bShowDefaultPhoto = true; //是否显示默认图片
	private boolean bOpenDefaultUrl = true; //是否打开默认网页

	private static OnQuitListener callback;

	private TextView titleText;
	private Button mQuitBtn;
	private Button mForumBtn;	
	private String mUrl;
	private String childChannel;
	
	private ImageView mIv;//广告图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null){
			finish();
			return;
		}
		
		if(VERSION.SDK_INT >= VERSION_CODES.KITKAT){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getIdentifier(this, "layout",
				"activity_quit"));
		childChannel = Utility.getChannelString(this);
		mUrl = DEFAULT_URL;
		initViews();
	}

	public static void setCallback(OnQuitListener mCallback) {
		callback = mCallback;
	}
	
	/**
	 * Static, so the value from setRealmId stays for any later instance until it is set again.
	 */
	private static String s_reamId;
	public static void setRealmId(String realmId) {
		s_reamId = realmId;
	}
	
	private static String s_stData;
	public static void setStData(String stData) {
		s_stData = stData;
	}

	private void initViews() {
		titleText = (TextView) findViewById(ResourceProxy.getIdentifier(this, "id", "common_title_text"));
		titleText.setOnClickListener(this);
		mQuitBtn = (Button) findViewById(ResourceProxy.getResource(this, "id",
				"btn_quit"));
		mForumBtn = (Button) findViewById(ResourceProxy.getResource(this, "id",
				"btn_forum"));
		mQuitBtn.setOnClickListener(this);
		mForumBtn.setOnClickListener(this);		
		mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));
		try {
			// Any exception while reading the ad is caught and logged below, leaving the default
			// image, label and URL.
			AdvertiseList mList = LocalAdvertiseData.getAdData(this);
			if(mList != null) {
				String type = "3";
				AdvertiseInfo mAdvertiseInfo = mList.getAdvertiseItem(type);
				// Both bounds are strict, so an ad exactly at its start or end time is treated as
				// out of range.
				if(mAdvertiseInfo != null && 
						ToolApi.getUTCCurrentMillis() > mAdvertiseInfo.getStartTime() &&
						ToolApi.getUTCCurrentMillis() < mAdvertiseInfo.getEndTime()) {
					
					if(mAdvertiseInfo != null && 
							mAdvertiseInfo.getPhotoDownLoadSuccess() && 
							!TextUtils.isEmpty(mAdvertiseInfo.getWebUrl())) {
						//图片有效且WebUrl有效
												
						String filename = Environment.getExternalStorageDirectory() +File.separator + this.getPackageName() 
								 + File.separator + "advertise_quit.png";					
													
						File file = new File(filename);
						
						// Label, image and link are applied only when the file exists. The link
						// can be swapped even if the bitmap fails to decode, which leaves the
						// default image with the ad URL.
						if(file.exists()){
							//设置按钮名称
							if(!TextUtils.isEmpty(mAdvertiseInfo.getButtonName())){
								mForumBtn.setText(mAdvertiseInfo.getButtonName());
							}
							//设置图片
							if(mIv != null){
								Bitmap bitmap = BitmapFactory.decodeFile(filename);
								if(bitmap != null){
									bShowDefaultPhoto = false;
									mIv.setImageBitmap(bitmap);
								}
							}
							//设置跳转链接
							if(!TextUtils.isEmpty(mAdvertiseInfo.getWebUrl())) {
								bOpenDefaultUrl = false;
								mUrl =mAdvertiseInfo.getWebUrl();
							}
						}else {
							//file 不存在
							LogUtil.d("advsertise", TAG + " photo file not exist");
						}
						
					}
					
					if(mAdvertiseInfo != null &&TextUtils.isEmpty(mAdvertiseInfo.getWebUrl())) {
						//WebUrl无效
						LogUtil.d("advsertise", TAG + " weburl null");
					}
					
				}else {
					//广告无效或不在有效期内
					LogUtil.d("advsertise", TAG + " time invalid");
				}			
			}
		}catch (Exception e) {
			LogUtil.d(TAG, "advertise activity exception" + e);
		}
		
		EventTracker.trackEvent2("gamesdk_activity", bShowDefaultPhoto ? "quit_activity_show_default" : "quit_activity_show_new");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	private void gameCenterDataCollectLogout() {
		try {
			gmAnalyticsTracker tracker = gmAnalyticsTracker.getInstance(getApplicationContext());
			// Missing st data is passed as an empty string, and any empty result is sent as "" so
			// each parameter slot is filled.
			String userid = LenovoIDApi.getUserId(QuitActivity.this, TextUtils.isEmpty(s_stData) ? "" : s_stData,s_reamId);
			String usrname = LenovoIDApi.getUserName(QuitActivity.this);
			LogUtil.d(TAG, "userid =" + userid);
			LogUtil.d(TAG, "usrname =" + usrname);
			LogUtil.d(TAG, "childChannel =" + childChannel);
			gmParamMap paramMap = new gmParamMap();
			paramMap.put(1, "userId", TextUtils.isEmpty(userid) ? "" : userid);
			paramMap.put(2, "userName", TextUtils.isEmpty(usrname) ? "" : usrname);
			paramMap.put(3, "channelId", TextUtils.isEmpty(childChannel) ? "" : childChannel);
			// Any failure in the tracker or the lookups is printed and ignored, so quitting still
			// goes ahead.
			tracker.trackEvent("User", "Logout", null, 0, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == ResourceProxy.getResource(this, "id", "btn_quit")) {
			EventTracker.trackEvent2("gamesdk_activity", "quit_activity_close");
			// 通知服务器logout用户数据
			gameCenterDataCollectLogout();
			finish();
			callback.onFinished("1");
		} else if (vid == ResourceProxy.getResource(this, "id", "btn_forum")) {
			try {
				EventTracker.trackEvent2("gamesdk_activity", bOpenDefaultUrl ? "quit_activity_click_default" : "quit_activity_click_new");
				LogUtil.d("QuitActivity", "url =" +mUrl);
				// The URL is used as given, and a scheme is added when the link does not start
				// with "http" in any letter case.
				String link = mUrl;
				if (!link.toLowerCase().startsWith("http")) {
					link = "http://" + link;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(link));
				startActivity(intent);
			} catch(Exception e) {
				LogUtil.d("QuitActivity", "open url exception" +e);
				
			}
			// 通知服务器logout用户数据
			gameCenterDataCollectLogout();
			finish();
			callback.onFinished("1");
		}

	}
	@Override
	public void onBackPressed() {
		EventTracker.trackEvent2("gamesdk_activity", "quit_activity_back");
		super.onBackPressed();
	}
}
