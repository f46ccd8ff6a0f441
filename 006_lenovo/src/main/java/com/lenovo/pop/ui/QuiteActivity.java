/*
 * Shows a full-screen pop-up ad, either a login ad or a quit ad, chosen by the ad id passed in the
 * launching intent. onCreate reads the intent extras and looks up the stored AdvertiseInfo for
 * that id. initViews then shows an app grid, a cached image file or a bundled default drawable,
 * and labels the action button by ad type. onClick and onBackPressed report the user's choice to
 * the static OnAuthenListener given through setLisener, and may open a link or ask the server to
 * bind a coin or activation code. bShowDefaultPhoto links setup to click handling: whenever the
 * default image is shown, the action button is hidden.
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

public class QuiteActivity extends Activity implements OnClickListener
{
	private final static String TAG = "QuiteActivity";
	protected boolean mRequestNewAccount = true;

	private TextView titleText;
	private ImageView mCha;
	private ImageView mIv;
	private String mUrl;
	private Button mCloseBtn;
	private String mImagePath;
	Context context;
	/**
	 * Starts true and is cleared only when a cached image file decodes to a bitmap; setDefaultbm
	 * sets it back to true.
	 */
	boolean bShowDefaultPhoto = true;
	/**
	 * onCreate overwrites this with the "adId" extra, so it is null if the extra is missing; every
	 * check here uses "x".equals(adid), so null just falls through to the non-quit branches.
	 */
	String adid = "2";
	private boolean forceShow;

	private GridView mGridView;
	private List mDataList;
	private AppsGridAdapter mAdapter;
	private String mData;
	private String loginadtype;
	/**
	 * Static, so one listener is shared by every instance and outlives each activity; callbacks
	 * only fire if it was set before the user acts.
	 */
	private static OnAuthenListener mLisener;

	private AdvertiseInfo advertiseInfo;
	private String mAppAdwordId;
	private LinearLayout layoutWatch;
	private RelativeLayout layoutTitle;
	private String mvbActivityId;
	private FrameLayout tuwen;
	private ImageView mTu;
	private TextView mQuiteTv;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		context = this;
        // Finish instead of restoring from a saved state
        if (savedInstanceState != null) {
            finish();
            return;
        }
        
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
        setFinishOnTouchOutside(false);//设置点击activity外 不关闭acitivty
        // Must run before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(this).inflate(ResourceProxy.getResource(context, "layout", "com_lenovo_lsf_activity_flexible"), null);
        setContentView(v);

        Intent intent = getIntent();
		adid = intent.getStringExtra("adId");
		mImagePath = intent.getStringExtra("imageSrc");
		forceShow = intent.getBooleanExtra("forceShow", false);
		
		// If there is no stored list or no entry for adid, advertiseInfo and the URL, data and id
		// fields stay null, so the ad-type branches in initViews and onClick are all skipped.
		AdItemMap map = AdvertiseStorage.loadAdvertiseList(context);
		if (map != null) {
			advertiseInfo = map.getItem(adid);
			if (advertiseInfo != null) {
				mUrl = advertiseInfo.getUrl();
				mData = advertiseInfo.getData();
				mAppAdwordId = advertiseInfo.getAppAdwordId();
				mvbActivityId = advertiseInfo.getVbActivityId();
			}
		}
		
		Log.d("advsertise","adid======="+adid+"=forceShow="+forceShow);
		Log.d("advsertise","mImagePath======="+mImagePath+"=mUrl="+mUrl+"=data="+mData);
		
        initViews();
		AnalyticsHelper.trackEvent3("gamesdk_activity","pop_quit_activity_show");
    }
	
	public static void setLisener(OnAuthenListener mLisener) {
		QuiteActivity.mLisener = mLisener;
	}

    private void initViews(){
    	layoutTitle = (RelativeLayout)findViewById(ResourceProxy.getIdentifier(this, "id", "common_title_layout"));
        mCha = (ImageView)findViewById(ResourceProxy.getResource(this, "id","iv_cha"));
        mCha.setOnClickListener(this);
        tuwen = (FrameLayout)findViewById(ResourceProxy.getIdentifier(this, "id", "tuwen"));
        mTu = (ImageView)findViewById(ResourceProxy.getResource(this, "id","iv_tu"));
        mCloseBtn = (Button)findViewById(ResourceProxy.getResource(this, "id","btn_close"));
        mCloseBtn.setOnClickListener(this);
        findViewById(ResourceProxy.getResource(this, "id","btn_watch")).setVisibility(View.GONE);
        layoutWatch = (LinearLayout)findViewById(ResourceProxy.getIdentifier(this, "id", "layout_btn_watch"));
        mQuiteTv = (TextView)findViewById(ResourceProxy.getResource(this, "id","btn_close_quit"));
        mQuiteTv.setOnClickListener(this);
        // Ids "5" and "7" are quit pop-ups: they show the app grid when the data parses to a
        // non-empty list, otherwise the default quit image. The early return below skips the image
        // file and the ad-type button labels.
        if("5".equals(adid) ||"7".equals(adid)){
        	if(!TextUtils.isEmpty(mData)){    				
        		mDataList = AppListParser.parseAppList(mData);
        		if(mDataList !=null && mDataList.size()>0){
        			mGridView = (GridView)findViewById(ResourceProxy.getResource(this, "id","applist"));
        			mGridView.setVisibility(View.VISIBLE);
        			Log.d(TAG,"oncreate mDataList "+mDataList.size());
        			mAdapter = new AppsGridAdapter(this,this, mDataList);
        			mGridView.setAdapter(mAdapter);
        			layoutWatch.setVisibility(View.VISIBLE);
        			tuwen.setVisibility(View.GONE);
        			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_activity_show_new");
        		} else {
        			mIv = (ImageView)findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));
        			mIv.setVisibility(View.VISIBLE);
        			layoutWatch.setVisibility(View.VISIBLE);
        			setDefaultbm(adid);
        		}
        	} else {
        		mIv = (ImageView)findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));
        		mIv.setVisibility(View.VISIBLE);
        		layoutWatch.setVisibility(View.VISIBLE);
        		setDefaultbm(adid);
        	}
        	mQuiteTv.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_quit_text"));
        	return;
        }else{
        	mIv = (ImageView)findViewById(ResourceProxy.getResource(this, "id","iv_advertise"));
        	mIv.setVisibility(View.VISIBLE);
        }
		// Any Exception while loading the image falls back to the default drawable and disables
		// the stored entry for this ad id.
		try {
			if (mIv != null) {
				if (!TextUtils.isEmpty(mImagePath)) {
					File file = new File(mImagePath);
					if(file.exists()){
						Bitmap bm = BitmapFactory.decodeFile(mImagePath);
						if(bm != null){
							bShowDefaultPhoto = false;
							mIv.setImageBitmap(bm);
						}else{
							setDefaultbm(adid);
						}
					} else {
						setDefaultbm(adid);
					}
				} else {
					setDefaultbm(adid);
				}
			}
		} catch (Exception e) {
			setDefaultbm(adid);
			if (forceShow) {
				setDefaultbm(adid);
			}
			
			// Reloads the list rather than using the advertiseInfo field, and disables the
			// matching item in that copy.
			AdItemMap map = AdvertiseStorage.loadAdvertiseList(this);
			if (map != null) {
				AdvertiseInfo info = map.getItem(adid);
				if (info != null) {
					info.setEnabled(false);
				}
			}
			Log.d(TAG, "advertise flexiable activity exception" + e);
		}
		Log.d(TAG,"advertise login bShowDefaultPhoto "+ bShowDefaultPhoto);
		if(bShowDefaultPhoto){
			mCloseBtn.setVisibility(View.GONE);
		}
		// The labels follow the ad type: type 0 shows the watch label only when there is a URL and
		// a real image was loaded, type 1 the coin label and type 2 the activation label. Any
		// other type keeps the layout's own label.
		if(advertiseInfo != null && 0 == advertiseInfo.getAdType()) {
	        if(!TextUtils.isEmpty(mUrl) && !bShowDefaultPhoto){
	        	mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_watch_text"));
	        } else {
	        	mCloseBtn.setVisibility(View.GONE);
	        }
	        AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_photo");
        } else if(advertiseInfo != null && 1 == advertiseInfo.getAdType()) {
        	mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_vb"));
        	AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_vcoin");
		}else if(advertiseInfo != null && 2 == advertiseInfo.getAdType()) {
			mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_active"));
			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_active");
		}
    }
    
	/**
	 * Needs mIv to be non-null; every caller looks it up first. It also hides the action button,
	 * so a fallback image never offers a link or a bind.
	 */
	private void setDefaultbm(String adid) {
		bShowDefaultPhoto = true;
		if("5".equals(adid)||"7".equals(adid)){
			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context, "drawable", "com_lenovo_lsf_quit_default"));
		}else {
			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_activity_show_default");
			mIv.setImageResource(ResourceProxy.getResource(context, "drawable", "com_lenovo_lsf_activity_login"));
		}
		mCloseBtn.setVisibility(View.GONE);
	}
	

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Each click is routed by comparing the view id with ids looked up by name, because no
     * generated R constants are used here.
     */
    public void onClick(View v) {
    	int id = v.getId();
    	if(id == ResourceProxy.getResource(this, "id", "btn_close")){
    			Log.d(TAG,"onClick button ="+adid);
    			// Sent before any branch runs, so quit ids "5" and "7" also report
    			// MSG_USER_OPEN_POP here.
    			if(mLisener != null) {
    				mLisener.onFinished(true, "MSG_USER_OPEN_POP");
    			}
    		if("6".equals(adid)) {
    			//id == 6 时，不判断图片是否有效，直接打开链接
        		try {
        			AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_click_photo_single");
        			Log.d(TAG,"url ="+mUrl);
        	        String url = mUrl;
        	        if(!url.toLowerCase().startsWith("http")){
        	            url = "http://"+url;
        	        }
        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        			finish();
        		} catch (Exception e) {
        			Log.d(TAG, "advertise flexiable activity open url exception" + e);
        		}
        	} else if("2".equals(adid)) {
        		// finish() does not end this method, so the ad-type branches below still run.
        		if(bShowDefaultPhoto){
        			finish();
        		}
        		if(advertiseInfo != null && 0 == advertiseInfo.getAdType()) {
        			try {
            			AnalyticsHelper.trackEvent3("gamesdk_activity","pop_login_click_photo");
            			Log.d(TAG,"url ="+mUrl);
            	        String url = mUrl;
            	        if(!url.toLowerCase().startsWith("http")){
            	            url = "http://"+url;
            	        }
            			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            			finish();
            		} catch (Exception e) {
            			Log.d(TAG, "advertise flexiable activity open url exception" + e);
            		}
        		} else if(advertiseInfo != null && 1 == advertiseInfo.getAdType()) {
        			Log.d(TAG,"userid ="+UserInfoManager.getInstance().getUserID());
        			Log.d(TAG,"username ="+UserInfoManager.getInstance().getUserName());
        			Log.d(TAG,"st ="+(TextUtils.isEmpty(UserInfoManager.getInstance().getSt()) ? "" : "***"));
        			Log.d(TAG,"VCoinCode ="+advertiseInfo.getVCoinCode());
        			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_click_vcoin");
        			// The listener is passed so the server call can report its own result; the
        			// activity closes at once without waiting for it.
        			AdvertiseServerApi.bindVcoin(context, Utility.getAppID(context), UserInfoManager.getInstance().getSt(), mAppAdwordId,mvbActivityId, mLisener);
        			finish();
        		} else if(advertiseInfo != null && 2 == advertiseInfo.getAdType()) {
        			// Same flow as the coin bind, but no mvbActivityId is sent.
        			AdvertiseServerApi.bindActivationCode(context, Utility.getAppID(context), UserInfoManager.getInstance().getSt(), mAppAdwordId, mLisener);
        			finish();
        		}
        	}else if("5".equals(adid)||"7".equals(adid)){
        		AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_activity_close");
        		finish();
        	}
    	}else if(id == ResourceProxy.getResource(this, "id", "iv_cha")){
    		Log.d(TAG,"onClick close ="+adid);
    		// The analytics event is picked by adid before the close below; the two choices match
    		// the ids in the opposite way to the close button's events.
    		if("5".equals(adid)||"7".equals(adid)){
    			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_login_activity_close");
    		} else {
    			AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_activity_close");
    		}
			if("5".equals(adid) || "7".equals(adid)){
				finish();
			} else {
				// For a login pop-up, the close icon both notifies and finishes only when a
				// listener is set; with none, the pop-up stays open.
				if(mLisener != null) {
					mLisener.onFinished(true, "MSG_USER_CLOSE_POP");
					finish();
				}
			} 
    	}else if(id == ResourceProxy.getResource(this, "id", "btn_close_quit")){
    		Log.d(TAG,"btn_close_quit close ="+adid);
    		// Reports MSG_USER_OPEN_POP, the same message as the action button, and then always
    		// finishes, with or without a listener.
    		if(mLisener != null) {
    			mLisener.onFinished(true, "MSG_USER_OPEN_POP");
    		}
			finish();
		}
    }
    
    @Override 
    public void onBackPressed(){
    	// Back is the only path here that calls onFinished with false.
    	if(mLisener != null) {
			mLisener.onFinished(false, "MSG_USER_BACK_POP");
		}
    	AnalyticsHelper.trackEvent3("gamesdk_activity", "pop_quit_activity_back");
    	super.onBackPressed();
    }
}
