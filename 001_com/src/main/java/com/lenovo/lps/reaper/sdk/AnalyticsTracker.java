/*
 * Public entry point of the analytics SDK: most tracking, initialization and dispatch calls are
 * forwarded to AnalyticsTracker2.getInstance(), settings go to SdkSettings, and event filtering,
 * online configuration and the installed-apps guard go to ConfigManager. Most methods log the call
 * through Logger, wrap the delegate call in try/catch and log any Exception instead of throwing
 * it, so the host app keeps running when the SDK fails. The report toggles, the simple setters and
 * getters, setParam and trackActivity have no such wrapper and let exceptions through. The shorter
 * overloads fill in defaults before delegating: no label, value 0, null level, null params and a
 * false last flag.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.DeviceInfo;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.DebugFlags;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.device.AppManager;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.task.TaskHandler;

import java.util.Map;

/**
 * 数据统计接口的入口类。
 */
public final class AnalyticsTracker {
	
	/**
	 * The instance returned by getInstance. The class has no other fields and every method looks
	 * up its collaborators through their getInstance() calls, so the behaviour does not depend on
	 * which AnalyticsTracker instance is used.
	 */
	public static AnalyticsTracker instance = new AnalyticsTracker();
	public static AnalyticsTracker getInstance() {
		return instance;
	}
	
	public AnalyticsTracker() {
	}
	
	/**
	 * 打印log时，将null值转换成"null"字符串
	 * @param value
	 */
	private String printVal(String value) {
		// Used only to build debug log text. The tracked values themselves are passed on
		// unchanged, null included.
		return value == null ? "null" : value;
	}
	
	/**
	 * 日志开关
	 * @param debug
	 */
	public void showLog(boolean debug) {
		Logger.setLogEnabled(debug);
	}
	
	/**
	 * 设置是否使用InterOsVersion。
	 * @param use
	 */
	public void setInterOsVersion(boolean use) {
		DebugFlags.setInterOsVersion(use);
	}
	
	/**
	 * 初始化Tracker.
	 * @param context 上下文
	 */
	public void initialize(Context context) {
		// Any Exception during initialization is logged and swallowed, so the caller gets no
		// signal that it failed.
		try {
			Logger.debug("sdk initialize");
			// Null device ID and null type are passed to initWithKeys. initializeWithDeviceID
			// makes the same call with caller-supplied values.
			AnalyticsTracker2.getInstance().initWithKeys(context, null, null);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when initialize.", e);
		}
	}

    /**
     * 根据指定的设备ID及其类型初始化Tracker.
     * @param context 上下文
     * @param deviceID 设备ID
     * @param deviceType 设备ID的类型
     */
    public void initializeWithDeviceID(Context context,String deviceID,String deviceType) {
        try {
            Logger.debug("sdk initialize");
            AnalyticsTracker2.getInstance().initWithKeys(context,deviceID,deviceType);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "Exception when initialize.", e);
        }
    }

    /**
     *取消 Tracker 初始化
     */
    public void unInitialize(boolean isFlush) {
        try {
            Logger.debug("sdk unInitialize");
            // The isFlush flag is passed straight to flushEvents.
            AnalyticsTracker2.getInstance().flushEvents(isFlush);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "Exception when unInitialize.", e);
        }
    }

    /**
     * 强制上传日志数据
     * @param isNetworkCheck
     */
    public void forceFlush(boolean isNetworkCheck) {
        try {
            // isNetworkCheck is forwarded unchanged to flushPending.
            AnalyticsTracker2.getInstance().flushPending(isNetworkCheck);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "force flush.", e);
        }
    }

    /**
     * 智能初始化
     * @param context 上下文
     */
    public void smartInitialize(Context context) {
        try {
            Logger.debug("sdk smartInitialize");
            // Uses init(context) instead of initWithKeys, so no device ID or type is passed.
            AnalyticsTracker2.getInstance().init(context);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "Exception when smartInitialize.", e);
        }
    }

	/**
	 * 设置发送类型
	 * @param type
	 */
	public void sendType(int type) {
        try {
            // The int is forwarded unchanged to setSessionTimeout, with no range check here.
            AnalyticsTracker2.getInstance().setSessionTimeout(type);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "sendType.", e);
        }
	}
	
	/**
	 * 上传一个自定义事件，这个事件无label，value默认为0
	 * @param category 事件类别
	 * @param action 事件Action
	 */
	public void trackEvent(String category, String action) {
		try {
			Logger.debug("trackEvent: category=" + printVal(category));
			// Defaults are no label, value 0.0, null level, no params and false for the last flag,
			// which only trackEventBySync sets to true.
			AnalyticsTracker2.getInstance().trackEvent(category, action, null, 0.0, null, null, false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}
	
	/**
	 * 上传一个自定义事件
	 * @param category 事件类别
	 * @param action 事件Action
	 * @param label 标签名
	 * @param value 数值
	 */
	public void trackEvent(String category, String action, String label, int value) {
		try {
			Logger.debug("trackEvent: category=" + printVal(category));
			// The int value widens to the delegate's double parameter, so 5 arrives as 5.0.
			AnalyticsTracker2.getInstance().trackEvent(category, action, label, value, null, null, false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}

    /**
     * 上传一个带ParamMap的自定义事件
     * @param category 事件类别
     * @param action 事件Action
     * @param params 附加参数
     */
    public void trackEvent(String category, String action, ParamMap params) {
        try {
            Logger.debug("trackEvent: category=" + printVal(category));
            // The params are attached with no label and value 0.0.
            AnalyticsTracker2.getInstance().trackEvent(category, action, null, 0.0, null, params, false);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
        }
    }

	/**
	 * 上传一个带ParamMap的自定义事件
	 * @param category 事件类别
	 * @param action 事件Action
	 * @param label 标签名
	 * @param value 数值
	 * @param params 附加参数
	 */
	public void trackEvent(String category, String action, String label, int value, ParamMap params) {
		try {
			Logger.debug("trackEvent: category=" + printVal(category));
			AnalyticsTracker2.getInstance().trackEvent(category, action, label, value, null, params, false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}
	/**
	 * 上传一个带ParamMap和事件等级的自定义事件
	 * @param category 事件类别
	 * @param action 事件Action
	 * @param label 标签名
	 * @param value 数值
	 * @param level 事件等级，0为LV0，其他为LV1
	 * @param params 附加参数
	 */
	public void trackEvent(String category, String action, String label, int value, int level, ParamMap params) {
		try {
			Logger.debug("trackEvent: category=" + printVal(category));
			EventLevel el;
			// Only exactly 0 selects LV0. Any other int, negatives included, maps to LV1, so both
			// 2 and -1 give LV1. The overloads without a level pass null instead.
			if(level == 0) {
			    el = EventLevel.LV0;
			} else {
			    el = EventLevel.LV1;
			}
			AnalyticsTracker2.getInstance().trackEvent(category, action, label, value, el, params, false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}
	
    /**
     * Same as the five-argument trackEvent, except that the last argument is true. No level is
     * passed.
     */
    public void trackEventBySync(String category, String action ,
            String label,int value,ParamMap params ) {
	        try {
	            Logger.debug("trackEventBySync: category=" + printVal(category));
	            AnalyticsTracker2.getInstance().trackEvent(category, action, label, value, null, params, true);
	        } catch (Exception e) {
	            Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
	        }
	    }

    /**
     * 发送域名拨测数据
     * @param testDomain 拨测域名，不能为空
     * @param detectURL  拨测的描述
     */
    public void trackDomainDetectEvent(String testDomain, String detectURL){
        try {
            Logger.debug("trackDomainDetectEvent: testDomain=" + printVal(testDomain));
            // A null or empty domain is dropped with a warning and never reaches trackDetect.
            // trackHttpDetectEvent has no such check and forwards any URI, null included.
            if (testDomain == null || testDomain.length() == 0) {
                Logger.warn("testDomain is empty");
                return;
            }
            AnalyticsTracker2.getInstance().trackDetect(testDomain, detectURL, DetectType.Domain);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "Exception when trackDomainDetectEvent.", e);
        }
    }

    /**
     * 发送http拨测数据
     * @param testHttpUri 拨测地址
     * @param detectURL 拨测的描述
     */
    public void trackHttpDetectEvent(String testHttpUri, String detectURL){
        try {
            Logger.debug("trackHttpDetectEvent: testHttpUri=" + printVal(testHttpUri));
            AnalyticsTracker2.getInstance().trackDetect(testHttpUri, detectURL, DetectType.Http);
        } catch (Exception e) {
            Logger.error("AnalyticsTracker", "Exception when trackHttpDetectEvent.", e);
        }
    }

	/**
	 * 上报一个持续时间事件。
	 * @param eventAction 事件Action
	 * @param duration 持续时间
	 */
	public void trackEventDuration(String eventAction, long duration) {
		Logger.debug("trackEventDuration: eventAction=" + printVal(eventAction));
		try {
			AnalyticsTracker2 tracker = AnalyticsTracker2.getInstance();
			// Invalid input returns early without tracking: a null or empty action, or a negative
			// duration. A duration of 0 is accepted.
			if (eventAction == null || eventAction.length() == 0) {
				Logger.warn("eventAction is empty");
				return;
			}
			if (duration < 0L) {
				Logger.warn("duration < 0");
				return;
			}
			// The duration is encoded as an ordinary event: category __DURA__, the action as
			// given, the duration as text in the label, and value -1.0. For example, action "load"
			// with duration 350 gives label "350" and value -1.0. The overload with a data length
			// rejects negatives, so -1.0 never collides with a value it sends.
			tracker.trackEvent("__DURA__", eventAction, String.valueOf(duration), -1.0, null, null, false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventDuration.", e);
		}
	}
	
	/**
	 * 上报一个带数据长度的持续时间事件。
	 * @param eventAction 事件Action
	 * @param dataLength 数据长度
	 * @param duration 持续时间
	 */
	public void trackEventDuration(String eventAction, double dataLength, long duration) {
		Logger.debug("trackEventDuration: eventAction=" + printVal(eventAction));
		try {
			AnalyticsTracker2 tracker = AnalyticsTracker2.getInstance();
			// The checks run in the order action, data length, duration, so only the first failing
			// check is logged.
			if (eventAction == null || eventAction.length() == 0) {
				Logger.warn("eventAction is empty");
				return;
			}
			// A dataLength of 0.0 is allowed. NaN passes this check, because NaN < 0.0 is false.
			if (dataLength < 0.0) {
				Logger.warn("dataLength < 0");
				return;
			}
			if (duration < 0L) {
				Logger.warn("duration < 0");
				return;
			}
			// Same __DURA__ encoding, except that dataLength becomes the event value. For example,
			// dataLength 1024.0 with duration 350 gives value 1024.0 and label "350".
			tracker.trackEvent("__DURA__", eventAction, String.valueOf(duration), dataLength, null, null, false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when track event duration.", e);
		}
	}
	
	/**
	 * 标记一个事件的开始，与trackEventEnd配对使用。
	 * @param eventAction 事件Action
	 */
	public void trackEventBegin(String eventAction) {
		Logger.debug("trackEventBegin: eventAction=" + printVal(eventAction));
		try {
			// The name is forwarded unchecked, null included. Unlike trackEventDuration, there is
			// no empty-name guard here.
			AnalyticsTracker2.getInstance().beginUserAction(eventAction);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventBegin.", e);
		}
	}
	
	/**
	 * 标记一个事件的结束，与trackEventBegin配对使用。
	 * @param eventAction 事件Action
	 */
	public void trackEventEnd(String eventAction) {
		Logger.debug("trackEventEnd: eventAction=" + printVal(eventAction));
		try {
			// Passes the action name to trackDuration. The overload below also passes a data
			// length, through trackDurationWithLength.
			AnalyticsTracker2.getInstance().trackDuration(eventAction);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventEnd.", e);
		}
	}
	
	/**
	 * 标记一个事件的结束，与trackEventBegin配对使用。
	 * @param eventAction 事件Action
	 * @param dataLength 数据长度
	 */
	public void trackEventEnd(String eventAction, double dataLength) {
		Logger.debug("trackEventEnd: eventAction=" + printVal(eventAction));
		try {
			AnalyticsTracker2.getInstance().trackDurationWithLength(eventAction, dataLength);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventEnd.", e);
		}
	}
	
	/**
	 * 跟踪Activity的页面访问，页面名称为其类名。
	 * 这个需要在对应的Activity中的onResume方法调用。
	 * @param context 上下文
	 */
	public void trackResume(Context context) {
		Logger.debug("trackResume");
		// The page name is the simple class name of the Context, so a MainActivity instance gives
		// "MainActivity". A null context throws NullPointerException here, outside any try block.
		trackPageResume(context.getClass().getSimpleName(), null);
	}
	
	/**
	 * 类似于trackResume接口的功能，用户可以自己指定需要跟踪页面访问情况的page名称。
	 * @param pageName 页面名称
	 */
	public void trackPageResume(String pageName) {
		Logger.debug("trackPageResume: pageName=" + printVal(pageName));
		// Delegates with a null frame page name.
		trackPageResume(pageName, null);
	}
	
	/**
	 * 类似于trackPageResume接口的功能，可以统计嵌套的页面访问情况。
	 * @param pageName 页面名称
	 * @param framePageName
	 */
	public void trackPageResume(String pageName, String framePageName) {
		Logger.debug("trackPageResume: pageName=" + printVal(pageName) + " framePageName=" + printVal(framePageName));
		try {
			// The null is cast to Map to match the Map parameter that ExtraAnalyticsTracker fills
			// with caller-supplied maps.
			AnalyticsTracker2.getInstance().trackPageView(pageName, framePageName, (Map)null);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackPageResume.", e);
		}
	}
	
	/**
	 * 跟踪Activity的页面离开，页面名称为其类名。
	 * 这个需要在对应的Activity中的onPause方法调用。
	 * @param context 上下文
	 */
	public void trackPause(Context context) {
		Logger.debug("trackPause");
		// Page naming and null handling are the same as in trackResume, so the resume and pause
		// records of one Activity carry the same name.
		trackPagePause(context.getClass().getSimpleName(), null);
	}
	
	/**
	 * 类似于trackPause接口的功能，用户可以自己指定需要跟踪页面离开情况的page名称。
	 * @param pageName 页面名称
	 */
	public void trackPagePause(String pageName) {
		Logger.debug("trackPagePause: pageName=" + printVal(pageName));
		trackPagePause(pageName, null);
	}
	
	/**
	 * 类似于trackPagePause接口的功能，可以统计嵌套的页面离开情况。
	 * @param pageName
	 * @param framePageName
	 */
	public void trackPagePause(String pageName, String framePageName) {
		Logger.debug("trackPagePause: pageName=" + printVal(pageName) + " framePageName=" +printVal(framePageName));
		try {
			// Forwards to trackPageStart with the same argument layout that trackPageResume uses
			// for trackPageView.
			AnalyticsTracker2.getInstance().trackPageStart(pageName, framePageName,(Map)null);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackPagePause.", e);
		}
	}
	
	/**
	 * 跟踪用户的用户行为。指定用户行为的名称和这个行为所在的页面的名称。
	 * @param userActionName 用户行为名称
	 * @param pageName 页面名称
	 */
	public void trackUserAction(String userActionName, String pageName) {
		Logger.debug("trackUserAction: userActionName=" + printVal(userActionName) + " pageName=" +printVal(pageName));
		try {
			// Forwards to trackNewUserAction with no extra parameter map. ExtraAnalyticsTracker
			// offers the same call with a map.
			AnalyticsTracker2.getInstance().trackNewUserAction(userActionName, pageName,(Map)null);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackUserAction.", e);
		}
	}

	/**
	 * 上报一个异常。
	 * @param e 异常对象
	 */
	public void trackThrowable(Throwable e) {
		// e.getClass() is evaluated before the try, so a null Throwable throws
		// NullPointerException to the caller instead of being logged.
		Logger.debug("trackThrowable: message=" + printVal(e.getClass().getSimpleName()) +":" + printVal(e.getMessage()));
		try {
			AnalyticsTracker2.getInstance().trackException(e);
		} catch (Exception ex) {
			Logger.error("AnalyticsTracker", "Exception when trackThrowable.", ex);
		}
	}
	
	/**
	 * 跟踪安装应用列表，每天只能调用一次。
	 * @param isUninstalled
	 */
	public void trackInstalledApps(boolean isUninstalled) {
		Logger.debug("trackInstalledApps");
		try {
			AnalyticsTracker2 tracker = AnalyticsTracker2.getInstance();
		    // ConfigManager decides whether the app list may be collected now. When it refuses,
		    // nothing is scheduled and the stored time is left as it was.
		    if(!ConfigManager.getInstance().shouldTrackInstalledApps()) {
                Logger.info("trackInstalledApps only can be invoked once per day.");
            } else {
                // The time is recorded only after execute returns without throwing. If execute
                // throws, the catch below skips the update, so a later call can try again.
                TaskHandler.getInstance().execute(0, new InstalledAppsTask(tracker, isUninstalled));
                ConfigManager.getInstance().updateTrackInstalledAppTime();
            }
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackInstalledApps.", e);
		}
	}
	
	/**
	 * 跟踪应用使用情况数据。
	 */
	public void trackAppUsageData() {
		Logger.debug("trackAppUsageData");
		try {
			AnalyticsTracker2.getInstance().trackAppUsageData();
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackAppUsageData.", e);
		}
	}
	
	/**
	 * 上报用户反馈。
	 * 通过这个接口提交的内容会被统一归入事件名为"__FEEDBACK__"的事件里。
	 * @param feedback 反馈文字信息
	 */
	public void trackFeedback(String feedback) {
		Logger.debug("trackFeedback: " + printVal(feedback));
		// Feedback becomes an ordinary event: category __FEEDBACK__, the text as the action, no
		// label and value 1. For example, "crash on login" is sent as the action with value 1.0.
		trackEvent("__FEEDBACK__", feedback, null, 1);
	}
	
	/**
	 * 设置用户ID，-1表示清除用户ID。
	 * @param userId 用户ID
	 */
	public void setUserId(long userId) {
		Logger.debug("setUserId: lenovoUserId=" + userId);
		// Only -1 maps to null. Every other value, 0 and other negatives included, is sent as
		// decimal text, so 12345 becomes "12345". All of them use the same default ID class as
		// setUserId(String).
		setUserId(
				(userId == -1) ? null : String.valueOf(userId),
				"LenovoID");
	}
	
	public void setUserId(String userId, String userIdClass) {
		Logger.debug("setUserId: userId=" + printVal(userId) + " userIdClass=" + printVal(userIdClass));
		try {
			// A null userId is passed through as is. setUserId(long) relies on this to clear the
			// ID for -1.
			SdkSettings.getInstance().setUserId(userId, userIdClass);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when setUserId.", e);
		}
	}

    public void setUserId(String userId) {
        setUserId(userId, "LenovoID");
    }
	/**
	 * 关闭数据上报。
	 */
	public void disableReport() {
		Logger.debug("disableReport");
		// None of the report toggles and state queries below has try/catch, so exceptions from
		// AnalyticsTracker2 reach the caller.
		AnalyticsTracker2.getInstance().disableTracking();
	}
	
	/**
	 * 停止事件上报。
	 */
	public void stopEventReport(){	
		Logger.debug("stopeventreporting");
		// Pausing is a separate delegate call from disabling. isStopReportData reads isPaused,
		// while isPermitReportData reads isTrackingEnabled.
		AnalyticsTracker2.getInstance().pauseTracking();
	}
	
	/**
	 * 开启数据上报。
	 */
	public void enableReport() {
		Logger.debug("enableReport");
		AnalyticsTracker2.getInstance().enableTracking();
	}
	
	/**
	 * 是否允许上报数据。
	 * @return
	 */
	public boolean isPermitReportData() {
		return AnalyticsTracker2.getInstance().isTrackingEnabled();
	}
	
	/**
	 * 是否已停止上报数据。
	 * @return
	 */
	public boolean isStopReportData() {
		return AnalyticsTracker2.getInstance().isPaused();
	}
	
	/**
	 * 关闭仅传输模式
	 */
	public void disableTransferOnly() {
		AnalyticsTracker2.getInstance().disableAutoTrack();
	}
	
	/**
	 * 开启仅传输模式
	 */
	public void enableTransferOnly() {
		AnalyticsTracker2.getInstance().enableAutoTrack();
	}
	
	/**
	 * 是否开启仅传输模式
	 * @return
	 */
	public boolean isPremitTransferOnly() {
		return AnalyticsTracker2.getInstance().isAutoTrackEnabled();
	}

	public DeviceInfo getDeviceInfo(final Context context) {
		Logger.debug("getDeviceInfo");
		try {
			// Returns null rather than throwing when SdkSettings fails, so callers must check the
			// result for null.
			return SdkSettings.getInstance().getDeviceInfo(context);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when get device info.", e);
			return null;
		}
	}

	public String getApplicationToken() {
		return SdkSettings.getInstance().getAppToken();
	}
	
	public String getChannel() {
		String channel = SdkSettings.getInstance().getChannel();
		Logger.debug("getChannel: channel=" + channel);
		return channel;
	}
	
	/**
	 * 设置应用的app token
	 * @param appToken
	 */
	public void setAppToken(String appToken) {
		Logger.debug("setAppToken: appToken=" + printVal(appToken));
		SdkSettings.getInstance().setAppToken(appToken);
	}
	
	/**
	 * 设置本地服务器地址
	 * @param url
	 */
	public void setLocalServerUrl(String url) {
		// The URL is forwarded without any check or try/catch.
		SdkSettings.getInstance().setLocalServerUrl(url);
	}
	
	/**
	 * 设置应用的渠道。
	 * @param appChannel
	 */
	public void setAppChannel(String appChannel) {
		Logger.debug("setAppChannel: appChannel=" + printVal(appChannel));
		SdkSettings.getInstance().setAppChannel(appChannel);
	}
	
	/**
	 * 设置应用的版本信息。
	 * @param appVersionName
	 * @param appVersionCode
	 */
	public void setAppVersion(String appVersionName, int appVersionCode) {
		Logger.debug("appVersionName: appVersionName=" + printVal(appVersionName) +
				" appVersionCode=" + appVersionCode);
		// The name is set before the code. Neither setter catches exceptions, so a failure while
		// setting the name leaves the code unset and propagates to the caller.
		setAppVersionName(appVersionName);
		setAppVersionCode(appVersionCode);
	}
	
	public void setAppVersionName(String appVersionName) {
		Logger.debug("appVersionName: appVersionName=" + printVal(appVersionName));
		SdkSettings.getInstance().setAppVersionName(appVersionName);
	}
	
	public void setAppVersionCode(int appVersionCode) {
		Logger.debug("appVersionCode: appVersionCode=" + appVersionCode);
		SdkSettings.getInstance().setAppVersionCode(appVersionCode);
	}

    /**
     * 设置其他参数
     * @param action
     * @param key
     * @param value
     */
    public void setParam(int action, String key, String value) {
        // action, key and value are forwarded unchecked, and without try/catch.
        AnalyticsTracker2.getInstance().putParam(action, key, value);
    }

	/**
	 * 初始化Tracker并设置appToken，第三个参数未使用。
	 * @param context 上下文
	 * @param appToken 应用的app token
	 */
	public synchronized void initialize(Context context,String appToken,int ei) {
		// ei is ignored. synchronized keeps two calls to these combined overloads from
		// interleaving, but the single-argument initialize and the setters they call are not
		// synchronized on their own.
		initialize(context);
		setAppToken(appToken);
	}

	/**
	 * 初始化Tracker并设定appToken和appChannel.
	 * @param context 上下文
	 * @param appToken 应用的app token
	 * @param appChannel 应用的发布渠道
	 */
	public synchronized void initialize(Context context,String appToken,String appChannel) {
		initialize(context);
		// The token and channel are written after initialize, so they take effect even when
		// initialize has logged an exception.
		setAppToken(appToken);
		setAppChannel(appChannel);
	}


	/**
	 * 查询指定事件是否需要上报
	 * @param category
	 * @param action
	 * @return
	 */
	public boolean needReport(String category, String action) {
		// Asks ConfigManager with value 0.0, the same value the plain trackEvent overloads send.
		// The report toggles are not consulted here.
		return ConfigManager.getInstance().isEventEnabled(category, action, 0.0);
	}

	/**
	 * 以"__PAGEVIEW__"事件记录页面访问
	 * @param pageName
	 */
	public void trackActivity(String pageName) {
		// Unlike trackPageResume, this records an ordinary __PAGEVIEW__ event with value 1.0, and
		// it is not wrapped in try/catch.
		AnalyticsTracker2.getInstance().trackEvent("__PAGEVIEW__", pageName, null, 1.0, null, null, false);
	}

	/**
	 * 空实现，请使用trackUserAction(String userActionName, String pageName)
	 * @param userActionName
	 */
	public void trackUserAction(String userActionName) {
	}
	
	public int countEvent() {
		Logger.debug("countEvent");
		// -1 is returned when getQueueCount throws, so a negative result means the count failed,
		// not that the queue is empty.
		int count = -1;
		try {
			count = AnalyticsTracker2.getInstance().getQueueCount();
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when countEvent.", e);
		}
		return count;
	}
	
	/**
	 * 发送事件数据
	 */
	public void dispatch() {
		Logger.debug("dispatch");
		try {
			// dispatch passes false to flushQueues, while dispatchNow passes true.
			AnalyticsTracker2.getInstance().flushQueues(false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch.", e);
		}
	}
	
	public void dispatchNow() {
		Logger.debug("dispatchNow");
		try {
			AnalyticsTracker2.getInstance().flushQueues(true);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch.", e);
		}
	}
	
	public void updateOnlineConfiguration() {
		Logger.debug("updateOnlineConfiguration");
		try {
			// reportStatus gets false here, while forceUpdateOnlineConfiguration passes true.
			AnalyticsTracker2.getInstance().reportStatus(false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when update online configuration.", e);
		}
	}
	
	public void forceUpdateOnlineConfiguration() {
		Logger.debug("forceUpdateOnlineConfiguration");
		try {
			AnalyticsTracker2.getInstance().reportStatus(true);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when update online configuration.", e);
		}
	}
	
	public Object getOnlineConfiguration(String key) {
		Logger.debug("getOnlineConfiguration key=" + printVal(key));
		try {
			return ConfigManager.getInstance().getOnlineConfiguration(key);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when get online configuration.", e);
		}
		// Reached only when ConfigManager throws. Otherwise its own result, which may also be
		// null, is returned.
		return null;
	}
	
	public long getOnlineConfigurationUpdateTimeInMills() {
		Logger.debug("getOnlineConfigurationUpdateTimeInMills");
		try {
			return ConfigManager.getInstance().getOnlineConfigurationUpdateTimeInMills();
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when get online configuration update time.", e);
		}
		// -1 stands for failure, distinct from any update time ConfigManager returns without
		// error.
		return -1L;
	}
	
	public void dispatchOtherAppData() {
		Logger.debug("dispatchOtherAppData");
		try {
			// uploadPendingData gets false for other-app data, while dispatchStandAloneAppData
			// passes true.
			AnalyticsTracker2.getInstance().uploadPendingData(false);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch other app data.", e);
		}
	}
	public void dispatchStandAloneAppData() {
		Logger.debug("dispatchStandAloneAppData");
		try {
			AnalyticsTracker2.getInstance().uploadPendingData(true);
		} catch (Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch stand alone app data.", e);
		}
	}
	
	public boolean isTrackerInitialized(){
	    // Reads the state from AppManager rather than AnalyticsTracker2; ReaperActivity also
	    // updates AppManager.
	    return AppManager.getInstance().isInitialized();
	}
	
	public void shutdown(){
	}
}
