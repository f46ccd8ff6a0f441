/*
 * Sends push statistics, feedback and app version data to a server from a background thread,
 * through one shared instance. checkReportData allows a report at most once per 360 minutes using
 * lastTime. doDataReport then starts a thread that waits and posts the statistics XML. If a report
 * URL is configured, the thread also posts pending feedback and, when AppUtil.isApk is false for
 * the package, an app version record. The dataRunning flag, shared with that thread, stops a
 * second report from starting while one is in progress. Feedback is cleared and app_version.txt is
 * rewritten only after the server returns the expected OK string.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.push.dao.PushDAONetAware;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.stat.vo.AppVersionInfo;
import com.lenovo.lsf.push.stat.vo.EngineDescription;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.FileUtil;
import com.lenovo.lsf.push.util.PushRSAUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataReportImpl extends PushDAONetAware {

	private static PushDataReportImpl instance = null;

	public static final String REPORT_OK = "REPORT_OK";
	public static final String REPORT_EMPTY = "REPORT_EMPTY";
	public static final String REPORT_ERROR = "REPORT_ERROR";

	/**
	 * 360 minutes is six hours between day reports.
	 */
	private static final int REPORT_MINUTES = 360;

	private FeedBackDataImpl mFeedBackDataImpl = null;

	/**
	 * Starting at 0 makes the first needReport call return true.
	 */
	private long lastTime = 0;

	/**
	 * Set on the calling thread before the worker starts and cleared in the worker's finally
	 * block.
	 */
	public boolean dataRunning = false;

	private PushDataReportImpl(Context context) {
		super(context);
		mFeedBackDataImpl = FeedBackDataImpl.getInstance(context);
	}

	/**
	 * Created lazily, so the context from the first caller is the one kept.
	 */
	public static synchronized PushDataReportImpl getInstance(Context context) {
		if (instance == null) {
			instance = new PushDataReportImpl(context);
		}
		return instance;
	}

	/**
	 * Returns at once when a report is already running or PushUtil.isDataLimit is true. The worker
	 * waits 3 seconds for a day report and 180 seconds otherwise before it sends anything.
	 */
	public void doDataReport(final boolean dayReport) {
		final String tag = "PushDataReportImpl.doDataReport";

		if (dataRunning) {
			PushLog.i(context, tag, "Report is running, return.");
			return;
		}

		if (PushUtil.isDataLimit(context)) {
			PushLog.i(context, tag, "Data limit, return.");
			return;
		}

		// Setting the flag before start() means a second call made before the thread runs still
		// sees a report in progress.
		dataRunning = true;
		new Thread() {
			public void run() {
				try {
					PushLog.i(context, tag, "Start report thread......");
					if (dayReport) {
						Thread.sleep(3000);
					} else {
						Thread.sleep(180000);
					}
					// The result is ignored, so feedback and version checks still run when the
					// statistics report is empty or fails.
					executeReport();
					String url = PushUtil.getReportUrl(context);
					if (TextUtils.isEmpty(url)) {
						PushLog.i(context, tag, "Report url is empty");
					} else {
						checkFeedback(url);
						String pkg = context.getPackageName();
						if (!AppUtil.isApk(pkg)) {
							checkAppVersion(url, pkg);
						}
					}

				} catch (RuntimeException e) {
					PushLog.e(context, tag, "Error = " + e);
				} catch (InterruptedException e) {
					PushLog.e(context, tag, "Error = " + e);
				} finally {
					// Clearing the flag in finally lets later reports run even after an exception
					// or an interrupt.
					dataRunning = false;
				}
			}
		}.start();
	}

	/**
	 * lastTime is updated before doDataReport, so the 360-minute window restarts even if
	 * doDataReport returns early because of a running report or a data limit.
	 */
	public boolean checkReportData() {
		boolean result = needReport();
		if (result) {
			lastTime = System.currentTimeMillis();
			doDataReport(true);
		}
		return result;
	}

	/**
	 * Compares the current version code, version name and pid with the first line of
	 * app_version.txt, parsed as JSON. A missing file leaves all stored values empty, so a report
	 * is needed unless every current value is also an empty string. For example, a verCode of 12
	 * matches a stored "12" through String.valueOf.
	 */
	private boolean needReportAppVersion(int verCode, String verName, String pid) {
		String tag = "PushDataReportImpl.needReportAppVersion";
		FileInputStream fis = null;
		BufferedReader reader = null;
		String oldVerCode = "";
		String oldVerName = "";
		String oldPid = "";
		boolean needReport = true;
		try {
			fis = FileUtil.openFileInput(context, "app_version.txt");
			reader = new BufferedReader(new InputStreamReader(fis));
			String line = reader.readLine();
			reader.close();
			fis.close();
			if (line != null) {
				JSONObject jo = new JSONObject(line);
				oldVerCode = jo.optString("appVerCode", "");
				oldVerName = jo.optString("appVerName", "");
				oldPid = jo.optString("pid", "");
			}
		} catch (RuntimeException e) {
			PushLog.e(context, tag, "e=" + e);
		} catch (FileNotFoundException e) {
			// Ignore
		} catch (IOException e) {
			PushLog.e(context, tag, "e=" + e);
		} catch (JSONException e) {
			PushLog.e(context, tag, "e=" + e);
		}
		if (oldVerCode.equals(String.valueOf(verCode))
				&& oldVerName.equals(verName) && oldPid.equals(pid)) {
			needReport = false;
		}
		return needReport;
	}

	private void checkAppVersion(String url, String pkg) {
		String tag = "PushDataReportImpl.checkAppVersion";
		int verCode = AppUtil.getVersionCode(context, pkg);
		String verName = AppUtil.getVersionName(context, pkg);
		// The pid is element 0 of the pair returned by getPidAndPassword.
		String pid = SharedPidDataStore.getInstance(context).getPidAndPassword()[0];
		try {
			boolean needReport = needReportAppVersion(verCode, verName, pid);
			if (needReport) {
				String appid = PushReg.getAppId(context, pkg);
				// Without a registered app id, nothing is reported or saved.
				if (!TextUtils.isEmpty(appid)) {
					AppVersionInfo info = new AppVersionInfo();
					info.appId = appid;
					info.appVerCode = String.valueOf(verCode);
					info.appVerName = verName;
					// The engine version fields are fixed literals, not values read from the
					// device.
					info.engineVerCode = "406058888";
					info.engineVerName = "V4.6.5.8888sn";
					info.engineWorkMode = "";
					info.integratedMode = "";
					info.pid = pid;
					info.pkgName = pkg;
					String appInfo = info.getInfoStr(context);
					PushLog.i(context, tag, "appInfo=" + appInfo);
					if (!TextUtils.isEmpty(appInfo)) {
						String uri = url + "pushservice/2.0/appinfo";
						// The single record is wrapped as a one-element JSON array.
						boolean result = appReport(uri, "[" + appInfo + "]");
						if (result) {
							PushLog.i(context, tag,
									"Save the new app_version.txt");
							// Saves exactly the string that was sent, so the next
							// needReportAppVersion reads its appVerCode, appVerName and pid keys
							// from the format getInfoStr produces.
							FileOutputStream fos = FileUtil.openFileOutput(
									context, "app_version.txt");
							fos.write(appInfo.getBytes());
							fos.close();
						}
					}
				}
			}
		} catch (IOException e) {
			PushLog.e(context, tag, "e=" + e);
		}

	}

	/**
	 * Joins the stored feedback strings into a JSON array; for example, entries a and b become
	 * "[a,b]". The builder's starting capacity assumes about 200 characters per entry. The same
	 * list object that was sent is passed to clearFeedBackData, and only after a successful post.
	 */
	private void checkFeedback(String url) {
		String tag = "PushDataReportImpl";
		ArrayList<String> data = mFeedBackDataImpl.getFeedBackData();
		int size = data.size();
		PushLog.i(context, tag, "Feedback data size=" + size);
		if (size > 0) {
			StringBuilder sb = new StringBuilder(200 * size);
			String line = null;
			for (int i = 0; i < size; i++) {
				line = data.get(i);
				PushLog.i(context, tag, line);
				if (i == 0) {
					sb.append("[").append(line);
				} else {
					sb.append(",").append(line);
				}
			}
			sb.append("]");
			String uri = url + "pushservice/2.0/appfeedback";
			boolean reportResult = appReport(uri, sb.toString());
			if (reportResult) {
				mFeedBackDataImpl.clearFeedBackData(data);
			}
		}

	}

	/**
	 * Encodes the body with the fixed key string and adds the lpsst query token from getSt. No
	 * request is made when the token is null. Success needs the exact OK reply that matches the
	 * endpoint suffix; any other suffix, reply or exception returns false.
	 */
	private boolean appReport(String uri, String body) {
		String tag = "PushDataReportImpl.appReport";
		String encodeBody = null;
		boolean result = false;
		try {
			encodeBody = PushRSAUtil
					.encodeSecret(
							"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJLzBpCJiZF79j3xfX9W5OwU7CRUlhs_IjvBcDPHSxeJAQogKnPHfG4Pa7iNX8trRKitZKHHDwNW0b_pWyFqSvMCAwEAAQ",
							body);
			String st = getSt();
			if (st != null) {
				StringBuilder uriSb = new StringBuilder(uri);
				uriSb.append("?lpsst=");
				uriSb.append(st);
				String response = HttpUtil.httpPost(context, uriSb.toString(),
						encodeBody, null);
				PushLog.i(context, tag, "response=" + response + ", uri="
						+ uri);
				if (uri.endsWith("/appinfo")) {
					if ("appinfo:OK".equals(response)) {
						result = true;
					}
				} else if (uri.endsWith("/appfeedback")) {
					if ("appfeedback:OK".equals(response)) {
						result = true;
					}
				}
			}
		} catch (Exception e) {
			PushLog.e(context, tag, "e=" + e);
		}
		return result;
	}

	/**
	 * Returns REPORT_EMPTY when there is no statistics XML. Returns REPORT_OK only when the
	 * response contains "PollReponse", spelled as written, and postDevice has then been called. In
	 * every other case it returns REPORT_ERROR.
	 */
	private String executeReport() {
		String tag = "PushDataReportImpl.executeReport";
		String result = REPORT_ERROR;
		String body = StatisticsDataImpl.getInstance().getStatDataXML(context);
		if (TextUtils.isEmpty(body)) {
			PushLog.i(context, tag, "Body is empty");
			result = REPORT_EMPTY;
		} else {
			String urlStr = getPollRequestUrl();
			if (TextUtils.isEmpty(urlStr)) {
				PushLog.i(context, tag, "URL is empty.");
			} else {
				// Appends fixed ack, min, max and type query parameters to the poll URL.
				urlStr = urlStr + "&ack=R1:0&min=0&max=10&type=datareport";
				String desc = EngineDescription.getHttpHeader(context);
				String response = null;
				response = HttpUtil.httpPost(context, urlStr, body, desc);
				PushLog.i(context, tag, "Response=" + response);
				if (response != null && response.contains("PollReponse")) {
					StatisticsDataImpl.getInstance().postDevice(context);
					result = REPORT_OK;
				}
			}
		}
		return result;
	}

	/**
	 * diff is measured in whole minutes. For example, 359.9 minutes truncates to 359 and gives
	 * false, while 360 or more gives true. A negative diff, from the clock moving backwards, also
	 * triggers a report.
	 */
	public boolean needReport() {
		boolean result = false;
		String tag = "PushDataReportImpl";
		long diff = (System.currentTimeMillis() - lastTime) / 60000;
		PushLog.i(context, tag, "report diff=" + diff + ", minutes="
				+ REPORT_MINUTES);
		if (diff < 0 || diff >= REPORT_MINUTES) {
			result = true;
		}
		return result;
	}
}
