/*
 * Runs one shared analytics tracker for the process. init or initWithKeys builds the event store
 * and task factory, chains an uncaught-exception handler, starts a dispatch task and queues the
 * initial and send-policy tasks. Nearly every public tracking method ends in trackEvent.
 * trackEvent checks initialization and server config, validates the event, merges pending params,
 * picks a level, truncates fields and builds an Event. It then saves that Event on the calling
 * thread or queues the save on TaskHandler. Shared state lives in AppManager (initialized flag,
 * pages, visits), ConfigManager, and pendingParams, which the next event without params of its own
 * consumes.
 */
package com.lenovo.lps.reaper.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.appinfo.AppInfoProxy;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.AppManager;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.device.SessionListener;
import com.lenovo.lps.reaper.sdk.device.UserInfoManager;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.DebugFlags;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.SystemProperties;
import com.lenovo.lps.reaper.sdk.task.AppOnlineConfigurationUpdateTask;
import com.lenovo.lps.reaper.sdk.task.DispatchOtherAppDataTask;
import com.lenovo.lps.reaper.sdk.task.EventSaveTask;
import com.lenovo.lps.reaper.sdk.task.TaskFactory;
import com.lenovo.lps.reaper.sdk.task.TaskHandler;
import com.lenovo.lps.reaper.sdk.task.UserActionTask;

import java.util.Map;

public final class AnalyticsTracker2 {

  public static AnalyticsTracker2 instance = new AnalyticsTracker2();

  /**
   * Holds the initialized flag, page counts and session visits. Its isInitialized gates most
   * methods below, so init must run before tracking.
   */
  public AppManager sessionState = AppManager.getInstance();

  public ConfigManager serverConfig = ConfigManager.getInstance();
  /**
   * Its init(appContext) must run before it creates the event store and task factory in
   * initialize.
   */
  public final TrackerFactory factory;

  public boolean trackingEnabled;
  public boolean paused;
  public boolean autoTrackEnabled;

  public Context appContext;

  /**
   * Stays null until initialize creates it. If initialize fails first, startDispatch throws, and
   * init's catch block logs the error.
   */
  public EventDbStorage eventStore;

  public TaskFactory eventFactory;

  public SessionListener usageListener;

  /**
   * Set for the length of init or initWithKeys and cleared in finally, so a call arriving while
   * one is in progress returns at once. volatile makes the flag visible across threads.
   */
  public volatile boolean running = false;

  // 1 until init(Context) has run, then 0
  public int initState = 1;

  public AnalyticsTracker2() {
    trackingEnabled = true;
    paused = false;
    autoTrackEnabled = true;
    factory = TrackerFactory.getInstance();
  }

  public static AnalyticsTracker2 getInstance() {
    return instance;
  }

  /**
   * Synchronized, and returns early once AppManager reports initialized, so repeated init calls do
   * the setup only once. Exceptions are logged and not rethrown, so init still goes on to
   * startDispatch.
   */
  private synchronized void initialize() {
    try {
      if (sessionState.isInitialized()) {
        return;
      }

      Logger.info("analytics sdk is initializing");
      Logger.separator("----########################----");
      Logger.header("[sdk instruction]");
      Logger.instruction("thanks for using Avatar analytics sdk!");
      Logger.header("[log instruction]");
      Logger.instruction("[call] means you called the api");
      Logger.instruction("[status] report the analytics sdk status");
      Logger.instruction("[info] some useful info, for instance, the manifest config");
      Logger.instruction("[warning] attention please, which may cause the unexpected result");
      Logger.instruction("[error] something error happened, fix it");
      Logger.header("[debug instraction]");
      Logger.instruction(
          "call api: showLog(true) , then you can watch the \"AnalyticsTrackerLog\" Tag for debug infomation.");
      Logger.separator("----########################----");

      factory.init(appContext);
      eventStore = factory.createEventStore();
      eventFactory = factory.createTaskFactory();

      if (SdkSettings.getInstance().isTrackingAllowed() == false) {
        trackingEnabled = false;
      }

      if (!sessionState.isInitialized()) {
        // Chain our handler in front of the previous default handler
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler, which may be null, is handed to UncaughtHandler together
        // with this tracker.
        final Thread.UncaughtExceptionHandler myHandler = new UncaughtHandler(this, oldHandler);
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
      }

      Logger.info("initialize finished");

      // Reached only if every step above succeeded. An exception skips it, so a later init call
      // retries the whole setup.
      sessionState.markInitialized();
    } catch (Exception e) {
      Logger.warn("error occured when initital. check configuration please.");
      Log.e("AnalyticsTrackerLog", "[error]");
      String msg;
      // getMessage may return null, so an empty string is logged instead.
      if (e.getMessage() == null) {
        msg = "";
      } else {
        msg = e.getMessage();
      }
      if (Logger.isStackTraceEnabled()) {
        Log.e("AnalyticsTrackerLog", msg, e);
      } else {
        Log.e("AnalyticsTrackerLog", msg);
      }
      Logger.error("AnalyticsTracker", e.getMessage(), e);
    }
  }

  /**
   * The server send policy takes precedence over the local one saved by setSessionTimeout.
   * Example: server 1 queues the policy task, server -1 with local 1 queues it, and server 0 with
   * local 1 does not.
   */
  private void sendStartupEvent() {
    int sessionTimeout = SdkSettings.getInstance().getSendPolicy();
    int taskPolicy = ConfigManager.getInstance().getServerSendPolicy();
    if (taskPolicy == 1 || (taskPolicy == -1 && sessionTimeout == 1)) {
      TaskHandler.getInstance().execute(3,
          eventFactory.createPolicyTask());
    }
  }

  /**
   * Queues the initial task only if SdkSettings enables it, setup has finished and server config
   * is enabled. Otherwise it logs which condition failed.
   */
  private void trackInitialEvent() {
    if (!SdkSettings.getInstance().isInitialEventEnabled()) {
      return;
    }
    if (sessionState.isInitialized() && serverConfig.isEnabled()) {
      Logger.info("trackInitialEvent: category=__INITIAL__");
      TaskHandler.getInstance().execute(1,
          eventFactory.createInitialTask(appContext));
    } else if (!serverConfig.isEnabled()) {
      Logger.notice("server config analytics sdk disabled");
    } else {
      Logger.warn("analytics sdk need initialize first");
    }
  }

  /**
   * Only event types 0 and 1 are recorded, after walking to the root cause. The root cause's class
   * name becomes the action, and its message plus one "Class.method() File:line" line per frame
   * becomes the content. A null message is appended as the text "null".
   */
  private void trackThrowable(Throwable t, int eventType) {
    if (t != null && (eventType == 0 || eventType == 1)) {
      // Find the root cause throwable
      while (t != null && t.getCause() != null) {
        t = t.getCause();
      }
      if (t == null) {
        return;
      }
      String category = t.getClass().getName();
      String throwableMessage = t.getMessage();
      if (category.length() == 0) {
        return;
      }
      StringBuilder traceMessage = new StringBuilder(4096).append(throwableMessage).append("\n");
      for (StackTraceElement stackTraceElement : t.getStackTrace()) {
        traceMessage.append(stackTraceElement.getClassName()).append(".");
        traceMessage.append(stackTraceElement.getMethodName()).append("() ");
        traceMessage.append(stackTraceElement.getFileName()).append(":");
        traceMessage.append(stackTraceElement.getLineNumber()).append("\n");
      }
      // The trace is cut to 4096 characters. Example: a 5000-character trace keeps its first 4096,
      // which stays under trackEvent's 5120 content limit, so no further cut happens.
      String action = traceMessage.length() >= 4096 ? traceMessage.toString().
          substring(0, 4096) : traceMessage.toString();
      trackEvent("__THROWABLE__",
          category,
          action,
          (double)eventType,
          EventLevel.LV0,
          null /* params */,
          false); /* not just save */
    }
    else {
      if (t == null) {
        Logger.warn("throwable is null");
      }
    }
  }

  /**
   * Marks stored session data stale before queuing StartupTask, then resets the session in
   * AppManager.
   */
  private void startDispatch() {
    eventStore.markSessionStale();
    TaskHandler.getInstance().execute(
        3,  new StartupTask(this));
    sessionState.resetSession();
  }

  /**
   * Static forwarder that lets code outside this class reach the private trackThrowable.
   */
  public static void trackThrowable(AnalyticsTracker2 tracker, Throwable t, int eventType) {
    tracker.trackThrowable(t, eventType);
  }

  public static EventDbStorage getEventStore(AnalyticsTracker2 tracker) {
    return tracker.eventStore;
  }

  public static Context getAppContext(AnalyticsTracker2 tracker) {
    return tracker.appContext;
  }

  /**
   * Setting initState to 0 is what lets trackPageView start a new dispatch later. Steps run in
   * order: setup, dispatch, initial event, policy task, then AppInfoProxy. An exception stops the
   * remaining steps and is only logged.
   */
  public void init(Context context) {
    if (running) {
      return;
    }
    running = true;
    try {
      appContext = context.getApplicationContext();
      initState = 0;
      initialize();
      startDispatch();
      trackInitialEvent();
      sendStartupEvent();
      AppInfoProxy.getInstance(appContext).init();
    } catch (Exception e) {
      Logger.instruction(e.toString());
    } finally {
      running = false;
    }
  }

  /**
   * Stores the app id and key before setup, and runs only while initState is still 1, that is,
   * before init(Context) has set it to 0.
   */
  public void initWithKeys(Context context, String appId, String appKey) {
    if (running) {
      return;
    }
    running = true;
    try {
      appContext = context.getApplicationContext();
      if (initState == 1) {
        UserInfoManager.getInstance(appContext).setUserInfo2(appId, appKey);
        initialize();
        startDispatch();
        trackInitialEvent();
        sendStartupEvent();
        AppInfoProxy.getInstance(appContext).init();
      }
    } catch (Exception e) {
      Logger.instruction(e.toString());
    } finally {
      running = false;
    }
  }

  /**
   * Needs appContext, so it requires an earlier init call.
   */
  public void flushEvents(boolean purge) {
    running = false;
    flushPending(purge);
    AppInfoProxy.getInstance(appContext).uninit();
  }

  /**
   * Builds a save task with no event and true. With purge it runs on the calling thread and blocks
   * the caller. Otherwise it is queued. The cast assumes the factory returns an EventSaveTask.
   */
  public void flushPending(boolean purge) {
    Runnable saver = eventFactory.createEventTask(null, true);
    if (purge) {
      // dispatch in current thread
      ((EventSaveTask) saver).run();
    }
    else {
      TaskHandler.getInstance().execute(1, saver);
    }
  }

  /**
   * Ignored before setup. The value is stored as the local send policy that sendStartupEvent reads
   * back, so for example passing 1 enables the startup policy task when the server policy is -1.
   */
  public void setSessionTimeout(int second) {

    if (!sessionState.isInitialized()) {
      return;
    }
    SdkSettings.getInstance().saveSendPolicy(second);
  }

  public void disableTracking() {
    trackingEnabled = false;
  }

  public void pauseTracking() {
    paused = true;
  }

  public boolean isPaused() {
    return paused;
  }

  public void enableTracking() {
    trackingEnabled = true;
  }

  public boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  public void disableAutoTrack() {
    autoTrackEnabled = false;
  }

  public void enableAutoTrack() {
    autoTrackEnabled = true;
  }

  public boolean isAutoTrackEnabled() {
    return autoTrackEnabled;
  }

  /**
   * Filled by putParam. It is copied and cleared by the next trackEvent call that gets null
   * params, and cleared whenever an event is dropped early. Explicit params leave it untouched for
   * a later event.
   */
  public ParamMap pendingParams = new ParamMap();

  /**
   * Tracks an event. With saveOnly the save task runs on the calling thread
   * instead of being queued.
   */
  public void trackEvent(String category, String action, String content, double value,
      EventLevel priority, ParamMap params, boolean saveOnly) {

    // Before setup the event and any pending params are discarded.
    if (sessionState.isInitialized() == false) {
      Logger.warn("analytics sdk need initialize first");
      pendingParams.clear();
      return;
    }

    // These tasks are queued before the enabled and validity checks, so a call whose event is
    // later rejected can still queue them, provided the device is online and saveOnly is false.
    if (!saveOnly && NetworkState.isConnected()) {
      if (serverConfig.isUserActionEnabled()) {
        TaskHandler.getInstance().execute(2,
            new UserActionTask());
      }
      if (serverConfig.isOnlineConfigEnabled()) {
        TaskHandler.getInstance().execute(0,
            new AppOnlineConfigurationUpdateTask(false));
      }
    }

    if (serverConfig.isEnabled() == false) {
      pendingParams.clear();
      Logger.notice("server config analytics sdk disabled");
      return;
    }
    // Event.check decides validity. A rejected event also discards the pending params.
    if (!Event.check(category, action, value)) {
      pendingParams.clear();
      return;
    }

    // Copies are taken so later changes by the caller or by putParam do not reach the event being
    // built.
    if (params == null) {
      if (!pendingParams.isEmpty()) {
        params = pendingParams.copy();
        pendingParams.clear();
      }
    } else {
      params = params.copy();
    }

    // SDK internal events always use the highest level
    if ("__APPINFO__".equals(category)
        || "__DETECT__".equals(category)
        || "__DURA__".equals(category)
        || "__FEEDBACK__".equals(category)
        || "__INITIAL__".equals(category)
        || "__SDKTHROWABLE__".equals(category)
        || "__THROWABLE__".equals(category)
        || "__USERACTION__".equals(category)
        || "__NEWUA__".equals(category)
        || "__PAGEVIEW__".equals(category)
        || "__ANR__".equals(category)) {
      priority = EventLevel.LV0;
    }

    // Reached with null only for non-internal categories, because internal ones were forced to LV0
    // above. Server config then picks the level per category and action.
    if (priority == null) {
      priority = serverConfig.getEventLevel(category, action);
    }

    // Creates a ParamMap when none exists, so the OS version extras are always attached when the
    // debug flag is on.
    if (DebugFlags.shouldReportOsVersion()) {
      if (params == null) {
        params = new ParamMap();
      }
      params.putExtra("interOsVersion", DebugFlags.getOsVersion());
      params.putExtra("extOsVersion", SystemProperties.get("ro.build.display.id", "none"));
    }

    final SdkSettings sdkSettings = SdkSettings.getInstance();
    // Category and action are cut to 128 characters and content to 5120, while null passes
    // through. Example: a 200-character action keeps its first 128.
    category = truncateParam(category, 128);
    action = truncateParam(action, 128);
    content = truncateParam(content, 5120);
    Event eventObj = new Event(
        appContext.getPackageName(),
        sdkSettings.getAppToken(),
        category, // category
        action, // action
        content, // content
        value, // value
        sdkSettings.getUserId(), //userId
        sdkSettings.getUserIdClass(), //userIdClass
        priority,
        params);

    if (Logger.isDebugEnabled()) {
      Logger.debug("AnalyticsTracker", "category = " + category
          + " action = " + action );
    }

    // Unlike flushPending, this task carries the event and false. With saveOnly it runs on the
    // caller's thread and is not queued.
    Runnable saver = eventFactory.createEventTask(eventObj, false);
    if (saveOnly) {
      // save in current thread
      ((EventSaveTask) saver).run();
    } else {
      TaskHandler.getInstance().execute(1, saver);
    }
  }

  /**
   * Returns the input unchanged when it is null or within maxLength, and otherwise returns its
   * first maxLength characters.
   */
  private String truncateParam(String param, int maxLength) {
    if (param != null) {
      try {
        if (param.length() > maxLength) {
          Log.e("AnalyticsTracker",
              "Each length of parameters value should less than 128 character, or will be CUT");
          param = param.substring(0, maxLength);
        }
      } catch (Exception e) {
        // ignored, the value is kept as it is
      }
    }
    return param;
  }

  /**
   * When the tracker is both uninitialized and server-disabled, only the disabled notice is
   * logged. An empty or null URL is rejected before any task is queued.
   */
  public void trackDetect(String detectUrl, String category, DetectType type) {
    if (sessionState.isInitialized() == false || serverConfig.isEnabled() == false) {
      if (serverConfig.isEnabled() == false) {
        Logger.notice("server config analytics sdk disabled");
      } else {
        Logger.warn("analytics sdk need initialize first");
      }
    } else {
      if (detectUrl == null || detectUrl.length() == 0) {
        Logger.warn("detectUrl is empty");
      } else {
        TaskHandler.getInstance().execute(1,
            eventFactory.createDetectTask(detectUrl, category, type));
      }
    }
  }

  /**
   * Records a start in AppManager keyed by the action, which trackDuration or
   * trackDurationWithLength later ends.
   */
  public void beginUserAction(String eventAction) {
    if (eventAction == null || eventAction.length() == 0) {
      Logger.warn("eventAction is empty");
    } else {
      sessionState.beginEvent(eventAction);
    }
  }

  public void trackDuration(String eventAction) {
    if (eventAction == null || eventAction.length() == 0) {
      Logger.warn("eventAction is empty");
    } else {
      // The value endEvent returns is sent as the content text. The level passed is null, but
      // __DURA__ is forced to LV0 in trackEvent.
      long begin = sessionState.endEvent(eventAction);
      String content = String.valueOf(begin);
      trackEvent("__DURA__", eventAction, content, -1, null, null, false);
    }
  }

  public void trackDurationWithLength(String eventAction, double dataLength) {
    if (eventAction == null || eventAction.length() == 0) {
      Logger.warn("eventAction is empty");
    } else {
      // A negative length is rejected before endEvent, so the begun action stays recorded in
      // AppManager.
      if (dataLength < 0) {
        Logger.warn("dataLength < 0");
        return;
      }
      long begin = sessionState.endEvent(eventAction);
      String content = String.valueOf(begin);
      trackEvent("__DURA__", eventAction, content, dataLength, null, null,
          false);
    }
  }

  public void trackPageView(String curPage, String refPage, Map params) {
    // Only after init(Context), and only when AppManager reports that session visits should be
    // added, a new dispatch and session start before the page is recorded.
    if (initState == 0 && sessionState.shouldAddSessionVisits()) {
      startDispatch();
    }

    String eventAction;
    // Called before the page count is read, so the count sent at position 2 reflects this page.
    sessionState.onPageStart(curPage);
    ParamMap pm = new ParamMap();
    if (params != null) {
      pm.putExtras(params);
    }
    eventAction = curPage;
    pm.put(2, "PAGE_QUEUE_NO", String.valueOf(sessionState.getPageCount()));
    if (refPage != null) {
      pm.put(3, "FRAME_PAGE", refPage);
    }
    pm.put(4, "USER_ACTION_QUEUE_NO", String.valueOf(sessionState.getSessionVisits()));
    // Value 2.0 marks a page view, while trackPageStart sends 3.0 and trackNewUserAction sends
    // 4.0, all with no level of their own.
    trackEvent("__PAGEVIEW__", eventAction, null,
        2.0, null, pm, false);
  }

  public void trackPageStart(String curPage, String refPage, Map params) {
    ParamMap pm = new ParamMap();
    if (params != null) {
      pm.putExtras(params);
    }
    // Position 1 is keyed by the page name itself and holds what onPageEnd returns for that page.
    pm.put(1, curPage, String.valueOf(sessionState.onPageEnd(curPage)));
    pm.put(2, "PAGE_QUEUE_NO", String.valueOf(sessionState.getPageCount()));
    if (refPage != null) {
      pm.put(3, "FRAME_PAGE", refPage);
    }
    trackEvent("__PAGEVIEW__", curPage, null, 3.0,
        null, pm, false);
  }

  public void trackNewUserAction(String curPage, String refPage, Map params) {
    // Incremented before it is read, so the queue number sent at position 4 includes this action.
    sessionState.incrementVisits();
    ParamMap pm = new ParamMap();
    if (params != null) {
      pm.putExtras(params);
    }
    pm.put(4, "USER_ACTION_QUEUE_NO", String.valueOf(sessionState.getSessionVisits()));
    // The referring page is sent as the content.
    trackEvent("__NEWUA__", curPage, refPage,
        4.0, null, pm, false);
  }

  public void trackException(Throwable t) {
    trackThrowable(t, 1);
  }

  /**
   * Requires the usage-stats permission and ConfigManager's canTrackAppUsage gate. The gate is
   * marked right after the task is queued, so a second call is refused until ConfigManager allows
   * it again.
   */
  public void trackAppUsageData() {
    PackageManager pm = appContext.getPackageManager();
    boolean granted = (pm.checkPermission(Manifest.permission.PACKAGE_USAGE_STATS,
        appContext.getPackageName())
        == PackageManager.PERMISSION_GRANTED);
    if (!granted) {
      Logger.warn("has no permission of tracking usage data.");
      return;
    }

    if (!ConfigManager.getInstance().canTrackAppUsage()) {
      Logger.warn("trackAppUsageData only can be invoked once per 12 hours.");
      return;
    }

    TaskHandler.getInstance().execute(0, new AppUsageTask(this, null));
    ConfigManager.getInstance().markAppUsageTracked();
  }

  /**
   * Returns -1 before setup so callers can tell that apart from an empty queue. Only LV0 and LV1
   * events are counted, for example 3 + 2 gives 5.
   */
  public int getQueueCount() {
    if (sessionState.isInitialized() == false) {
      Logger.warn("analytics sdk need initialize first");
      return -1;
    }
    int num1 = eventStore.countEventsByPriority(EventLevel.LV0);
    int num2 = eventStore.countEventsByPriority(EventLevel.LV1);
    Logger.verbose("AnalyticsTracker", "num1: " + num1);
    Logger.verbose("AnalyticsTracker", "num2: " + num2);
    return num1 + num2;
  }

  /**
   * Queues one send task for each of the two levels, each with the same purge flag.
   */
  public void flushQueues(boolean purge) {
    if (sessionState.isInitialized() == false) {
      Logger.warn("analytics sdk need initialize first");
      return;
    }
    TaskHandler.getInstance().execute(
        2, eventFactory.createLevelTask(EventLevel.LV0, purge));
    TaskHandler.getInstance().execute(
        2, eventFactory.createLevelTask(EventLevel.LV1, purge));
  }

  public static SessionListener getUsageListener(AnalyticsTracker2 tracker) {
    return tracker.usageListener;
  }

  public static SessionListener setUsageListener(AnalyticsTracker2 tracker, SessionListener usageListener) {
    tracker.usageListener = usageListener;
    return usageListener;
  }

  /**
   * When online, queues an online-config update carrying the purge flag. Otherwise it only logs.
   */
  public void reportStatus(boolean purge) {
    if (NetworkState.isConnected()) {
      TaskHandler.getInstance().execute(0,
          new AppOnlineConfigurationUpdateTask(purge));
    }
    else {
      Logger.notice("network is offline");
    }
  }

  /**
   * Uses plain new threads, not TaskHandler. With purge it always dispatches, and otherwise only
   * when ConfigManager lists at least one other app.
   */
  public void uploadPendingData(boolean purge) {
    if (NetworkState.isConnected()) {
      if (purge) {
        new Thread(new DispatchOtherAppDataTask(appContext, true)).start();
      }
      else {
        if (ConfigManager.getInstance().getOtherApps() != null
            && ConfigManager.getInstance().getOtherApps().size() > 0) {
          new Thread(new DispatchOtherAppDataTask(appContext, false)).start();
        }
      }
    } else {
      Logger.info("network is offline");
    }
  }

  /**
   * Adds a parameter that is attached to the next tracked event given no params of its own.
   */
  public void putParam (int position, String key, String value) {
    // trackEvent clears these whenever it drops an event before building it.
    pendingParams.put(position, key, value);
  }

}
