/*
 * Handles message 0 from UserIdFetchTask by sending the Init analytics event once. It puts device
 * identifiers into numbered ParamMap slots, adds the shared GameStats values, labels the event
 * with the account's user name and marks GameStats as initialized.
 */
package com.lenovo.pay.analytics;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.utils.ToolUtils;

final class StatsInitHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The flag check makes repeated messages harmless; only the first one that gets
			// through produces an Init event.
			if (!GameStats.initialized) {
				ParamMap pp = new ParamMap();// 需要的参数
				pp.put(1, "did", ToolUtils.getTerminalId(GameStats.context));
				pp.put(2, "imei1", ToolUtils.getImei(GameStats.context));
				pp.put(3, "mac", ToolUtils.getMacAddress(GameStats.context));
				pp.put(4, "androidid",
						ToolUtils.getAndroidId(GameStats.context));
				pp.putExtra("openappid", GameStats.openAppId);
				pp.putExtra("lenovoid", TextUtils.isEmpty(GameStats.lenovoId) ? "" : GameStats.lenovoId);
				LogUtil.e("联想统计：SDK初始化 ……init lenovoID="+GameStats.lenovoId);
				pp.putExtra("SPECIAL_V_NAME", "LenovoGameCenter2.6.3");
				pp.putExtra("SPECIAL_TOKEN", "YOUR_REAPER_TOKEN");
				pp.putExtra("SPECIAL_V_CODE", "1");
				pp.putExtra("SPECIAL_CHANNEL", "lestore");
				pp.putExtra("childChannel",
						TextUtils.isEmpty(GameStats.childChannel) ? ""
								: GameStats.childChannel);

				String LenovoName = LenovoIDApi
						.getUserName(GameStats.context);
				AnalyticsTracker.getInstance().trackEvent(
						"GameCenterEvent", "Init", LenovoName, 0, pp);
				// Set only after trackEvent returns, so if that call throws, the flag stays false
				// and a later message tries again.
				GameStats.initialized = true;

				LogUtil.e("联想统计：SDK开始事件 ……  LenovoName:" + LenovoName);
			}
			break;
		default:
			break;
		}
	}

}
