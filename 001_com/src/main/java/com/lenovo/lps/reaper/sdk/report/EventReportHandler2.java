/*
 * Turns a batch of analytics events into newline-separated, tab-delimited records and posts them
 * in one HTTP request, either compressed or plain. postEvents filters by the optional AppInfo,
 * formatEvent builds each record from SDK settings or AppInfo identity, and sendBytes picks the
 * endpoint and checks the response. Any exception along the way, including a non-200 status, makes
 * postEvents return 0.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.api.AnalyticsEvent;
import com.lenovo.lps.reaper.sdk.info.AppInfo;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

public class EventReportHandler2 {
	/**
	 * The buffer is static, so every instance shares it; postEvents empties it at the start of
	 * each call.
	 */
	public static final StringBuilder eventBuffer = new StringBuilder(4096);

	public EventReportHandler2() {
		super();
	}

	public int postEvents(AnalyticsEvent[] events, AppInfo payInfo) {
		Logger.info("EventReportHandler", "in postEvents");
		if (events == null)
			return 0;
		try {
			Logger.notice(events.length + " event(s) is(are) reporting");
			eventBuffer.delete(0, eventBuffer.length());

			// The compression decision uses the size of the whole batch, before the AppInfo filter
			// below removes any events.
			boolean compress = ConfigManager.getInstance().shouldCompress(events.length);

			int num = 0;
			for (AnalyticsEvent e : events) {
				// 若是需要上传游戏数据，则需要过滤，
				if (payInfo != null) {
					// With AppInfo, report type 0 drops page-view events and type 1 keeps only
					// them; other types keep every event.
					if (payInfo.getReportType() == 0 && e.getEventType().equals("__PAGEVIEW__")) {
						continue;
					}
					if (payInfo.getReportType() == 1 && !e.getEventType().equals("__PAGEVIEW__")) {
						continue;
					}
				}

				num++;
				eventBuffer.append(formatEvent(e, payInfo));
				eventBuffer.append("\n");
			}
			String payloadString = eventBuffer.toString();
			Logger.debug("EventReportHandler", payloadString);
			Logger.debug("EventReportHandler", "events length: " + eventBuffer.length());

			// 游戏需要强制发送，并且压缩,此处判断期间已经可以表示为游戏模式
			if (payInfo != null && num > 1) {
				compress = true;
			}

			// If no event passed the filter, the payload is empty and sendBytes sends nothing, yet
			// the return below still counts the whole input. An empty array therefore returns 0.
			sendBytes(payloadString.getBytes("UTF-8"), compress, payInfo);
			Logger.debug("EventReportHandler", "post finished.");
			Logger.notice(events.length + " event(s) report success");
			return events.length;
		} catch (Exception e) {
			Logger.error("EventReportHandler", "Exception when post events. "
					+ e.getMessage(), e);
			Logger.warn(events.length + " event(s) report fail: " + e.getMessage());
			return 0;
		}
	}

	// 生成一条事件的上报记录
	private String formatEvent(AnalyticsEvent event, AppInfo payInfo)
			throws Exception {
		// A null SDK app token throws here, which fails the whole batch in postEvents. With
		// AppInfo, its app key, package name and version replace the SDK values. For a game, the
		// channel name gains "_" plus the game id and the channel id comes from AppInfo; otherwise
		// the channel id is the SDK app token.
		SdkSettings cts;
		cts = SdkSettings.getInstance();

		String appToken = cts.getAppToken();
		if (appToken == null) {
			throw new Exception("applicationToken is error.");
		}

		String appId = event.getAppToken();
		int appVersion = cts.getAppVersionCode();
		String channelId = cts.getChannel();
		String channelName = cts.getChannel();

		// 游戏支付需要，获取此参数信息
		if (payInfo != null) {
			appToken = payInfo.getAppKey();
			appId = payInfo.getPackageName();
			appVersion = payInfo.getVersionCode();
			if (payInfo.isGame()) {
				channelName += "_" + payInfo.getGameId();
				channelId = payInfo.getChannel();
			} else {
				channelId = cts.getAppToken();
			}
		}

		long timeStamp = event.getTimestamp();
		int sessionId = event.getSessionId();

		// 是否获取详细信息：true，取独立变量；false，设置成“”
		boolean getDetailInfo = ConfigManager.getInstance().isAppInfoEnabled();

		// 该值被读取，但上报时为空
		if (getDetailInfo) {
			cts.getLocation();
		}

		// Produces 44 tab-separated columns whose order is the record layout, so inserting or
		// moving an argument shifts every later column. Action, label, value and timestamp each
		// appear twice, and detail fields are empty strings when the app-info switch is off.
		// Column 37 is timeStamp XOR sessionId XOR a fixed constant.
		return String.format(Locale.CHINA, "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t"
				+ "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s", "KLog",
				channelName,
				cts.getSdkVersion(),
				cts.getOsVersion(),
				appToken,
				appId,
				appVersion,
				channelId,
				cts.getMacAddress(),
				// 当获取详细参数时设置IP部分：
				getDetailInfo ? cts.getDeviceNumber() : "",
				getDetailInfo ? cts.getIpAddress() : "",
				cts.getDeviceModel(),
				cts.getDomain(),
				cts.getImei(),
				timeStamp,
				// 内容部分：

				event.eventId, event.getTimestamp(), event.getValue(),

				Compressor.encode(event.getAction()),
				Compressor.encode(event.getLabel()),
				Compressor.encode(event.getEventType()),
				Compressor.encode(event.getAction()),
				Compressor.encode(event.getLabel()),

				event.getValue(),
				Compressor.encode(event.getParamName(1)),
				Compressor.encode(event.getParamValue(1)),
				Compressor.encode(event.getParamName(2)),
				Compressor.encode(event.getParamValue(2)),
				Compressor.encode(event.getParamName(3)),
				Compressor.encode(event.getParamValue(3)),
				Compressor.encode(event.getParamName(4)),
				Compressor.encode(event.getParamValue(4)),
				Compressor.encode(event.getParamName(5)),
				Compressor.encode(event.getParamValue(5)),

				sessionId,
				event.priority,
				timeStamp ^ sessionId ^ 0x00132DF79,

				// 是否获取详细信息，传递参数开关
				getDetailInfo ? cts.getCarrierName() : "",
				getDetailInfo ? cts.getResolution() : "",
				getDetailInfo ? cts.getAndroidId() : "",
				"",
				event.getExtraParamsText(),
				getDetailInfo ? cts.getSerialNumber() : "",
				event.getEventTypeCode());
	}

	/**
	 * Null or empty bytes return without a request, which postEvents treats as success.
	 */
	private void sendBytes(byte[] origBytes, boolean shouldCompress, AppInfo appInfo)
			throws IOException {
		if (origBytes == null || origBytes.length == 0)
			return;
		boolean reportWithIP = false;

		Logger.debug("EventReportHandler", "reportWithIP: " + reportWithIP);
		SdkSettings cts;
		cts = SdkSettings.getInstance();
		HttpRequestBuilder builder = new HttpRequestBuilder()
				.setMethod(1)
				.setConnectTimeout(ConfigManager.getInstance().getConnectTimeout())
				.setReadTimeout(ConfigManager.getInstance().getReadTimeout())
				.setContentType("binary/octet-stream");
		// For games, compressed bodies go to the game compressed endpoint with the app key.
		// Otherwise they go to the SDK compressed URI with an APPTOKEN header. Plain bodies follow
		// the same game test and omit that header.
		if (shouldCompress) {
			byte[] compressedBytes = Compressor.compress(origBytes);
			Logger.debug("EventReportHandler", "bytes length after compress: "
					+ compressedBytes.length);
			builder.setBody(compressedBytes);
			// 当游戏内容可压缩，上传压缩内容
			if (appInfo != null && appInfo.isGame()) {
				builder.setUrl(new URL("https://gr.example/reaper/server/gameCompress?appKey=" + appInfo.getAppKey()));
			} else {
				builder.setUrl(new URL(cts.getCompressedUri().toString()));
				builder.addHeader("APPTOKEN", SdkSettings.getInstance().getAppToken());
			}
		} else {
			Logger.debug("EventReportHandler", "no compress: " + origBytes.length);
			builder.setBody(origBytes);
			// 当游戏内容不可压缩，上传未压缩内容
			if (appInfo != null && appInfo.isGame()) {
				builder.setUrl(new URL("https://gr.example/reaper/server/game?appKey=" + appInfo.getAppKey()));
			} else {
				builder.setUrl(new URL(cts.getPlainUri().toString()));
			}
		}

		HttpRequest request = new HttpRequest(builder);
		// The client retries with the SDK's retry count and delay; any final status other than 200
		// throws IOException, which postEvents turns into a return of 0.
		if (HttpClient.execute(request, cts.getRetryCount(), cts.getRetryDelay()).getStatusCode() != 200) {
			throw new IOException("response is not ok!");
		}
	}
}
