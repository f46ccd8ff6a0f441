/*
 * Wraps the system DownloadManager as a single IDownloader per process. addDownload enqueues a
 * request with its fbid in the description column and stores the returned download id in shared
 * preferences under that fbid. When the system broadcasts ACTION_DOWNLOAD_COMPLETE, the receiver
 * passes the id to completeDownload. completeDownload runs through DownloadUtil.execute, reads the
 * row, finds the request in DownloadStatus and reports success, a failure that may be retried, or
 * a final failure to the listener. getDownloadStatus reads progress through the stored id, and
 * removeDownload clears the file, the stored id and the matching system rows.
 */
package com.lenovo.lsf.push.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.PushSharedPreferences;

import java.io.File;

/**
 * The Android System Download Manager. From Android Gingerbread 2.3
 * 
 */
public class AndroidDownloader implements IDownloader {

	// ---------------------------- members
	private static final String TAG = "AndroidDownloader";
	/**
	 * Application context taken in the constructor; the receiver, the system service and the
	 * preferences all use it.
	 */
	private final Context context;
	private DownloadManager mDownloadManager;
	private DownloadStatus downloadStatusManager;
	/** Download result listener */
	private IDownloadListener listener = null;

	// ---------------------------- interface
	private static volatile AndroidDownloader instance = null;

	/**
	 * Downloader singleton
	 */
	public static synchronized AndroidDownloader instance(Context context,
			IDownloadListener listener) {
		// Returns null below Gingerbread or when no listener is given. After the first instance
		// exists, later calls return it and ignore their own listener.
		if (!checkIfSdkVersionEnough(context) || (listener == null)) {
			return null;
		}
		if (null == instance) {
			instance = new AndroidDownloader(context, listener);
		}
		return instance;
	}

	// ---------------------------- implementation

	private AndroidDownloader(Context context, IDownloadListener listener) {
		// The receiver below is registered on this application context, and the constructor runs
		// only once, so it is registered once per process.
		this.context = context.getApplicationContext();
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.setPriority(1000);
		this.context.registerReceiver(downloadRecevier, filter);
		mDownloadManager = (DownloadManager) this.context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadStatusManager = DownloadStatus.getInstance(this.context);
	}

	private BroadcastReceiver downloadRecevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			log(context, "downloadRecevier action=" + action);
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// The default of -1 stands for a missing extra, so such broadcasts are ignored.
				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				log(context, "onReceive ACTION_DOWNLOAD_COMPLETE>>> id=" + id);
				if (-1 != id) {
					completeDownload(id);
				}
			}
		}
	};

	private static boolean checkIfSdkVersionEnough(Context c) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			PushLog.k(c,
					("Lower android SDK_INT = " + Build.VERSION.SDK_INT));
			return false;
		}
		return true;
	}

	private static void log(Context context, String log) {
		PushLog.i(context, TAG, log);
	}

	/**
	 * Any code outside the five system statuses maps to STATUS_NOT_EXIST.
	 */
	private static String getStringStatus(int status) {
		switch (status) {
		case DownloadManager.STATUS_PAUSED:
			return DownloadConstants.STATUS_PAUSED;
		case DownloadManager.STATUS_PENDING:
			return DownloadConstants.STATUS_PENDING;
		case DownloadManager.STATUS_RUNNING:
			return DownloadConstants.STATUS_RUNNING;
		case DownloadManager.STATUS_SUCCESSFUL:
			return DownloadConstants.STATUS_SUCCESSFUL;
		case DownloadManager.STATUS_FAILED:
			return DownloadConstants.STATUS_FAILED;
		}
		return DownloadConstants.STATUS_NOT_EXIST;
	}

	@Override
	public int addDownload(DownloadRequest downloadRequest) {
		// The return values match EXECUTION_FAILED (-1), EXECUTION_FAILED_INSUFFICIENT_SPACE (-2)
		// and EXECUTION_SUCCEED (0). requestLegality needs a non-empty fbid and title and a URL
		// starting with "http".
		if (downloadRequest == null || !downloadRequest.requestLegality()) {
			log(context, "Error Requset! return.");
			return -1;
		}
		long availableExternalSize = DownloadUtil
				.getAvailableExternalSize(context);
		// 20 * 1024 * 1024 = 20,971,520 bytes. With less free external space than that, nothing is
		// enqueued.
		if (availableExternalSize < 20 * 1024 * 1024) {
			log(context,
					"space in the filesystem is below 20MB availability. return.");
			return -2;// 20M
		}
		// Index 0 holds the system status for this fbid and index 1 its download id, which is used
		// below to remove the old entry.
		int[] statusAndID = DownloadUtil.getStatusAndIDInDownloadManager(
				context, downloadRequest.fbid);
		int status = statusAndID[0];
		// if downloading now,return
		if (status == DownloadManager.STATUS_PENDING
				|| status == DownloadManager.STATUS_PAUSED
				|| status == DownloadManager.STATUS_RUNNING) {
			// A pending, paused or running download for the same fbid counts as success, so no
			// duplicate is enqueued.
			return 0;// return.
		}
		if (status == DownloadManager.STATUS_SUCCESSFUL
				|| status == DownloadManager.STATUS_FAILED) {
			// A finished or failed earlier entry is removed so that this fbid points only at the
			// new download.
			long preID = statusAndID[1];
			mDownloadManager.remove(new long[] { preID });
		}
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(downloadRequest.url));
		request.setTitle(downloadRequest.title);
		// NET_ALL allows both Wi-Fi and mobile, and NET_MOBILE allows mobile only. NET_WIFI and
		// any other value fall through to Wi-Fi only.
		if (downloadRequest.netMode == DownloadConstants.NET_ALL) {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
		} else if (downloadRequest.netMode == DownloadConstants.NET_MOBILE) {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
		} else {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		}
		// don't show notification
		request.setShowRunningNotification(false);
		// Together with the line above, this keeps the download out of the notification bar and
		// the system downloads list.
		request.setVisibleInDownloadsUi(false);
		if (!TextUtils.isEmpty(downloadRequest.filePath)) {
			Uri destination = Uri.parse("file://" + downloadRequest.filePath);
			request.setDestinationUri(destination);
			new File(downloadRequest.filePath).delete();
		}
		// The description column carries the fbid. completeDownload and removeDownload read it
		// back from there to match system rows to requests.
		request.setDescription(downloadRequest.fbid);
		long id = mDownloadManager.enqueue(request);
		// Stored only after enqueue succeeds, and getDownloadStatus depends on it.
		putID(downloadRequest.fbid, id);
		log(context, "start download id=" + id + ", filePath="
				+ downloadRequest.filePath + ", title=" + downloadRequest.title);
		return 0;
	}

	// downloadID save in sharedpreference
	private void putID(String fbid, long id) {
		// putID, getID and deleteID all use the "download_id" preferences file, with the fbid as
		// key and the system download id as value.
		PushSharedPreferences sp = new PushSharedPreferences(context,
				"download_id");
		sp.putLong(fbid, id);
	}

	private long getID(String fbid) {
		PushSharedPreferences sp = new PushSharedPreferences(context,
				"download_id");
		// Returns -1 when no id has been stored for this fbid.
		return sp.getLong(fbid, -1);
	}

	private void deleteID(String fbid) {
		PushSharedPreferences sp = new PushSharedPreferences(context,
				"download_id");
		sp.remove(fbid);
	}

	@Override
	public DownloadItemStatus getDownloadStatus(DownloadRequest dr) {
		final long downloadId = getID(dr.fbid);
		// When the query finds no row, the item keeps its defaults: soFar -1, total -1 and an
		// empty status.
		DownloadItemStatus item = new DownloadItemStatus();
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadId);
		Cursor cursor = null;
		try {
			cursor = mDownloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				item.soFar = cursor
						.getLong(cursor
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				item.total = cursor.getLong(cursor
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				item.status = getStringStatus(status);
				log(context, "getDownloadPercent : fbid=" + dr.fbid
						+ ", status=" + item.status + "soFar=" + item.soFar
						+ ",total=" + item.total);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return item;
	}

	@Override
	public int removeDownload(String fbid) {
		if (TextUtils.isEmpty(fbid)) {
			log(context, "removeDownload : Invalid fbid or mDownloadManager.");
			return -1;
		}
		// The file path comes from the request kept by DownloadStatus, because this method
		// receives only the fbid.
		DownloadRequest req = downloadStatusManager.getRequest(fbid);
		if (req != null) {
			String filePath = req.filePath;
			if (!TextUtils.isEmpty(filePath)) {
				new File(filePath).delete(); // delete the file in the filePath
			}
		}
		deleteID(fbid);
		// The query has no filter, so it scans every system download and removes each row whose
		// description equals the fbid. That covers several rows for one fbid.
		DownloadManager.Query query = new DownloadManager.Query();
		Cursor cursor = mDownloadManager.query(query);
		if (cursor == null) {
			return -1;
		}
		// Holds the last matching id. If it stays 0, nothing matched, which is only logged, and
		// the method still returns 0.
		int id = 0;
		while (cursor.moveToNext()) {
			String desc = cursor.getString(cursor
					.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
			if (fbid.equals(desc)) {
				id = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_ID));
				log(context, "removeDownload : id=" + id + ", fbid=" + fbid);
				mDownloadManager.remove(new long[] { id });
			}
		}
		cursor.close();
		if (id <= 0) {
			log(context, "removeDownload : No task found. fbid=" + fbid);
		}
		return 0;
	}

	private void completeDownload(final long completeId) {
		// The query and the listener calls run through DownloadUtil.execute, not in the receiver's
		// onReceive.
		DownloadUtil.execute(context, new Runnable() {

			@Override
			public void run() {
				try {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(completeId);
					Cursor cursor = mDownloadManager.query(query);
					if (cursor == null) {
						return;
					}
					log(context,
							"completeDownload : count=" + cursor.getCount());
					while (cursor.moveToNext()) {
						String fbid = cursor
								.getString(cursor
										.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
						DownloadRequest request = downloadStatusManager
								.getRequest(fbid);
						// Rows whose fbid has no request in DownloadStatus are skipped, so only
						// downloads this service tracks reach the listener.
						if (request == null) {// not our dowloadRequest
							log(context,
									"completeDownload : Not service fbid : "
											+ fbid);
							continue;
						}
						int status = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS));
						log(context, "fbid=" + fbid + ", status="
								+ getStringStatus(status));
						String error = null;
						// Any other status, STATUS_FAILED for example, is turned into an error
						// string through COLUMN_REASON.
						if (DownloadManager.STATUS_SUCCESSFUL == status) {
							listener.onSucceed(DownloadConstants.DOWNLOADER_ANDROID,
									fbid);
						} else {
							int reason = cursor
									.getInt(cursor
											.getColumnIndex(DownloadManager.COLUMN_REASON));
							error = getStringReason(reason);
						}
						if (error != null) {
							log(context, "Download failed=" + error);
							// On failure the system entry and the partial file are removed, so the
							// next addDownload for this fbid starts clean.
							mDownloadManager
									.remove(new long[] { completeId });
							if (!TextUtils.isEmpty(request.filePath)) {
								new File(request.filePath).delete();
							}
							log(context, "failCount=" + request.failCount
									+ ", downloadTimes="
									+ DownloadConstants.DOWNLOAD_TIMES);
							// failCount is read here, not incremented. With DOWNLOAD_TIMES 10, a
							// failCount of 9 gives onFailedOnce and 10 gives onFailed.
							if (request.failCount >= DownloadConstants.DOWNLOAD_TIMES) {
								listener.onFailed(
										DownloadConstants.DOWNLOADER_ANDROID, fbid,
										error);
							} else {
								listener.onFailedOnce(
										DownloadConstants.DOWNLOADER_ANDROID, fbid,
										error);
							}
						}
					}
					cursor.close();
				} catch (Exception e) {
					PushLog.e(context, TAG, "completeDownload error : " + e);
				}
			}
		});
	}

	private static String getStringReason(int reason) {
		// Reasons that none of the branches match keep this generic form; reason 7, for example,
		// gives "ERROR_7".
		String result = "ERROR_" + reason;
		if (DownloadManager.ERROR_CANNOT_RESUME == reason) {
			result = DownloadConstants.ERROR_CANNOT_RESUME;
		} else if (DownloadManager.ERROR_DEVICE_NOT_FOUND == reason) {
			result = DownloadConstants.ERROR_DEVICE_NOT_FOUND;
		} else if (DownloadManager.ERROR_FILE_ALREADY_EXISTS == reason) {
			result = DownloadConstants.ERROR_FILE_ALREADY_EXISTS;
		} else if (DownloadManager.ERROR_FILE_ERROR == reason) {
			result = DownloadConstants.ERROR_FILE_ERROR;
		} else if (DownloadManager.ERROR_HTTP_DATA_ERROR == reason) {
			result = DownloadConstants.ERROR_HTTP_DATA_ERROR;
		} else if (DownloadManager.ERROR_INSUFFICIENT_SPACE == reason) {
			result = DownloadConstants.ERROR_INSUFFICIENT_SPACE;
		} else if (DownloadManager.ERROR_TOO_MANY_REDIRECTS == reason) {
			result = DownloadConstants.ERROR_TOO_MANY_REDIRECTS;
		} else if (DownloadManager.ERROR_UNHANDLED_HTTP_CODE == reason) {
			result = DownloadConstants.ERROR_UNHANDLED_HTTP_CODE;
		} else if (DownloadManager.ERROR_UNKNOWN == reason) {
			result = DownloadConstants.ERROR_UNKNOWN;
		}
		return result;
	}
}
