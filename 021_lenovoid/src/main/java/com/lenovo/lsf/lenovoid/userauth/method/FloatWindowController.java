/*
 * Singleton behind the game toolbar that keeps the host app's context, app id, package and
 * version, a list of CenterEntry items and a token, and turns toolbar commands into actions.
 * FetchLoginStateTask fills the list and the token; getUrl and openCenter read them to build a
 * section URL. That URL opens in the game center app when an app answers its actions, and
 * otherwise in the default browser. init must run before any other method, because every path uses
 * context.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.net.CenterEntry;
import com.lenovo.lsf.lenovoid.net.CenterType;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatWindowController {
    /**
     * Created lazily by getInstance and never reset, so fields persist across init calls.
     */
    private static FloatWindowController instance = null;
    /**
     * Static and set by setListener; changeAccount passes it on, and it is null if setListener was
     * never called.
     */
    private static OnAuthenListener listener;
    private String appId;
    /**
     * Written by FetchLoginStateTask after a successful fetch and copied into an entry by getUrl;
     * while it is null, entries keep whatever token they already had.
     */
    String token = null;
    Context context = null;
    /**
     * Raw list of CenterEntry that FetchLoginStateTask clears and refills; when it is empty, the
     * lookups below return false or null.
     */
    List infoList = new ArrayList();
    private boolean showing = false;
    String packageName = null;
    private String versionName = null;
    private boolean isPhoneDevice = false;
    /**
     * Refreshed by checkGameCenter on init and before each openCenter call.
     */
    private boolean gameCenterInstalled = false;
    /**
     * Package the game center intents are pinned to; checkGameCenter chooses it.
     */
    private String gameCenterPackage;

    /**
     * Synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized FloatWindowController getInstance() {
        FloatWindowController floatWindowController;
        synchronized (FloatWindowController.class) {
            if (instance == null) {
                instance = new FloatWindowController();
            }
            floatWindowController = instance;
        }
        return floatWindowController;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // The context is cast to Activity here, so init needs an Activity; any other Context
        // throws ClassCastException.
        this.isPhoneDevice = Utility.isPhoneDevice((Activity) context);
        try {
            this.packageName = this.context.getPackageName();
            // Flag 64 is PackageManager.GET_SIGNATURES, but only versionName is read; if the
            // lookup fails, versionName keeps its earlier value, null at first, and the intents
            // send that as their version extra.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.packageName, 64);
            if (packageInfo != null) {
                this.versionName = packageInfo.versionName;
            }
        } catch (Exception e2) {
        }
        checkGameCenter();
    }

    public static void setListener(OnAuthenListener listener) {
        FloatWindowController.listener = listener;
    }

    /**
     * Every command is logged as an analytics event before it is acted on; a null command throws
     * NullPointerException at the switch.
     */
    public void handleClick(FloatCommand clickType) {
        LogUtil.d("FloatWindowCtrl", "clickType==" + clickType);
        switch (clickType) {
            case COMMAND_CHANGE_ACCOUNT:
                EventTracker.trackEvent("lenovoid_tool", "clk_tool_swich");
                this.changeAccount();
                return;
            case COMMAND_FORUM:
                EventTracker.trackEvent("lenovoid_tool", "clk_tool_forum");
                this.openCenter(CenterType.FORUM);
                return;
            case COMMAND_GIFT:
                EventTracker.trackEvent("lenovoid_tool", "clk_tool_gift");
                this.openCenter(CenterType.GIFTPACKAGE);
                return;
            case COMMAND_STRATEGY:
                EventTracker.trackEvent("lenovoid_tool", "clk_tool_stratety");
                this.openCenter(CenterType.STRATEGY);
                return;
            case COMMAND_CLOSE:
                EventTracker.trackEvent("lenovoid_tool", "clk_tool_close");
                closeToolBar();
                return;
            default:
                return;
        }
    }

    // Opens the section in the game center app if installed, else in the default browser
    private void openCenter(CenterType centerType) {
        // Checked again on each click, so a game center installed or removed since init is
        // noticed.
        checkGameCenter();
        // Clears the new flag on this type's entry before the URL is built, so isLoggedIn for this
        // type reports false afterwards.
        markLoggedOut(centerType);
        // Built before the app is tried, so it can serve as the browser fallback; it is null when
        // no entry of this type exists, and then only the app can be tried.
        String url = getUrl(centerType);
        if (this.gameCenterInstalled) {
            LogUtil.d("FloatWindowCtrl", "game center  open url ");
            if (centerType == CenterType.FORUM) {
                Intent intent = new Intent("com.lenovo.gamecenter.action.BBS");
                // 335544320 is 0x14000000, FLAG_ACTIVITY_NEW_TASK combined with
                // FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(335544320);
                intent.setPackage(this.gameCenterPackage);
                intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                intent.putExtra("EXTRA_PACKAGE_NAME", this.packageName);
                intent.putExtra("EXTRA_VERSION_CODE", this.versionName);
                // Only the forum intent carries the URL; the gift and strategy intents below send
                // the package and version alone.
                if (url != null) {
                    intent.putExtra("EXTRA_BBS_URL", url);
                }
                try {
                    this.context.startActivity(intent);
                    return;
                } catch (Exception e2) {
                    if (url != null) {
                        LogUtil.d("FloatWindowCtrl", "default browser open url ");
                        Utility.startDefaultBrowser(this.context, url);
                        return;
                    }
                    return;
                }
            } else if (centerType == CenterType.GIFTPACKAGE) {
                Intent intent2 = new Intent("com.lenovo.gamecenter.action.GIFTAREA");
                intent2.setFlags(335544320);
                intent2.setPackage(this.gameCenterPackage);
                intent2.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                intent2.putExtra("EXTRA_PACKAGE_NAME", this.packageName);
                intent2.putExtra("EXTRA_VERSION_CODE", this.versionName);
                try {
                    this.context.startActivity(intent2);
                    return;
                } catch (Exception e3) {
                    if (url != null) {
                        LogUtil.d("FloatWindowCtrl", "default browser open url ");
                        Utility.startDefaultBrowser(this.context, url);
                        return;
                    }
                    return;
                }
            } else if (centerType == CenterType.STRATEGY) {
                Intent intent3 = new Intent("com.lenovo.gamecenter.action.GAMESTRATEGY");
                intent3.setFlags(335544320);
                intent3.setPackage(this.gameCenterPackage);
                intent3.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                intent3.putExtra("EXTRA_PACKAGE_NAME", this.packageName);
                intent3.putExtra("EXTRA_VERSION_CODE", this.versionName);
                try {
                    this.context.startActivity(intent3);
                    return;
                } catch (Exception e4) {
                    if (url != null) {
                        LogUtil.d("FloatWindowCtrl", "default browser open url ");
                        Utility.startDefaultBrowser(this.context, url);
                        return;
                    }
                    return;
                }
            } else {
                return;
            }
        } else if (url != null) {
            LogUtil.d("FloatWindowCtrl", "default browser open url ");
            Utility.startDefaultBrowser(this.context, url);
        }
    }

    private void checkGameCenter() {
        // Probes for handlers of the strategy action only, and that result also decides where the
        // forum and gift intents go.
        List existBroadcaseAction = Utility.isExistBroadcaseAction(this.context, "com.lenovo.gamecenter.action.GAMESTRATEGY");
        if (existBroadcaseAction != null && existBroadcaseAction.size() > 0) {
            LogUtil.d("FloatWindowCtrl", "game center exist infolist.size()=" + existBroadcaseAction.size());
            this.gameCenterInstalled = true;
            // A single handler is used whatever its package is.
            if (existBroadcaseAction.size() == 1) {
                this.gameCenterPackage = ((ResolveInfo) existBroadcaseAction.get(0)).activityInfo.packageName;
                return;
            }
            // Several handlers: pick the first known game center package
            for (int i = 0; i < existBroadcaseAction.size(); i++) {
                String str = ((ResolveInfo) existBroadcaseAction.get(i)).activityInfo.packageName;
                try {
                    // Handlers are tested in list order, so the first listed handler that is any
                    // of the three packages wins, not a fixed ranking of the three; if none
                    // matches, gameCenterPackage keeps its earlier value while gameCenterInstalled
                    // stays true.
                    if ("com.zui.gameworldphone".equals(str)) {
                        this.gameCenterPackage = "com.zui.gameworldphone";
                        return;
                    } else if ("com.lenovo.gameworldphone".equals(str)) {
                        this.gameCenterPackage = "com.lenovo.gameworldphone";
                        return;
                    } else if ("com.lenovo.gameworld".equals(str)) {
                        this.gameCenterPackage = "com.lenovo.gameworld";
                        return;
                    }
                } catch (Exception e2) {
                }
            }
            return;
        }
        // No handler clears the flag but leaves gameCenterPackage unchanged.
        this.gameCenterInstalled = false;
    }

    public void fetchLoginState() {
        // Returns at once; the task later refills infoList and sets token.
        new FetchLoginStateTask(this).execute(new String[0]);
    }

    /**
     * True when any center entry is loaded, whatever its flags.
     */
    public boolean hasAccounts() {
        return this.infoList.size() > 0;
    }

    /**
     * True when at least one entry has its new flag set; false for an empty list.
     */
    public boolean isAnyLoggedIn() {
        boolean z = false;
        if (this.infoList.size() > 0) {
            Iterator it = this.infoList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((CenterEntry) it.next()).isNewFlag()) {
                    z = true;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Matches on type alone and ignores the new flag.
     */
    public boolean containsType(CenterType type) {
        if (this.infoList.size() > 0) {
            Iterator it = this.infoList.iterator();
            while (it.hasNext()) {
                if (((CenterEntry) it.next()).getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only if some entry has both the given type and a set new flag; entries of the type with
     * the flag cleared are skipped.
     */
    public boolean isLoggedIn(CenterType type) {
        boolean z = false;
        if (this.infoList.size() > 0) {
            Iterator it = this.infoList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CenterEntry centerEntry = (CenterEntry) it.next();
                if (centerEntry.getType() == type && centerEntry.isNewFlag()) {
                    z = true;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Clears the new flag on the first entry of the given type only; later entries of the same
     * type keep theirs.
     */
    private boolean markLoggedOut(CenterType type) {
        boolean z = false;
        if (this.infoList.size() > 0) {
            Iterator it = this.infoList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CenterEntry centerEntry = (CenterEntry) it.next();
                if (centerEntry.getType() == type) {
                    centerEntry.setNewFlag(false);
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Writes the current token into the first entry of the type before asking it for a URL, so the
     * token stays on that entry; returns null when the list is empty or holds no entry of the
     * type.
     */
    public String getUrl(CenterType type) {
        if (this.infoList.size() > 0) {
            for (CenterEntry centerEntry : (List<CenterEntry>) this.infoList) {
                if (centerEntry.getType() == type) {
                    if (this.token != null) {
                        centerEntry.setToken(this.token);
                    }
                    return centerEntry.buildUrl();
                }
            }
            return null;
        }
        return null;
    }

    private void closeToolBar() {
        ToolBarManager.getInstance(this.context).dismiss();
    }

    public void changeAccount() {
        ToolBarManager.getInstance(this.context).dismiss();
        // Hides the toolbar, then starts a fresh login with the app id stored by init and the
        // static listener.
        UserAuthManager.getInstance().login(this.context, this.appId, listener);
    }

    public void onRelease() {
    }
}
