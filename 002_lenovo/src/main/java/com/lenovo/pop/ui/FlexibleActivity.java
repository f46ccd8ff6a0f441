/*
 * Shows a full-screen popup whose content depends on the "adId" intent extra. For "5" or "7" it
 * shows a grid of app items parsed from stored data, or a default image, plus a quit button. For
 * other ids it shows an image from the "imageSrc" file path or a bundled default, and labels the
 * action button from the record's j() value. onCreate reads the extras and the record returned by
 * h.a(context).a(adid), initViews builds the views, and onClick and onBackPressed act on the same
 * fields. Results go to one static OnAuthenListener; while it is null, callbacks are skipped.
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
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.pop.a.b;
import com.lenovo.pop.a.c;
import com.lenovo.pop.a.h;
import com.lenovo.pop.analytics.a;
import com.lenovo.pop.b.f;
import com.lenovo.pop.user.UserInfoManager;
import com.lenovo.pop.utility.LestoreInfo;
import com.lenovo.pop.utility.ResourceProxy;
import com.lenovo.pop.utility.Utility;

import java.io.File;
import java.util.List;

public class FlexibleActivity extends Activity implements OnClickListener {
    private static final String TAG = "FlexibleActivity";
    private ImageView mCha;
    private ImageView mIv;
    private FrameLayout tuwen;
    private LinearLayout layoutWatch;
    private RelativeLayout layoutTitle;
    private TextView titleText;
    private Button mCloseBtn;
    private String mImagePath;
    private String mUrl;
    Context context;
    /**
     * Starts true and is cleared only when a bitmap file decodes successfully; setDefaultbm sets
     * it back to true, and onClick's "2" branch reads it.
     */
    boolean bShowDefaultPhoto = true;
    /**
     * Static, so the listener set through setLisener is shared by every instance and outlives each
     * activity; null means no callbacks are sent.
     */
    private static OnAuthenListener mLisener;
    private ImageView mTu;
    private TextView mQuiteTv;
    protected boolean mRequestNewAccount = true;
    /**
     * Overwritten in onCreate by the "adId" extra, which is null when the extra is absent; null
     * matches none of the string comparisons, so it takes the else branches everywhere.
     */
    String adid = "2";
    private boolean forceShow;
    // 用户退出时的grid bengin
    private GridView mGridView;
    /**
     * Filled from mData by f.a, only for ids "5" and "7"; the grid is shown only when this list is
     * non-null and non-empty.
     */
    private List<com.lenovo.pop.a.a> mDataList;
    private AppsGridAdapter mAdapter;
    private  b advertiseInfo;
    private String mData ;
    private String loginadtype;
    private String mAppAdwordId;
    private String mvbActivityId;
    // 用户退出时的grid end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A non-null saved state means the system is recreating the activity; it finishes at once
        // instead of rebuilding the popup.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // The translucent status bar flag only exists from API 19 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Touches outside the window do not dismiss it, so the popup closes only through its
        // buttons or back, which are the paths that notify the listener.
        setFinishOnTouchOutside(false);
        // Must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mLoginView = LayoutInflater.from(this)
                .inflate(ResourceProxy.getLayout(context, "com_lenovo_lsf_activity_flexible"), null);
        setContentView(mLoginView);
        Intent intent = getIntent();
        adid = intent.getStringExtra("adId");
        mImagePath = intent.getStringExtra("imageSrc");
        forceShow = intent.getBooleanExtra("forceShow", false);
        // If h.a returns null or holds no record for adid, mUrl, mData, mAppAdwordId and
        // mvbActivityId stay null; later code guards with isEmpty and null checks on
        // advertiseInfo.
        c mInstance = h.a(context);
        if (mInstance != null) {
            advertiseInfo = mInstance.a(adid);
            if (advertiseInfo != null) {
                mUrl = advertiseInfo.f();
                mData = advertiseInfo.i();
                mAppAdwordId = advertiseInfo.l();
                mvbActivityId = advertiseInfo.m();
            }
        }
        Log.d("advsertise", "adid=======" + adid + "=forceShow=" + forceShow);
        Log.d("advsertise", "mImagePath=======" + mImagePath + "=mUrl=" + mUrl + "=data=" + mData);
        // initViews depends on adid, mImagePath, mData and advertiseInfo being set above.
        initViews();

        a.a("gamesdk_activity", "pop_login_activity_show");
    }

    /**
     * Replaces any earlier listener for all later popups, because the field is static.
     */
    public static void setLisener(OnAuthenListener lisener) {
        mLisener = lisener;
    }

    private void initViews() {
        // Views are found by resource name through ResourceProxy, not by generated R ids.
        layoutTitle = (RelativeLayout) findViewById(ResourceProxy.getIdentifier(this, "id", "common_title_layout"));
        mCha = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_cha"));
        mCha.setOnClickListener(this);
        tuwen = (FrameLayout) findViewById(ResourceProxy.getIdentifier(this, "id", "tuwen"));
        mTu = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_tu"));

        mCloseBtn = (Button) findViewById(ResourceProxy.getResource(this, "id", "btn_close"));
        mCloseBtn.setOnClickListener(this);
        layoutWatch = (LinearLayout) findViewById(ResourceProxy.getIdentifier(this, "id", "layout_btn_watch"));
        // 用户退出时 的确认 退出按钮
        mQuiteTv = (TextView) findViewById(ResourceProxy.getResource(this, "id", "btn_close_quit"));
        mQuiteTv.setOnClickListener(this);

        // For "5" or "7": the grid appears when mData parses to a non-empty list; otherwise the
        // advertise image shows the default drawable and the watch layout is hidden.
        if ("5".equals(adid) || "7".equals(adid)) {
            if (!TextUtils.isEmpty(mData)) {
                mDataList = f.a(mData);
                if (mDataList != null && mDataList.size() > 0) {
                    mGridView = (GridView) findViewById(ResourceProxy.getResource(this, "id", "applist"));
                    mGridView.setVisibility(View.VISIBLE);
                    Log.d(TAG, "oncreate mDataList " + mDataList.size());
                    mAdapter = new AppsGridAdapter(this, mDataList);
                    mGridView.setAdapter(mAdapter);
                    layoutWatch.setVisibility(View.VISIBLE);
                    a.a("gamesdk_activity", "pop_quit_activity_show_new");
                } else {
                    mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
                    mIv.setVisibility(View.VISIBLE);
                    layoutWatch.setVisibility(View.GONE);
                    // setDefaultbm writes to mIv, so mIv must be assigned first, as done just
                    // above.
                    setDefaultbm(adid);
                }
            } else {
                mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
                mIv.setVisibility(View.VISIBLE);
                layoutWatch.setVisibility(View.GONE);
                setDefaultbm(adid);
            }

            // The quit text is set in both the grid and the default-image cases.
            mQuiteTv.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_quit_text"));

        } else {
            mIv = (ImageView) findViewById(ResourceProxy.getResource(this, "id", "iv_advertise"));
            mIv.setVisibility(View.VISIBLE);
            // Any exception while loading the image falls back to the default picture and calls
            // a(false) on the stored record for this adid.
            try {
                if (mIv != null) {
                    if (!TextUtils.isEmpty(mImagePath)) {
                        // Fallback order: an empty path, a missing file or an undecodable file
                        // each end in setDefaultbm; only a decoded bitmap clears
                        // bShowDefaultPhoto.
                        if (new File(mImagePath).exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
                            if (bitmap != null) {
                                bShowDefaultPhoto = false;
                                mIv.setImageBitmap(bitmap);
                            } else {
                                // 显示默认图片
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
                c mInstance = h.a(this);
                if (mInstance != null) {
                    b info = mInstance.a(adid);
                    if (info != null) {
                        info.a(false);
                    }
                }
                Log.d(TAG, "advertise flexiable activity exception" + e);
            }
            Log.d(TAG, "advertise login bShowDefaultPhoto " + bShowDefaultPhoto);
            // This first setting shows the button only for a decoded image; the j() checks below
            // can override it.
            if (!bShowDefaultPhoto) {
                mCloseBtn.setVisibility(View.VISIBLE);
            } else {
                mCloseBtn.setVisibility(View.GONE);
            }

            // j()==0 shows the button with the watch text only when mUrl is non-empty and a real
            // image is shown. For example, mUrl "example.com" with a decoded file gives a visible
            // button, and an empty mUrl hides it. j()==1 or 2 always shows the button, even over
            // the default image. A null record or any other j() keeps the visibility set above.
            if (advertiseInfo != null && 0 == advertiseInfo.j()) {
                if (TextUtils.isEmpty(mUrl) || bShowDefaultPhoto) {
                    mCloseBtn.setVisibility(View.GONE);
                } else {
                    mCloseBtn.setVisibility(View.VISIBLE);
                    mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_lsf_watch_text"));
                }
                a.a("gamesdk_activity", "pop_login_photo");
            } else if (advertiseInfo != null && 1 == advertiseInfo.j()) {
                mCloseBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_vb"));
                a.a("gamesdk_activity", "pop_login_vcoin");
            } else if (advertiseInfo != null && 2 == advertiseInfo.j()) {
                mCloseBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setText(ResourceProxy.getResource(context, "string", "com_lenovo_pop_vb_get_active"));
                a.a("gamesdk_activity", "pop_login_active");
            }
        }
    }

    /**
     * 设置图片和关闭广告button
     */

    private void setDefaultbm(String adid) {
        // Marks the default picture as shown, picks the drawable by adid and hides the button. The
        // j() block in initViews runs afterwards and can show the button again.
        bShowDefaultPhoto = true;
        if ("5".equals(adid)|| "7".equals(adid)) {
            a.a("gamesdk_activity", "pop_quit_activity_show_default");
            mIv.setImageResource(ResourceProxy.getResource(context, "drawable", "com_lenovo_lsf_quit_default"));
        } else {
            a.a("gamesdk_activity", "pop_login_activity_show_default");
            mIv.setImageResource(ResourceProxy.getResource(context, "drawable", "com_lenovo_lsf_activity_login"));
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

    @Override
    public void onClick(View view) {
        // Each id is resolved by name on every click and compared with the tapped view's id.
        int viewId = view.getId();
        if (viewId == ResourceProxy.getResource(this, "id", "btn_close")) {

            Log.d(TAG, "onClick button =" + adid);
            if (mLisener != null) {
                // Sent for every adid, including "5" and "7", before any branch runs.
                mLisener.onFinished(true, "MSG_USER_OPEN_POP");
            }

            if ("6".equals(adid)) {
                try {
                    a.a("gamesdk_activity", "pop_login_click_photo_single");
                    Log.d(TAG, "url =" + mUrl);
                    String newUrl = mUrl;
                    if (!newUrl.toLowerCase().startsWith("http")) {
                        newUrl = "http://" + newUrl;
                    }
                    Intent launchAppintent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    startActivity(launchAppintent);
                    finish();
                } catch (Exception e) {
                    Log.d(TAG, "advertise flexiable activity open url exception" + e);
                }
            } else if ("2".equals(adid)) {
                // finish() only requests closing, so the j() checks below still run.
                if (bShowDefaultPhoto) {
                    finish();
                }
                if (advertiseInfo != null && 0 == advertiseInfo.j()) {
                    try {
                        a.a("gamesdk_activity", "pop_login_click_photo");
                        Log.d(TAG, "url =" + mUrl);
                        String newUrl = mUrl;
                        if (!newUrl.toLowerCase().startsWith("http")) {
                            newUrl = "http://" + newUrl;
                        }
                        Intent launchAppintent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                        startActivity(launchAppintent);
                        finish();
                    } catch (Exception e) {
                        Log.d(TAG, "advertise flexiable activity open url exception" + e);
                    }
                } else if (advertiseInfo != null && 1 == advertiseInfo.j()) {
                    Log.d(TAG, "userid =" + UserInfoManager.getInstance().getUserID());
                    Log.d(TAG, "username =" + UserInfoManager.getInstance().getUserName());
                    Log.d(TAG, "VCoinCode =" + advertiseInfo.k());
                    a.a("gamesdk_activity", "pop_login_click_vcoin");
                    // Passes the app id, the user's getSt() value, mAppAdwordId, mvbActivityId and
                    // the listener to f.a, then finishes right after that call returns.
                    com.lenovo.pop.a.f.a(context, Utility.getAppID(context), UserInfoManager.getInstance().getSt(),
                            mAppAdwordId, mvbActivityId, mLisener);
                    finish();
                } else if (advertiseInfo != null && 2 == advertiseInfo.j()) {
                    // This overload returns a string. Null or empty shows the failure toast; any
                    // other value is copied to the clipboard. The popup finishes in both cases.
                    String activeCode = com.lenovo.pop.a.f.a(context, Utility.getAppID(context),
                            UserInfoManager.getInstance().getSt(), mAppAdwordId, mLisener);
                    if (TextUtils.isEmpty(activeCode)) {
                        a.a("gamesdk_activity", "pop_login_click_active_fail");
                        Toast.makeText(FlexibleActivity.this,
                                ResourceProxy.getResource(context, "string", "com_lenovo_pop_active_get_faile"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        a.a("gamesdk_activity", "pop_login_click_active_success");
                        // The cast works because android.content.ClipboardManager extends
                        // android.text.ClipboardManager.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(activeCode); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                        Toast.makeText(FlexibleActivity.this,
                                ResourceProxy.getResource(context, "string", "com_lenovo_pop_active_get_success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            } else if ("5".equals(adid) || "7".equals(adid)) {
                a.a("gamesdk_activity", "pop_quit_activity_close");
                finish();
            }
        } else if (viewId == ResourceProxy.getResource(this, "id", "iv_cha")) {
            Log.d(TAG, "onClick close =" + adid);
            if ("5".equals(adid) || "7".equals(adid)) {
                a.a("gamesdk_activity", "pop_login_activity_close");
            } else {
                a.a("gamesdk_activity", "pop_quit_activity_close");
            }
            // Ids "5" and "7" always close on the X. For other ids, the popup closes only when a
            // listener is set; with none set, the tap sends the event tag and nothing else
            // happens.
            if ("5".equals(adid) || "7".equals(adid)) {
                finish();
            } else if (mLisener != null) {
                mLisener.onFinished(true, "MSG_USER_CLOSE_POP");
                finish();
            }
        } else if (viewId == ResourceProxy.getResource(this, "id", "btn_close_quit")) {
            // The quit button reports the same "MSG_USER_OPEN_POP" message as btn_close and always
            // finishes.
            if (mLisener != null) {
                mLisener.onFinished(true, "MSG_USER_OPEN_POP");
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is the only path that reports false to the listener.
        if (mLisener != null) {
            mLisener.onFinished(false, "MSG_USER_BACK_POP");
        }
        a.a("gamesdk_activity", "pop_login_activity_back");
        // The default back handling finishes the activity.
        super.onBackPressed();
    }

    // 用户退出时的grid begin
    class AppsGridAdapter extends BaseAdapter {
        private final List<com.lenovo.pop.a.a> mItems;

        private Context mContext;

        public AppsGridAdapter(Context mContext, List<com.lenovo.pop.a.a> items) {
            this.mItems = items;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the list element; getView reads mItems directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and inflation happens only when none is passed in.
            if (convertView == null) {

                convertView = View.inflate(mContext, ResourceProxy.getResource(mContext, "layout",
                        "introduce_one_key_download_grid_item"), null);

            }
            TextView categoryLabel = (TextView) convertView
                    .findViewById(ResourceProxy.getResource(mContext, "id", "category_label"));
            ImageView categoryIcon = (ImageView) convertView
                    .findViewById(ResourceProxy.getResource(mContext, "id", "category_icon"));
            final com.lenovo.pop.a.a game = mItems.get(position);
            // The icon file name comes from adid and position. For example, adid "5" at position 2
            // gives external storage, then the package name, then "5_2.png". If the file is
            // missing or fails to decode, a recycled view keeps its previous icon.
            String mpath = Environment.getExternalStorageDirectory() + File.separator + FlexibleActivity.this.context.getPackageName() + File.separator
                    + FlexibleActivity.this.adid + "_" + position + ".png";
            if (!TextUtils.isEmpty(mpath)) {
                if (new File(mpath).exists()) {
                     Bitmap bitmap = BitmapFactory.decodeFile(mpath);
                     if (bitmap != null) {
                     // Writes the outer activity's flag, which onClick reads.
                     FlexibleActivity.this.bShowDefaultPhoto = false;
                     categoryIcon.setImageBitmap(bitmap);
                     } }
            }
            categoryLabel.setText(game.b);
            // The tag holds the position; the click handler uses the captured game instead.
            convertView.setTag(position);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each tap passes the item's c and a fields to LestoreInfo.startDownload. No
                    // listener is notified and the popup stays open.
                    LestoreInfo.startDownload(game.c, game.a, FlexibleActivity.this.context);

                }
            });
            return convertView;
        }
    }
    // 用户退出时的grid end
}
