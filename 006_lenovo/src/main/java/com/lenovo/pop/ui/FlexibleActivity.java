/*
 * Shows a full-screen advertisement pop-up chosen by the ad id in the launching intent, and
 * reports the user's choice through a listener held in a static field. onCreate reads the intent
 * extras and looks up the stored advertisement record for that id to get its url, data and reward
 * ids. initViews then builds one of two screens: for ids "5" and "7" an app grid parsed from the
 * record's data, otherwise an image loaded from the given file path with an action button whose
 * label depends on the record's ad type. onClick opens the url, asks the server for a reward, or
 * just closes, depending on the id and ad type. Callers who want callbacks must call setLisener
 * before the pop-up starts, and every instance shares that listener.
 */
package com.lenovo.pop.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pop.advertise.AdItemMap;
import com.lenovo.pop.advertise.AdvertiseInfo;
import com.lenovo.pop.advertise.AdvertiseServerApi;
import com.lenovo.pop.advertise.AdvertiseStorage;
import com.lenovo.pop.analytics.AnalyticsHelper;
import com.lenovo.pop.network.AppListParser;
import com.lenovo.pop.user.UserInfoManager;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;
import com.lenovo.pop.utility.Utility;

import java.io.File;
import java.util.List;

public class FlexibleActivity extends Activity implements OnClickListener {
	protected boolean mRequestNewAccount = true;
	private String mImagePath;
	private String mUrl;
	private ImageView mCha;
	private Button mCloseBtn;
	private ImageView mIv;
	private TextView titleText;
	private static final String TAG = "FlexibleActivity";
	/**
	 * Static, so it outlives any single pop-up and is shared by all instances until setLisener
	 * replaces it.
	 */
	private static OnAuthenListener mLisener;
	Context context;
	/**
	 * Stays true unless a real bitmap is decoded; it controls the action button's visibility and
	 * whether a click on id "2" finishes at once.
	 */
	boolean bShowDefaultPhoto = true;
	/**
	 * Overwritten in onCreate by the "adId" extra, which is null when the extra is absent; a null
	 * id fails every equals check and takes the image branch.
	 */
	String adid = "2";
	private boolean forceShow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// A recreated instance closes at once instead of rebuilding, so the ad is not shown again
		// after recreation.
		if(savedInstanceState != null)
		{
			finish();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Window window = getWindow();
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setFinishOnTouchOutside(false);

		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		LayoutInflater inflater = LayoutInflater.from(this);
		View mLoginLayout = inflater.inflate(ResourceProxy.getResource(context,
				"layout", "com_lenovo_lsf_activity_flexible"), null);
		setContentView(mLoginLayout);
		
		Intent intent = getIntent();
		adid = intent.getStringExtra("adId");
		mImagePath= intent.getStringExtra("imageSrc");
		forceShow = intent.getBooleanExtra("forceShow", false);
		
		// When the map or the item is missing, mUrl, mData and the reward ids stay null and
		// advertiseInfo stays null, so no ad-type branch in initViews or onClick runs.
		AdItemMap map = AdvertiseStorage.loadAdvertiseList(context);
		if (map!=null) {
			advertiseInfo = map.getItem(adid);
			if(advertiseInfo != null){
				mUrl = advertiseInfo.getUrl();
				mData = advertiseInfo.getData();
				mAppAdwordId = advertiseInfo.getAppAdwordId();
				mvbActivityId = advertiseInfo.getVbActivityId();
			}
		}

		
		Log.d("advsertise","adid======="+adid+"=forceShow="+forceShow);
		Log.d("advsertise","mImagePath======="+mImagePath+"=mUrl="+mUrl+"=data="+mData);
	
		initViews();
		AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_activity_show");
		// Stores when the ad was shown.
		Utility.setAdShowTime(this);
	}

	public static void setLisener(OnAuthenListener lisener){
		mLisener = lisener;
	}

	private void initViews() {
		layoutTitle = (RelativeLayout) findViewById(ResourceProxy.getIdentifier(this, "id",
				"common_title_layout"));
		mCha = (ImageView) findViewById(ResourceProxy.getResource(this, "id",
				"iv_cha"));
		mCha.setOnClickListener(this);
		
		tuwen = (FrameLayout) findViewById(ResourceProxy.getIdentifier(this, "id",
				"tuwen"));
		mTu= (ImageView) findViewById(ResourceProxy.getResource(this, "id",
				"iv_tu"));
		mCloseBtn = (Button) findViewById(ResourceProxy.getResource(this,
				"id", "btn_close"));
		mCloseBtn.setOnClickListener(this);
		// The watch button is always hidden; only its container, layoutWatch, is shown, and only
		// for the app grid.
		findViewById(ResourceProxy.getResource(this, "id", "btn_watch")).setVisibility(View.GONE);

		layoutWatch = (LinearLayout) findViewById(ResourceProxy.getIdentifier(this, "id",
				"layout_btn_watch"));
		mQuiteTv = (TextView) findViewById(ResourceProxy.getResource(this, "id",
				"btn_close_quit"));
		mQuiteTv.setOnClickListener(this);
		
		// ad ids 5 and 7 are shown on quit, with an app grid instead of an image
		if("5".equals(adid)||"7".equals(adid))
		{
			// An empty data string, or a parse that yields a null or empty list, falls back to the
			// image view with the quit default drawable.
			if(!TextUtils.isEmpty(mData)){
				mDataList = AppListParser.parseAppList(mData);
				if(mDataList != null && mDataList.size() > 0){
					mGridView = (GridView) findViewById(ResourceProxy.getResource(this, "id",
							"applist"));
					mGridView.setVisibility(View.VISIBLE);
					Log.d(TAG,"oncreate mDataList "+mDataList.size());
					mAdapter = new AppsGridAdapter(this,this,mDataList);
					mGridView.setAdapter(mAdapter);
					layoutWatch.setVisibility(View.VISIBLE);
					AnalyticsHelper.trackEvent3("gamesdk_activity","pop_quit_activity_show_new");
				}else{
					mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id",
							"iv_advertise"));
					mIv.setVisibility(View.VISIBLE);
					layoutWatch.setVisibility(View.GONE);
					setDefaultbm(adid);
				}
			}else{
				mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id",
						"iv_advertise"));
				mIv.setVisibility(View.VISIBLE);
				layoutWatch.setVisibility(View.GONE);
				setDefaultbm(adid);
			}
			
			// The quit label is set whether the grid or the fallback image is shown.
			mQuiteTv.setText(ResourceProxy.getResource(context,
					"string", "com_lenovo_lsf_quit_text"));
		}
		else
		{
			mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id",
					"iv_advertise"));
			mIv.setVisibility(View.VISIBLE);
			try {
				if (mIv != null) {
					// An empty path, a missing file and an undecodable file each lead to
					// setDefaultbm; only a decoded bitmap clears bShowDefaultPhoto.
					if(!TextUtils.isEmpty(mImagePath)){
						File imgFile = new File(mImagePath);
		                if(imgFile.exists()){
		                	Bitmap bm = BitmapFactory.decodeFile(mImagePath);
		    				if (bm != null) {
		    					bShowDefaultPhoto = false;
		    					mIv.setImageBitmap(bm);
		    				} else {
		    					setDefaultbm(adid);
		    				}
		                }else{
		                	setDefaultbm(adid);
		        		}
					}else{
						setDefaultbm(adid);
					}
				}
			} catch (Exception e) {
				setDefaultbm(adid);
				if(forceShow)
					setDefaultbm(adid);
				AdItemMap map = AdvertiseStorage.loadAdvertiseList(this);
				if (map!=null) {
					AdvertiseInfo advertiseInfo = map.getItem(adid);
					if(advertiseInfo != null){
						advertiseInfo.setEnabled(false);
					}
				}

				Log.d(TAG, "advertise flexiable activity exception" + e);

			}
			Log.d(TAG, "advertise login bShowDefaultPhoto " + bShowDefaultPhoto);
			// The action button is shown only when a real picture was decoded.
			if (!bShowDefaultPhoto) {
				mCloseBtn.setVisibility(View.VISIBLE);

			} else {
				mCloseBtn.setVisibility(View.GONE);
			}
			// Type 0 shows a watch button only with a non-empty url and a real picture. Types 1
			// and 2 show the reward button even over the default image, undoing setDefaultbm's
			// GONE; for example, type 1 with a missing file shows the login default image plus a
			// visible reward button.
			if (advertiseInfo!=null && 0 == advertiseInfo.getAdType()) {
				if (!TextUtils.isEmpty(mUrl) && !bShowDefaultPhoto) {
					mCloseBtn.setVisibility(View.VISIBLE);
					mCloseBtn.setText(ResourceProxy.getResource(context,
							"string", "com_lenovo_lsf_watch_text"));
				} else {
					mCloseBtn.setVisibility(View.GONE);
				}
				AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_photo");
				
			}else if(advertiseInfo!=null && 1 == advertiseInfo.getAdType()){
				mCloseBtn.setVisibility(View.VISIBLE);
				mCloseBtn.setText(ResourceProxy.getResource(context,
						"string", "com_lenovo_pop_vb_get_vb"));
				
				AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_vcoin");
			}else if(advertiseInfo!=null && 2 == advertiseInfo.getAdType()){
				mCloseBtn.setVisibility(View.VISIBLE);
				mCloseBtn.setText(ResourceProxy.getResource(context,
						"string", "com_lenovo_pop_vb_get_active"));
				
				AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_active");
			}
		}

	}

	/**
	 * Requires mIv and mCloseBtn to be assigned, which initViews does before every call. It resets
	 * bShowDefaultPhoto, picks the quit drawable for ids "5" and "7" and the login drawable
	 * otherwise, and hides the action button.
	 */
	private void setDefaultbm(String adId) {
		bShowDefaultPhoto = true;
		if("5".equals(adId)||"7".equals(adId)){
			AnalyticsHelper.trackEvent3("gamesdk_activity","pop_quit_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context, "drawable",
					"com_lenovo_lsf_quit_default"));
		}else{
			AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context, "drawable",
					"com_lenovo_lsf_activity_login"));
		}
		mCloseBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private GridView mGridView;
	/**
	 * Apps parsed from mData; non-null and non-empty only when the grid is shown.
	 */
	private List mDataList;
	private AppsGridAdapter mAdapter;
	private String mData;
	private String loginadtype;
	/**
	 * Record for adid from storage, or null when the id is not stored.
	 */
	private AdvertiseInfo advertiseInfo;
	private String mAppAdwordId;
	private LinearLayout layoutWatch;
	private RelativeLayout layoutTitle;
	private String mvbActivityId;
	private FrameLayout tuwen;
	private ImageView mTu;
	private TextView mQuiteTv;

	@Override
	public void onClick(View view) {
		// The id is compared with resource ids resolved by name on each click.
		int id = view.getId();
		
		if (id == ResourceProxy.getResource(this, "id", "btn_close")) {
			Log.d(TAG, "onClick button =" + adid);
			if (mLisener != null) {
				// The listener is told the pop-up was opened before any id-specific action runs,
				// whatever that action's outcome.
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			}
			if ("6".equals(adid)) {
				try {
					AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_click_photo_single");
					Log.d(TAG, "url =" + mUrl);
					String engUrl = mUrl;
					String url = engUrl;
					if (!url.toLowerCase().startsWith("http")) {
						url = "http://" + url;
					}
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					Log.d(TAG, "advertise flexiable activity open url exception" + e);
				}
			}else if("2".equals(adid)){
				// finish only schedules closing, so the ad-type branch below still runs in the
				// same click.
				if (bShowDefaultPhoto) {
					finish();
				}
				if (advertiseInfo!=null && 0 == advertiseInfo.getAdType()) {
					try {
						AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_click_photo");
						Log.d(TAG, "url =" + mUrl);
						String engUrl = mUrl;
						String url = engUrl;
						if (!url.toLowerCase().startsWith("http")) {
							url = "http://" + url;
						}
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						Log.d(TAG, "advertise flexiable activity open url exception" + e);
					}
				}else if(advertiseInfo!=null && 1 == advertiseInfo.getAdType()){
					Log.d(TAG, "userid ="+UserInfoManager.getInstance().getUserID());
					Log.d(TAG, "username ="+UserInfoManager.getInstance().getUserName());
					Log.d(TAG, "VCoinCode ="+advertiseInfo.getVCoinCode());
					AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_click_vcoin");
					// Sends the app id, the user's session token, the ad word id and the activity
					// id; the listener receives the server result.
					AdvertiseServerApi.bindVcoin(context,Utility.getAppID(context),UserInfoManager.getInstance().getSt(),mAppAdwordId,mvbActivityId,mLisener);
					finish();
				}else if(advertiseInfo!=null && 2 == advertiseInfo.getAdType()){
					// Same as the coin request, but without an activity id.
					AdvertiseServerApi.bindActivationCode(context,Utility.getAppID(context),UserInfoManager.getInstance().getSt(),mAppAdwordId,mLisener);
					finish();
				}
			}else if("5".equals(adid)||"7".equals(adid)){
				AnalyticsHelper.trackEvent3("gamesdk_activity","pop_quit_activity_close");
				finish();
			}
		} else if (id == ResourceProxy.getResource(this, "id", "iv_cha")) {
			Log.d(TAG, "onClick close =" + adid);
			if("5".equals(adid)||"7".equals(adid))
				AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_activity_close");
			else
				AnalyticsHelper.trackEvent3("gamesdk_activity","pop_quit_activity_close");


			// Ids "5" and "7" close without calling the listener; other ids close only when a
			// listener is set, so with none the pop-up stays open.
			if("5".equals(adid)||"7".equals(adid))
			{
				finish();
			}
			else{
				if (mLisener != null) {
					mLisener.onFinished(true, "MSG_USER_CLOSE_POP");
					finish();
				}
			}
		}else if(id == ResourceProxy.getResource(this, "id", "btn_close_quit")){
			// The quit button reports an open and always finishes, with or without a listener.
			if (mLisener != null) {
				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Reports false with the back message before default back handling closes the activity.
		if (mLisener != null) {
			mLisener.onFinished(false, "MSG_USER_BACK_POP");
		}
		AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_activity_back");
		super.onBackPressed();
	}
}
