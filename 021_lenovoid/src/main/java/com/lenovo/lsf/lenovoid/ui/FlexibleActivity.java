/*
 * Shows a full-screen promotional image read from a file path, with a button that opens a link and
 * a close button. The image path and link arrive as the intent extras imageSrc and urlSrc, and the
 * open button is hidden when no link is given. Showing, opening and closing are each reported to
 * EventTracker. A static listener set through setLisener is told when the screen is destroyed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceProxy;

import java.io.File;

public class FlexibleActivity extends Activity implements
		android.view.View.OnClickListener {
	private TextView titleText;
	private static final String TAG = "FlexibleActivity";
	protected boolean mRequestNewAccount = true;
	private static KeyLoginActivity.OnFinishLisener mLisener;
	private ImageView mIv;
	private String mImagePath;
	private String mUrl;
	private Button mOpenBtn,mCloseBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished at once rather than rebuilt.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		// The translucent status bar is only requested on API 19 (KITKAT) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// requestWindowFeature must run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceProxy.getIdentifier(this, "layout",
				"activity_flexible"));
        Intent intent = getIntent();
        mImagePath = intent.getStringExtra("imageSrc");
        mUrl = intent.getStringExtra("urlSrc");
		initViews();
        EventTracker.trackEvent2(
                "gamesdk_activity", "login_activity_show"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	public static void setLisener(KeyLoginActivity.OnFinishLisener lisener) {
		mLisener = lisener;
	}

	private void initViews() {
		titleText = (TextView) findViewById(ResourceProxy.getIdentifier(this,
				"id", "common_title_text"));
		titleText.setOnClickListener(this);
        mOpenBtn = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_watch"));
        mCloseBtn = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_close"));
        mOpenBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        findViewById(ResourceProxy.getResource(this, "id", "iv_cha")).setVisibility(View.GONE);
        // With a null or empty urlSrc the open button is hidden, so the btn_watch branch of
        // onClick cannot be reached without a link.
        if(TextUtils.isEmpty(mUrl)){
            mOpenBtn.setVisibility(View.GONE);
        }
        mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
        // A missing imageSrc makes new File throw; the exception is caught and logged, and the
        // image view stays empty.
        try {
            if(mIv!=null)
            {
                File file = new File(mImagePath);
                // A missing file or one that BitmapFactory cannot decode leaves the view
                // unchanged.
                if(file.exists()){
                    Bitmap bmp = BitmapFactory.decodeFile(mImagePath);
                    if (bmp != null) {
                        mIv.setImageBitmap(bmp);
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.d(TAG,"advertise flexiable activity exception"+e);
        }
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键，只能通过关闭按钮退出
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is static, so every instance reports to it on destroy, including a restored
		// one that finished in onCreate.
		if (mLisener != null) {
			mLisener.onfinish(this);
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceProxy.getResource(this, "id", "btn_watch")) {
            try {
                EventTracker.trackEvent2(
                        "gamesdk_activity", "login_activity_click"); //$NON-NLS-1$ //$NON-NLS-2$
                LogUtil.d(TAG,"url =" + mUrl);
                String url = mUrl;
                if (!url.toLowerCase().startsWith("http")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.d(TAG,"advertise flexiable activity open url exception"+e);
            }

        } else if(id == ResourceProxy.getResource(this, "id", "btn_close")){
            EventTracker.trackEvent2(
                    "gamesdk_activity", "login_activity_close"); //$NON-NLS-1$ //$NON-NLS-2$
            // Back is ignored on this screen, so the close button is the on-screen way to leave
            // it.
            FlexibleActivity.this.finish();
        }
	}
}
