/*
 * Backs a floating toolbar: a singleton that records the host app's package and version, checks
 * whether a game-center app handles the strategy action, and turns toolbar clicks into analytics
 * events plus either an explicit intent to that app or a browser launch of a server-supplied URL.
 * startFloatWindow runs a background task that refills the shared FloatViewInfo list from the
 * server and then fetches a login token. When both succeed, the token is stored and the toolbar is
 * hidden and shown again. The query methods all read that same list, so they return false or null
 * until the task has filled it.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.AnalyticsDataHelper;
import com.lenovo.lsf.lenovoid.net.FloatViewInfo;
import com.lenovo.lsf.lenovoid.net.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatWindowCtrl {
    private static final String TAG = "FloatWindowCtrl";
    private static FloatWindowCtrl instance = null;

    /**
     * Lazily creates the one shared controller. It is synchronized so that two threads calling it
     * first cannot each build an instance.
     */
    public static synchronized FloatWindowCtrl getInstance() {
        if (instance == null) {
            instance = new FloatWindowCtrl();
        }
        return instance;
    }

    public enum COMMAND_TYPE {
        COMMAND_CHANGE_ACCOUNT,
        COMMAND_FORUM,
        COMMAND_GIFT,
        COMMAND_STRATEGY,
        COMMAND_CLOSE
    }

    /**
     * Login token from the last successful background task. It stays null until then, and
     * getItemUrl attaches it to an entry only when it is set.
     */
    private String gamest = null;
    /**
     * Realm id used both to fetch the toolbar URLs and to request the token in the background
     * task.
     */
    private final static String mGameCenterRid = "haowan.lenovo.com";

    /**
     * Fallback packages that checkGameCenter uses when more than one app answers the strategy
     * action: the phone build on phones and the pad build otherwise.
     */
    private static final String GAMECENTR_PAD = "com.lenovo.gameworld";
    private static final String GAMECENTR_PHONE = "com.lenovo.gameworldphone";

    /**
     * Explicit actions used to launch the game-center app. The strategy action also serves as the
     * probe for whether that app is installed.
     */
    private static final String GAMECENTER_ACTION_TYPE_STRATEGY = "com.lenovo.gamecenter.action.GAMESTRATEGY";
    private static final String GAMECENTER_ACTION_TYPE_GIFT = "com.lenovo.gamecenter.action.GIFTAREA";
    private static final String GAMECENTER_ACTION_TYPE_FORUM = "com.lenovo.gamecenter.action.BBS";

    private Context mContext = null;
    private boolean mbGetUrlFinish = false;
    private String mPackageName = null;
    private String mVersionName = null;
    private boolean mbPhoneDevice = false;
    private boolean mbExistGameCenter = false;
    private String mGameCenterPackageName;
    /**
     * Static, so it can be set before getInstance or init. It is handed to the account page when
     * the user switches accounts.
     */
    private static OnAuthenListener callback;
    private String mRid;

    /**
     * Copy-on-write, because the background task clears and refills this list while the UI thread
     * iterates it. Each iteration sees a snapshot and cannot throw
     * ConcurrentModificationException.
     */
    private List<FloatViewInfo> mFloatInfoList = new CopyOnWriteArrayList<FloatViewInfo>();

    /**
     * The context must be an Activity, or the cast throws ClassCastException. A failed package
     * lookup is swallowed and leaves mVersionName null, so the launch intents carry a null version
     * extra.
     */
    public void init(Context context, String rid) {
        mContext = context;
        mRid = rid;
        mbPhoneDevice = Utility.isPhoneDevice((Activity) context);

        try {
            mPackageName = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mPackageName, PackageManager.GET_SIGNATURES);
            if (info != null) {
                mVersionName = info.versionName;
            }
        } catch (Exception e) {
        }

        // The probe runs after mbPhoneDevice is set, because checkGameCenter reads it to choose
        // between the phone and pad packages.
        checkGameCenter();
    }

    public static void setCallback(OnAuthenListener callback2) {
        callback = callback2;
    }

    public void getGameCenterStData() {
    }

    /**
     * Each command logs its own analytics event before acting. The three content commands share
     * callGameCenter and differ only in the entry type they pass.
     */
    public void clickType(COMMAND_TYPE type) {
        LogUtil.d(TAG, "clickType==" + type);
        switch (type) {
            case COMMAND_CHANGE_ACCOUNT:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_swich");
                changeAccount();
                break;
            case COMMAND_FORUM:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_forum");
                callGameCenter(FloatViewInfo.GameCenterType.FORUM);
                break;
            case COMMAND_GIFT:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_gift");
                callGameCenter(FloatViewInfo.GameCenterType.GIFTPACKAGE);
                break;
            case COMMAND_STRATEGY:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_stratety");
                callGameCenter(FloatViewInfo.GameCenterType.STRATEGY);
                break;
            case COMMAND_CLOSE:
                AnalyticsDataHelper
                        .trackEvent("lenovoid_tool", "clk_tool_close");
                closeFloatWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Re-probes for the game-center app on every click, so an install or removal since init is
     * noticed. The entry's update flag is cleared before launching. Only the forum intent carries
     * the URL. Without the app, the URL opens in the default browser, and nothing happens if the
     * list has no entry of that type.
     */
    private void callGameCenter(FloatViewInfo.GameCenterType type) {
        checkGameCenter();

        setItemUpdate(type);

        String url = getItemUrl(type);
        if (mbExistGameCenter) {
            LogUtil.d(TAG, "game center  open url ");
            if (type == FloatViewInfo.GameCenterType.FORUM) {
                Intent intent = new Intent(GAMECENTER_ACTION_TYPE_FORUM);
                // Starts in its own task and clears any activities stacked above an existing
                // instance of the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(mGameCenterPackageName);
                intent.putExtra("EXTRA_SOURCE",
                        "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", mPackageName);
                // The version name, not a numeric code, is sent under this key.
                intent.putExtra("EXTRA_VERSION_CODE", mVersionName);

                if (url != null) {
                    intent.putExtra("EXTRA_BBS_URL", url);
                }

                mContext.startActivity(intent);

            } else if (type == FloatViewInfo.GameCenterType.GIFTPACKAGE) {
                Intent intent = new Intent(GAMECENTER_ACTION_TYPE_GIFT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(mGameCenterPackageName);
                intent.putExtra("EXTRA_SOURCE",
                        "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", mPackageName);
                intent.putExtra("EXTRA_VERSION_CODE", mVersionName);

                mContext.startActivity(intent);

            } else if (type == FloatViewInfo.GameCenterType.STRATEGY) {
                Intent intent = new Intent(GAMECENTER_ACTION_TYPE_STRATEGY);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(mGameCenterPackageName);
                intent.putExtra("EXTRA_SOURCE",
                        "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", mPackageName);
                intent.putExtra("EXTRA_VERSION_CODE", mVersionName);

                mContext.startActivity(intent);

            }
        } else {
            if (url != null) {
                LogUtil.d(TAG, "default browser open url ");
                Utility.startDefaultBrowser(mContext, url);
            }
        }
    }

    /**
     * Example: if both builds resolve the action, size is 2, so a phone picks the phone package;
     * with exactly one match, that app's own package is used. When nothing resolves, only the flag
     * is cleared and the package field keeps its last value.
     */
    private void checkGameCenter() {
        List<ResolveInfo> infolist = null;
        infolist = Utility.isExistBroadcaseAction(mContext, GAMECENTER_ACTION_TYPE_STRATEGY);
        if (infolist != null && infolist.size() > 0) {
            LogUtil.d(TAG, "game center exist ");
            mbExistGameCenter = true;

            if (infolist.size() == 1) {
                ResolveInfo info = infolist.get(0);
                mGameCenterPackageName = info.activityInfo.packageName;
            } else {
                //如果是phone和pad都安装了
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
     * Returns at once; the results are applied on the UI thread in onPostExecute.
     */
    public void startFloatWindow() {
        new GetLoggedStTask().execute();
    }

    public boolean isGetUrlFinish() {
        return mbGetUrlFinish;
    }

    /**
     * True once any entry has been fetched. onPostExecute re-shows the toolbar only when this
     * holds.
     */
    public boolean isShowFloatWindow() {
        return (mFloatInfoList.size() > 0);
    }

    /**
     * True if any entry is flagged as updated; an empty list gives false.
     */
    public boolean hasUpdate() {
        boolean rtv = false;
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                if (info.isUpdate() == true) {
                    rtv = true;
                    break;
                }
            }
        }

        return rtv;
    }

    public boolean hasItem(FloatViewInfo.GameCenterType type) {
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

    public boolean hasItemUpdate(FloatViewInfo.GameCenterType type) {
        boolean rtv = false;
        if (mFloatInfoList.size() > 0) {
            for (FloatViewInfo info : mFloatInfoList) {
                if ((info.getDataType() == type) && (info.isUpdate())) {
                    rtv = true;
                    break;
                }
            }
        }

        return rtv;
    }

    /**
     * Clears the flag only on the first entry of the given type; any later entry of the same type
     * keeps its flag.
     */
    private boolean setItemUpdate(FloatViewInfo.GameCenterType type) {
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
     * Stamps the first matching entry with the stored token when one exists, then returns its URL.
     * Returns null when no entry has that type, for example before the task has run.
     */
    public String getItemUrl(FloatViewInfo.GameCenterType type) {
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
        ToolBarManager.getInstance(mContext).hide();
    }

    /**
     * Hides the toolbar, then opens the account page with the realm from init and the static
     * callback.
     */
    public void changeAccount() {
        ToolBarManager.getInstance(mContext).hide();
        UserAuthManager.getInstance().showAccountPage(mContext, mRid, callback);
    }

    private class GetLoggedStTask extends AsyncTask<String, Boolean, Boolean> {
        private String loginSt;

        protected Boolean doInBackground(String... params) {
            LogUtil.d("get GetLoggedStTask started");

            boolean rst = false;

            if (mGameCenterRid != null) {
                // Cleared before the server call so that no entries from a previous run are kept.
                // UI-thread readers may briefly see an empty list.
                mFloatInfoList.clear();
                if (LenovoIdServerApi.getGameCenterUrl(mContext, mGameCenterRid, mPackageName,
                        mFloatInfoList) == true) {
                    // The token is requested only after the URL fetch succeeds. A null token makes
                    // the task report failure, although the list stays filled.
                    String st = UserAuthManager.getInstance().
                            getStData(mContext, mGameCenterRid, true, null, null);

                    if (st != null) {
                        loginSt = st;
                        rst = true;
                    }
                }
            }

            return rst;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only on success is the token stored and the toolbar cycled, and only when the list
            // is non-empty. Exceptions here are swallowed.
            if (result && loginSt != null) {
                gamest = loginSt;
                try {
                    if (FloatWindowCtrl.getInstance().isShowFloatWindow()) {
                        ToolBarManager.getInstance(mContext).hide();
                        ToolBarManager.getInstance(mContext).show();
                    }

                } catch (Exception e) {
                }
            }
        }
    }

}
