/*
 * Drives the floating toolbar that a host app shows over its game. A lazily created singleton
 * stores the host package, version name and device kind when init is called. It probes which
 * installed app answers the strategy action, and holds a concurrent list of per-category entries
 * that startFloatWindow refills on a background task. When that task gets both the entries and a
 * login ticket, it keeps the ticket and redraws the toolbar if any entry exists. Button presses go
 * through clickType, which logs an analytics event and then switches account, dismisses the
 * toolbar, or opens a category in the installed app or else in the default browser. init must run
 * before any other call, since every path uses the stored context.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.net.FloatViewInfo;
import com.lenovo.lsf.lenovoid.net.FloatViewInfo.GameCenterType;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * support lenovo game center floatWindow
 * 
 */
public class FloatWindowCtrl {
    /**
     * The one shared instance. Because all state lives on it, a second init overwrites the first
     * caller's context and realm.
     */
    private static FloatWindowCtrl instance = null;
    /**
     * Ticket kept by GetGameStTask. It stays null until a fetch succeeds, and getItemUrl attaches
     * it to an entry only when it is non-null.
     */
    private String                 gamest   = null;                    // game center st data
    private final static String    TAG                               = "FloatWindowCtrl";
    /**
     * Realm passed to both the URL request and the ticket request in GetGameStTask.
     */
    private final static String    mGameCenterRid                    = "haowan.lenovo.com";

    /**
     * Fallback targets used by checkGameCenter only when more than one app answers the probe
     * action; mbPhoneDevice picks between them.
     */
    private final static String    GAMECENTR_PAD                     = "com.lenovo.gameworld";
    private final static String    GAMECENTR_PHONE                   = "com.lenovo.gameworldphone";

    private final static String    GAMECENTER_ACTION_TYPE_STRATEGY   = "com.lenovo.gamecenter.action.GAMESTRATEGY";
    private final static String    GAMECENTER_ACTION_TYPE_GIFT       = "com.lenovo.gamecenter.action.GIFTAREA";
    private final static String    GAMECENTER_ACTION_TYPE_FORUM      = "com.lenovo.gamecenter.action.BBS";
    private Context                mContext                  = null;
    private boolean                mbGetUrlFinish = false;
    private String                 mPackageName              = null;
    private String                 mVersionName              = null;
    /**
     * Set once in init. It matters only when several apps match the probe.
     */
    private boolean                mbPhoneDevice             = false;
    private boolean                mbExistGameCenter         = false;
    private String                 mGameCenterPackageName;
    /**
     * Static, so a single listener is shared by every changeAccount call, whichever context init
     * last stored.
     */
    private static LenovoIDApi.OnAuthenListener callback;
    private String mRid;
    /**
     * Copy-on-write lets the UI thread iterate this list while the background task clears and
     * refills it, without ConcurrentModificationException.
     */
    private List<FloatViewInfo>    mFloatInfoList            = new CopyOnWriteArrayList<FloatViewInfo>();

    /**
     * the command from floatWindow button
     * 
     */
    public enum COMMAND_TYPE {
        COMMAND_CHANGE_ACCOUNT, // change user
        COMMAND_FORUM, // forum
        COMMAND_GIFT, // gift
        COMMAND_STRATEGY, // strategy
        COMMAND_CLOSE // close float window
    }

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized FloatWindowCtrl getInstance() {
        if (instance == null) {
            instance = new FloatWindowCtrl();
        }
        return instance;
    }

    public void init(Context context, String rid) {
        mContext = context;
        mRid = rid;
        // The cast makes an Activity a precondition: any other Context throws ClassCastException
        // here, after mContext and mRid are already stored.
        mbPhoneDevice = Utility.isPhoneDevice((Activity) context);
        // Any lookup failure is swallowed and leaves mVersionName null, which then goes into the
        // launch intents as a null extra.
        try {
            mPackageName = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(mPackageName,
                    PackageManager.GET_SIGNATURES);
            if (pkgInfo != null) {
                mVersionName = pkgInfo.versionName;
            }
        } catch (Exception e) {
        }

        // Runs again on every category click in callGameCenter, so the target reflects the apps
        // installed at click time.
        checkGameCenter();
    }

    public static void setCallback (LenovoIDApi.OnAuthenListener callback) {
        FloatWindowCtrl.callback = callback;
    }
    /**
     * when click one floatWindow button
     * 
     * @param type
     */
    public void clickType(COMMAND_TYPE type) {
        // Each branch records its analytics event before it acts, so the event is logged even when
        // the action itself fails.
        LogUtil.d(TAG, "clickType==" + type);
        switch (type) {
            case COMMAND_CHANGE_ACCOUNT:
                AnalyticsDataHelper.trackEvent("lenovoid_tool",
                        "clk_tool_swich");
                changeAccount();

                break;
            case COMMAND_FORUM:
                AnalyticsDataHelper.trackEvent("lenovoid_tool",
                        "clk_tool_forum");
                callGameCenter(GameCenterType.FORUM);
                break;
            case COMMAND_GIFT:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_gift");
                callGameCenter(GameCenterType.GIFTPACKAGE);
                break;
            case COMMAND_STRATEGY:
                AnalyticsDataHelper.trackEvent("lenovoid_tool",
                        "clk_tool_stratety");
                callGameCenter(GameCenterType.STRATEGY);
                break;
            case COMMAND_CLOSE:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_close");
                closeFloatWindow();
                break;
        }/* end switch */
    }

    /**
     * Steps in order: refresh the install state, clear the category's update flag, then look up
     * its URL, which also attaches the ticket. With a matching app installed, an intent addressed
     * to that package carries the source, host package and version; only the forum intent also
     * carries the URL.
     */
    private void callGameCenter(GameCenterType type) {
        checkGameCenter();

        setItemUpdate(type);

        String url = getItemUrl(type);
        if (mbExistGameCenter) {
            LogUtil.d(TAG, "game center  open url ");
            if (type == GameCenterType.FORUM) {
                Intent intent = new Intent("com.lenovo.gamecenter.action.BBS");
                intent.setFlags(0x20);
                // Restricting delivery to one package means only the chosen app gets the intent
                // when both the phone and pad apps are installed.
                intent.setPackage(mGameCenterPackageName);
                intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", mPackageName);
                intent.putExtra("EXTRA_VERSION_CODE", mVersionName);
                // With no fetched forum entry, the intent is sent without a URL extra.
                if (url != null) {
                    intent.putExtra("EXTRA_BBS_URL", url);
                }
                mContext.startActivity(intent);
            } else if (type == GameCenterType.GIFTPACKAGE) {
                Intent intent = new Intent(
                        "com.lenovo.gamecenter.action.GIFTAREA");
                intent.setFlags(0x20);
                intent.setPackage(mGameCenterPackageName);
                intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", mPackageName);
                intent.putExtra("EXTRA_VERSION_CODE", mVersionName);
                mContext.startActivity(intent);
            } else if (type == GameCenterType.STRATEGY) {
                Intent intent = new Intent(
                        "com.lenovo.gamecenter.action.GAMESTRATEGY");
                intent.setFlags(0x20);
                intent.setPackage(mGameCenterPackageName);
                intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", mPackageName);
                intent.putExtra("EXTRA_VERSION_CODE", mVersionName);
                mContext.startActivity(intent);
            }
        } else {
            // With no app installed and no fetched entry of this type, the click does nothing.
            if (url != null) {
                LogUtil.d(TAG, "default browser open url ");
                Utility.startDefaultBrowser(mContext, url);
            }

        }
    }

    /**
     * The strategy action alone decides this for all three categories. One match gives its
     * package; several fall back to the fixed name for the device kind; none clears the flag but
     * leaves mGameCenterPackageName at its earlier value.
     */
    private void checkGameCenter() {
        List<ResolveInfo> infolist = Utility.isExistBroadcaseAction(mContext,
                GAMECENTER_ACTION_TYPE_STRATEGY);
        if (infolist != null && infolist.size() > 0) {
            LogUtil.d(TAG, "game center exist ");
            mbExistGameCenter = true;
            if (infolist.size() == 1) {
                ResolveInfo info = infolist.get(0);
                mGameCenterPackageName = info.activityInfo.packageName;
            } else {
                if (mbPhoneDevice) {
                    mGameCenterPackageName = GAMECENTR_PHONE;
                } else {
                    mGameCenterPackageName = GAMECENTR_PAD;
                }
            }
        } else {
            mbExistGameCenter = false;
        }
    }

    /**
     * get floatwindow data from server
     */
    public void startFloatWindow() {
        // Returns at once. The list is cleared when the task starts, so isShowFloatWindow reports
        // false until the request refills it.
        new GetGameStTask().execute();
    }
    
    /**
     * get the flag of whether get the url info
     * @return
     */
    public boolean isGetUrlFinish(){
        return mbGetUrlFinish;
    }

    /**
     * get the float window show flag
     * @return
     */
    public boolean isShowFloatWindow() {
        return (mFloatInfoList.size() > 0);
    }

    /**
     * get the float window update flag
     * @return
     */
    public boolean hasUpdate() {
        // True when any entry, of any category, still has its update flag set.
        boolean rtv = false;
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                if (info.isUpdate()) {
                    rtv = true;
                    break;
                }
            }
        }
        return rtv;
    }

    /**
     * get if have some content data of classify
     * @param type
     * @return
     */
    public boolean hasItem(GameCenterType type) {
        boolean rtv = false;
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                if (info.getDataType() == type) {
                    rtv = true;
                    break;
                }
            }
        }
        return rtv;
    }

    /**
     * get if have some update content data of classify
     * @param type
     * @return
     */
    public boolean hasItemUpdate(GameCenterType type) {
        boolean rtv = false;
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                // Needs an entry that both matches the category and is flagged; an unflagged match
                // does not count.
                if (info.getDataType() == type && info.isUpdate()) {
                    rtv = true;
                    break;
                }
            }
        }
        return rtv;
    }

    /**
     * Clears the flag on the first entry of the category only; later entries of the same category
     * keep theirs.
     */
    private boolean setItemUpdate(GameCenterType type) {
        boolean rtv = false;
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                if (info.getDataType() == type) {
                    info.setUpate(false);
                    break;
                }
            }
        }
        return rtv;
    }

    /**
     * get the url of classify
     * @param type
     * @return
     */
    public String getItemUrl(GameCenterType type) {
        // Finds the first entry of the category and, when a ticket is held, stores it on that
        // entry before reading the URL. Returns null for an empty list or no match.
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                if (info.getDataType() == type) {
                    if (gamest != null) {
                        info.setStData(gamest);
                    }
                    return info.getUrl();
                }
            }
        }
        return null;
    }

    private void closeFloatWindow() {
        ToolBarManager.getToolBar(mContext).dismiss();
    }

    /**
     * change user account
     */
    public void changeAccount() {
        // Dismisses the toolbar before opening the account page, using the realm from init and the
        // static listener.
        ToolBarManager.getToolBar(mContext).dismiss();
        UserAuthManager.getInstance().showAccountPage(mContext, mRid, callback);
    }

    /**
     * get game st data asynchronously
     * 
     */
    private class GetGameStTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("get GetLoggedStTask started");
            if (mGameCenterRid != null) {
                // Cleared first so entries from an earlier fetch never survive a new one.
                mFloatInfoList.clear();
                if (!LenovoIdServerApi.getGameCenterUrl(mContext,
                        mGameCenterRid, mPackageName, mFloatInfoList)) {
                    return false; // request error,not show
                }
                Bundle option = null;
                String st = UserAuthManager.getInstance().getStData(mContext,
                        mGameCenterRid, true, null, option);
                if (st != null) {
                    loginSt = st;
                    return true;
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // On failure gamest keeps its earlier value and the toolbar is left as it was.
            if (result && loginSt != null) {
                gamest = loginSt;
                if (FloatWindowCtrl.getInstance().isShowFloatWindow()) {
                    // Dismissing and then showing makes the toolbar appear anew after the list has
                    // been refilled.
                    ToolBarManager.getToolBar(mContext).dismiss();
                    ToolBarManager.getToolBar(mContext).show();
                }
            }
        }
    }

    
    public void getGameCenterStData(){

    }


}
