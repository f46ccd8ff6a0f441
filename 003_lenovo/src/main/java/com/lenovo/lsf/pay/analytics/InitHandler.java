/*
 * Sends the one-time "Init" analytics event once the user's id lookup has finished.
 * StDataFetchTask posts message 0 here after its background lookup. The handler then builds a map
 * from LenovoAnalytics' static fields: device identifiers go in indexed slots, and the app, user
 * and channel values go in as extras. It reports that map under the current user name and sets the
 * shared initReported flag, so later messages send nothing.
 */
package com.lenovo.lsf.pay.analytics;

import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.appId;
import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.childChannel;
import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.context;
import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.initReported;
import static com.lenovo.lsf.pay.analytics.LenovoAnalytics.lenovoId;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.utils.ToolUtils;

final class InitHandler extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// initReported is static and never reset, so a repeated message 0 in the same process
			// sends no second Init event; any other what value falls through to the ignored
			// default.
			if (!initReported) {
				ParamMap map = new ParamMap();
				map.put(1, "did", ToolUtils.getTerminalId(context));
				map.put(2, "imei1", ToolUtils.getImei(context));
				map.put(3, "mac", ToolUtils.getMacAddress(context));
				map.put(4, "androidid", ToolUtils.getAndroidId(context));
				map.putExtra("openappid",appId);
				// A null or empty id is sent as an empty string.
				map.putExtra("lenovoid", TextUtils.isEmpty(lenovoId)?"":lenovoId);
				LogUtil.e("联想统计：SDK初始化 ……init lenovoID="+lenovoId);
				map.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
				map.putExtra("SPECIAL_TOKEN", "YOUR_GAMECENTER_TRACKER_TOKEN");
				map.putExtra("SPECIAL_V_CODE", "1");
				map.putExtra("SPECIAL_CHANNEL", "lestore");
				map.putExtra("childChannel", TextUtils.isEmpty(childChannel) ? "" : childChannel);
				LogUtil.e("test", "childChannel = " + childChannel);
				String name=LenovoIDApi.getUserName(context);
				AnalyticsTracker.getInstance().trackEvent("GameCenterEvent", "Init", name, 0, map);
				// The flag is set only after trackEvent returns, so if that call throws, the flag
				// stays false and the next message 0 tries again.
				initReported = true;
				LogUtil.e("联想统计：SDK开始事件 ……  LenovoName:" + name);
			}
			break;
		default:
			break;
		}
	}
}
