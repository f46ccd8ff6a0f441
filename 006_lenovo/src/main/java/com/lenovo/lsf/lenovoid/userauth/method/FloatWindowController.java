/*
 * Turns floating-toolbar menu clicks into actions: switching accounts, closing the toolbar, or
 * opening a game-centre page in an installed game-centre app, an in-app web view or the default
 * browser. A shared singleton must get init with an Activity first, which stores the context,
 * package name, version name and appId the click handlers later use. onMenuClick logs an analytics
 * event, then either hides the toolbar or calls openMenuItem. openMenuItem re-runs game-centre
 * detection, clears the item's new flag and reads its URL from menuItems. The query methods all
 * scan menuItems, which nothing in this class fills.
 */
package com.lenovo.lsf.lenovoid.userauth.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.analytics.EventTracker;
import com.lenovo.lsf.lenovoid.api.GameCenterEntry;
import com.lenovo.lsf.lenovoid.api.GameCenterItem;
import com.lenovo.lsf.lenovoid.toolbar.ToolBarManager;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.LogUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatWindowController {
    /**
     * Lazily created by getInstance; the constructor is public too, so only callers that go
     * through getInstance share this object.
     */
    private static FloatWindowController instance = null;
    /**
     * Holds GameCenterItem objects (the scans cast to that type); each scan acts on the first item
     * whose type matches.
     */
    List menuItems;
    String token;
    Context context;
    private boolean initialized = false;
    String packageName;
    private String versionName;
    private boolean isPhone;
    private boolean hasGameCenter;
    private String gameCenterPackage;
    /**
     * Static, so a listener set before getInstance or init is still the one showAccountPage2
     * passes on.
     */
    private static OnAuthenListener authenListener;
    private String appId;

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance.
     */
    public static synchronized FloatWindowController getInstance() {
        if (instance == null) {
            instance = new FloatWindowController();
        }
        return instance;
    }

    public FloatWindowController() {
        menuItems = new ArrayList();
        token = null;
        packageName = null;
        versionName = null;
        isPhone = false;
        hasGameCenter = false;
        context = null;
    }

    /**
     * Must be called before any click: context is dereferenced in every action, and the cast below
     * throws ClassCastException unless ctx is an Activity.
     */
    public void init(Context ctx, String appId) {
        context = ctx;
        this.appId = appId;
        isPhone = Utility.isPhoneDevice((Activity) context);
        // A failed package lookup is swallowed, leaving versionName null, which is then sent as-is
        // in the intent extras.
        try {
            packageName = context.getPackageName();
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageinfo != null) {
                versionName = packageinfo.versionName;
            }
        } catch (Exception exception) {
        }
        // Gives hasGameCenter and gameCenterPackage an initial value; openMenuItem refreshes them
        // on every click as well.
        detectGameCenter();
    }

    public static void setAuthenListener(OnAuthenListener pauthen) {
        authenListener = pauthen;
    }

    /**
     * Every branch logs its analytics event before acting, so a click is counted even if the
     * action then fails. The switch covers all seven constants, so no default is needed.
     */
    public void onMenuClick(FloatWindowCommand clickType) {
        LogUtil.d("FloatWindowCtrl", "clickType==" + clickType);
        Log.i("FloatWindowCtrl", "=clickType 被点击时调起=====");
        switch (clickType) {
            case COMMAND_CHANGE_ACCOUNT: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_swich");
                showAccountPage2();
                break;
            }

            case COMMAND_FORUM: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_forum");
                openMenuItem(GameCenterEntry.FORUM);
                break;
            }

            case COMMAND_GIFT: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_gift");
                openMenuItem(GameCenterEntry.GIFTPACKAGE);
                break;
            }

            case COMMAND_VIP: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_vip");
                openMenuItem(GameCenterEntry.VIP);
                break;
            }

            case COMMAND_STRATEGY: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_stratety");
                openMenuItem(GameCenterEntry.STRATEGY);
                break;
            }

            case COMMAND_MINE: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_mine");
                openMenuItem(GameCenterEntry.MINE);
                break;
            }

            case COMMAND_CLOSE: {
                EventTracker.trackEvent2("lenovoid_tool", "clk_tool_close");
                closeToolbar();
                break;
            }
        }
    }

    private void openMenuItem(GameCenterEntry type) {
        // Detection runs again here so an app installed or removed since init changes which branch
        // is taken below.
        detectGameCenter();
        String url = null;
        // The item's new flag is cleared before the page opens, so the badge state changes even if
        // no page manages to open.
        disableMenuItem(type);
        url = getMenuItemUrl(type);
        // MINE and VIP always open in this app's own web-view activity, whether or not a game
        // centre exists.
        if (type == GameCenterEntry.MINE || type == GameCenterEntry.VIP) {
            Intent intent = new Intent("com.lenovo.lsf.lenovoid.action.ACTION_START_WEB_VIEW");
            int flags = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(flags);
            intent.setPackage(context.getPackageName());
            intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
            if (type == GameCenterEntry.MINE) {
                intent.putExtra("key_html_content_url", url);
            } else if (type == GameCenterEntry.VIP && !TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    intent.putExtra("key_html_content_url", url + "&token=" +
                            token);
                } else {
                    intent.putExtra("key_html_content_url", url + "?token=" +
                            token);
                }
            }
            intent.putExtra("showBrowser", true);
            intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
            intent.putExtra("EXTRA_VERSION_CODE", versionName);
            try {
                // If the web view cannot start, this branch only logs; unlike the game-centre
                // branch, it never falls back to the browser.
                context.startActivity(intent);
            } catch (Exception exception2) {
                if (url != null) {
                    LogUtil.d("FloatWindowCtrl",
                            "default browser open url ");
                }
            }

        } else {
            // Forum, gift and strategy go to the detected game-centre package through an explicit
            // intent. If that activity cannot start, a non-null URL opens in the default browser
            // instead.
            if (hasGameCenter) {
                LogUtil.d("FloatWindowCtrl", "game center  open url ");
                // Only the forum intent carries the URL as an extra; the gift and strategy intents
                // use it only for the browser fallback.
                if (type == GameCenterEntry.FORUM) {
                    Intent intent = new Intent("com.lenovo.gamecenter.action.BBS");
                    intent.setFlags(0x14000000);
                    intent.setPackage(gameCenterPackage);
                    intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                    intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
                    intent.putExtra("EXTRA_VERSION_CODE", versionName);
                    if (url != null) {
                        intent.putExtra("EXTRA_BBS_URL", url);
                    }
                    try {
                        context.startActivity(intent);
                    } catch (Exception exception) {
                        if (url != null) {
                            LogUtil.d("FloatWindowCtrl", "default browser open url ");
                            Utility.startDefaultBrowser(context, url);
                        }
                    }
                } else {
                    if (type == GameCenterEntry.GIFTPACKAGE) {
                        Intent intent = new Intent("com.lenovo.gamecenter.action.GIFTAREA");
                        intent.setFlags(0x14000000);
                        intent.setPackage(gameCenterPackage);
                        intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
                        intent.putExtra("EXTRA_VERSION_CODE", versionName);
                        try {
                            context.startActivity(intent);
                        } catch (Exception exception3) {
                            if (url != null) {
                                LogUtil.d("FloatWindowCtrl", "default browser open url ");
                                Utility.startDefaultBrowser(context, url);
                            }
                        }
                    } else if (type == GameCenterEntry.STRATEGY) {
                        Intent intent = new Intent("com.lenovo.gamecenter.action.GAMESTRATEGY");
                        intent.setFlags(0x14000000);
                        intent.setPackage(gameCenterPackage);
                        intent.putExtra("EXTRA_SOURCE", "thirdparty-game-assistant");
                        intent.putExtra("EXTRA_PACKAGE_NAME", packageName);
                        intent.putExtra("EXTRA_VERSION_CODE", versionName);
                        try {
                            context.startActivity(intent);
                        } catch (Exception exception4) {
                            if (url != null) {
                                LogUtil.d("FloatWindowCtrl", "default browser open url ");
                                Utility.startDefaultBrowser(context, url);
                            }
                        }
                    }
                }
            } else if (url != null) {
                LogUtil.d("FloatWindowCtrl", "default browser open url ");
                Utility.startDefaultBrowser(context, url);
            }
        }
    }

    /**
     * The strategy action serves as the probe for whether a game-centre app is installed. The list
     * elements are cast to ResolveInfo.
     */
    private void detectGameCenter() {
        List infolist = Utility.isExistBroadcaseAction(context, "com.lenovo.gamecenter.action.GAMESTRATEGY");
        if (infolist != null && infolist.size() > 0) {
            LogUtil.d("FloatWindowCtrl", "game center exist infolist.size()=" + infolist.size());
            hasGameCenter = true;
            // With one match, that package is used, whatever its name. With several, the first
            // list entry whose package is one of the three known names wins, in list order. If
            // none matches, gameCenterPackage keeps its previous value, which is null on the first
            // call.
            if (infolist.size() == 1) {
                gameCenterPackage = ((ResolveInfo) infolist.get(0)).activityInfo.packageName;
            } else {
                for (int i = 0; i < infolist.size(); i++) {
                    String resInfo = ((ResolveInfo) infolist.get(i)).activityInfo.packageName;
                    try {
                        if ("com.zui.gameworldphone".equals(resInfo)) {
                            gameCenterPackage = "com.zui.gameworldphone";
                            break;
                        }
                        if ("com.lenovo.gameworldphone".equals(resInfo)) {
                            gameCenterPackage = "com.lenovo.gameworldphone";
                            break;
                        }
                        if ("com.lenovo.gameworld".equals(resInfo)) {
                            gameCenterPackage = "com.lenovo.gameworld";
                            break;
                        }
                    } catch (Exception exception) {
                        continue;
                    }
                }

            }
        } else {
            // gameCenterPackage is left as it was here; that is harmless because it is read only
            // when hasGameCenter is true.
            hasGameCenter = false;
        }
    }

    /**
     * Hands this controller to a GameCenterInfoTask and runs it.
     */
    public void loadGameCenterInfo() {
        GameCenterInfoTask task = new GameCenterInfoTask(this);
        task.execute();
    }

    public boolean hasMenuItems() {
        return this.menuItems.size() > 0;
    }

    /**
     * "Enabled" here means the item's new flag is set. The result is false for an empty list.
     */
    public boolean isAnyMenuItemEnabled() {
        boolean _isAnyMenuItemEnabled = false;
        if (menuItems.size() > 0) {
            Iterator itetator = menuItems.iterator();
            while (itetator.hasNext()) {
                GameCenterItem gmitem = (GameCenterItem) itetator.next();
                if (gmitem.getNewFlag()) {
                    _isAnyMenuItemEnabled = true;
                    break;
                }
            }
        }
        return _isAnyMenuItemEnabled;
    }

    public boolean hasMenuItem(GameCenterEntry type) {
        boolean _hasMenuItem = false;
        if (menuItems.size() > 0) {
            Iterator iterator = menuItems.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                GameCenterItem gmitem = (GameCenterItem) iterator.next();
                if (gmitem.getType() == type) {
                    _hasMenuItem = true;
                    break;
                }
            } while (true);
        }
        return _hasMenuItem;
    }

    /**
     * True only when an item of this type exists and its new flag is still set, so it turns false
     * after that entry has been opened once.
     */
    public boolean hasEnabledMenuItem(GameCenterEntry type) {
        boolean _hasEnabledMenuItem = false;
        if (menuItems.size() > 0) {
            Iterator iterator = menuItems.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                GameCenterItem gmitem = (GameCenterItem) iterator.next();
                if (gmitem.getType() == type && gmitem.getNewFlag()) {
                    _hasEnabledMenuItem = true;
                    break;
                }
            } while (true);
        }
        return _hasEnabledMenuItem;
    }

    /**
     * Clears the new flag on the first item of the given type. The result is always false, so
     * callers can only rely on the side effect.
     */
    private boolean disableMenuItem(GameCenterEntry type) {
        boolean _disableMenuItem = false;
        if (menuItems.size() > 0) {
            Iterator iterator = menuItems.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                GameCenterItem gmitem = (GameCenterItem) iterator.next();
                if (gmitem.getType() == type) {
                    gmitem.setNewFlag(false);
                    break;
                }
            } while (true);
        }
        return _disableMenuItem;
    }

    /**
     * Returns null when no item of this type exists. A non-null token is written into the item
     * before its URL is built, so the returned URL reflects the current token. A null token leaves
     * whatever token the item already held.
     */
    public String getMenuItemUrl(GameCenterEntry type) {
        String menuItemUrl = null;
        if (menuItems.size() > 0) {
            for (Iterator iterator = menuItems.iterator(); iterator.hasNext(); ) {
                GameCenterItem item = (GameCenterItem) iterator.next();
                if (item.getType() == type) {
                    if (token != null) {
                        item.setToken(token);
                    }
                    menuItemUrl = item.getUrlWithToken();
                    break;
                }
            }
        }
        return menuItemUrl;
    }

    private void closeToolbar() {
        ToolBarManager.getInstance(context).hide();
    }

    /**
     * The toolbar is hidden before the account page opens. Both calls need a context, so init must
     * have run first.
     */
    public void showAccountPage2() {
        ToolBarManager.getInstance(context).hide();
        UserAuthManager.getInstance().showAccountPage(context, appId, authenListener);
    }

    public void release() {
    }

    /**
     * Tries the manifest key "lenovo.open.appid" first, then "lenovoid:realm". An empty or missing
     * value counts as absent, and if both are absent it throws a RuntimeException instead of
     * returning null.
     */
    private static String getAppId(Context mContext) {
        String clientId = null;
        // client_id写在清单文件lenovo.open.appid
        clientId = Utility.getLenovoMetaData("lenovo.open.appid", mContext);
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        } else {
            // client_id写在清单文件lenovoid:realm
            clientId = Utility.getLenovoMetaData("lenovoid:realm", mContext);
            if (!TextUtils.isEmpty(clientId)) {
                return clientId;
            } else {
                throw new RuntimeException("cannot get appid in LenovoGameApi!");
            }
        }
    }
}
