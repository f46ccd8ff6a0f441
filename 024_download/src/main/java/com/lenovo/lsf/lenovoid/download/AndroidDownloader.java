/*
 * Wraps the platform DownloadManager as one shared instance. addDownload checks free space and any
 * existing row for the task id, enqueues a request that shows no notification and no Downloads app
 * entry, and records it in DownloadStatus under the new download id. A receiver registered in the
 * constructor catches download-complete broadcasts and passes the id to completeDownload.
 * completeDownload reads that row on DownloadUtil's single worker thread and reports success, a
 * retryable failure or a final failure to the IDownloadListener. Completions for ids not recorded
 * in DownloadStatus are skipped.
 */
package com.lenovo.lsf.lenovoid.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AndroidDownloader {

	/**
	 * Receives every completion callback; it is set only by the constructor, so a later instance()
	 * call with a different listener does not replace it.
	 */
	private IDownloadListener listener = null;
	private final Context context;
	private static final String TAG = "AndroidDownloader";
	private static volatile AndroidDownloader instance = null;
	/**
	 * Returns null below GINGERBREAD or for a null listener; otherwise it builds the shared object
	 * on the first call only, and the context and listener of later calls are ignored.
	 */
	public static synchronized AndroidDownloader instance(Context pContext, IDownloadListener iListener) {
		if (!checkIfSdkVersionEnough(pContext) || iListener == null) return null;

		if (instance == null) {
			instance = new AndroidDownloader(pContext, iListener);
		}
		return instance;
	}

	private AndroidDownloader(Context context, IDownloadListener listener) {
		//prevent memory leak
		this.context = context.getApplicationContext();
		this.listener = listener;
		// Registering against the application context ties the completion receiver to the process
		// rather than to the caller's component.
		IntentFilter completeFilter = new IntentFilter();
		completeFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		completeFilter.setPriority(1000);
		this.context.registerReceiver(downloadRecevier, completeFilter);

		// Every enqueue, query and remove in this class goes through this one DownloadManager.
		mDownloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private BroadcastReceiver downloadRecevier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			log(context, "downloadRecevier action=" + action);
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// -1 is the fallback when the id extra is absent, and such broadcasts are ignored.
				long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				log(context, "onReceive ACTION_DOWNLOAD_COMPLETE>>> id=" + completeDownloadId);
				if (completeDownloadId != -1) {
					completeDownload(completeDownloadId);
				}
			}
		}
	};

	private DownloadManager mDownloadManager;

	/**
	 * Gate for instance(): the DownloadManager API is used only from GINGERBREAD upward.
	 */
	private static boolean checkIfSdkVersionEnough(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Log.i(TAG, "Lower android SDK_INT = " + Build.VERSION.SDK_INT);
			return false;
		}
		return true;
	}
	
	private static void log(Context context, String info) {
		Log.i(TAG, info);
	}

	/**
	 * Turns a DownloadManager status code into its label for logging; any other value becomes
	 * STATUS_NOT_EXIST, including the 0 that DownloadUtil returns when no row matches.
	 */
	private static String getStringStatus(int status) {
		switch(status) {
		case DownloadManager.STATUS_PAUSED:
			return "STATUS_PAUSED";
		case DownloadManager.STATUS_PENDING:
			return "STATUS_PENDING";
		case DownloadManager.STATUS_RUNNING:
			return "STATUS_RUNNING";
		case DownloadManager.STATUS_SUCCESSFUL:
			return "STATUS_SUCCESSFUL";
		case DownloadManager.STATUS_FAILED:
			return "STATUS_FAILED";
		default:	
			return "STATUS_NOT_EXIST";
		}
	}

	/**
	 * addDownload:
	 * @return
	 * 0 -- success
	 * -2 -- no available external space
	 */
	public int addDownload(DownloadRequest downloadRequest) {
		try {
			// 20971520 bytes is 20 * 1024 * 1024, the 20MB floor named in the log; the unmounted
			// result -1 is also below it, so missing storage returns -2 as well.
			if (DownloadUtil.getAvailableExternalMemorySize() < 20971520) {
				log(context, "space in the filesystem is below 20MB availability. return.");
				return DownloadConstants.EXECUTION_FAILED_INSUFFICIENT_SPACE;
			}

			// Index 0 holds the row status and index 1 its id, and both are 0 when no
			// DownloadManager row has this task id.
			int[] statusAndID = DownloadUtil.getStatusAndIDInDownloadManager(context, downloadRequest.taskid);
			int status = statusAndID[0];
			// A download that is still queued, paused or running is left alone and reported as
			// success, so repeated calls do not start duplicates.
			if (status == DownloadManager.STATUS_PENDING
					|| status == DownloadManager.STATUS_PAUSED
					|| status == DownloadManager.STATUS_RUNNING) {
				return DownloadConstants.EXECUTION_SUCCEED;
			}

			// A finished or failed row is removed before re-enqueueing, so the same request can be
			// downloaded again under a new id.
			if (status == DownloadManager.STATUS_SUCCESSFUL
					|| status == DownloadManager.STATUS_FAILED) {
				mDownloadManager.remove(statusAndID[1]);	
			}

			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadRequest.url));
			request.setTitle((downloadRequest.title));
			// NET_ALL (0, the field's default) allows mobile and Wi-Fi, and NET_MOBILE allows
			// mobile only; any other value, including NET_WIFI, restricts the download to Wi-Fi.
			if (downloadRequest.netMode == DownloadConstants.NET_ALL) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
			} else if (downloadRequest.netMode == DownloadConstants.NET_MOBILE) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
			} else {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			}

			request.setShowRunningNotification(false);

			request.setVisibleInDownloadsUi(false);

			// With a file name given, the destination is the external storage root, then the
			// package name, then downfullpath; for example, package a.b and name x.apk give
			// .../a.b/x.apk. Any old file at that path is deleted first.
			if (!TextUtils.isEmpty(downloadRequest.downfullpath)) {
				String dir = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator;
				File file = new File(dir);
				if (!file.exists()) {
					file.mkdirs();
				}
				Uri destinationUri = Uri.parse("file://" + dir + downloadRequest.downfullpath);
				request.setDestinationUri(destinationUri);
				new File(dir + downloadRequest.downfullpath).delete();
			}
			long id = mDownloadManager.enqueue(request);
			// The long download id is cast to int and written back into the caller's request;
			// DownloadStatus and the listener callbacks key on this int.
			downloadRequest.taskid = (int) id;
			DownloadStatus.instance().addRequest((int)id, downloadRequest);
			log(context, "start download id=" + id + ", filePath=" + downloadRequest.downfullpath + ", title=" + downloadRequest.title);
		} catch (Exception e) {
			// Any exception maps to EXECUTION_FAILED, for example a URL that the Request
			// constructor rejects because it is not http or https.
			e.printStackTrace();
			return DownloadConstants.EXECUTION_FAILED;
		}
		return DownloadConstants.EXECUTION_SUCCEED;
	}

	/**
	 * Deletes the file at downfullpath exactly as stored, then scans every DownloadManager row and
	 * removes the one whose id equals taskid. It returns EXECUTION_SUCCEED whenever a cursor is
	 * obtained. Because id holds the last row's id, the "No task found" log fires only when no
	 * rows were read or the last id is not positive.
	 */
	public int removeDownload(int taskid) {
		DownloadRequest request = DownloadStatus.instance().getRequest(taskid);
		if (request != null && !TextUtils.isEmpty(request.downfullpath)) {
			File downloadTempFile = new File(request.downfullpath);
			downloadTempFile.delete();
		}
		DownloadManager.Query query = new DownloadManager.Query();
		Cursor c = mDownloadManager.query(query);
		if (c == null) {
			return DownloadConstants.EXECUTION_FAILED;
		}

		int id = 0;
		while (c.moveToNext()) {
			id = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
			if (id == taskid) {
				mDownloadManager.remove(id);
			}
		}
		c.close();
		if (id <= 0) {
			log(context, "removeDownload : No task found.");
		}
		return DownloadConstants.EXECUTION_SUCCEED;
	}

	private void completeDownload(final long completeId) {

		// Runs on DownloadUtil's single worker thread, so completions are handled one at a time
		// and away from the broadcast thread.
		DownloadUtil.execute(context, new Runnable() {
			@Override
			public void run() {
				try {
					DownloadManager.Query query = new DownloadManager.Query();
					// Filtering by the broadcast id gives at most one row, and an empty cursor
					// means the entry is already gone.
					query.setFilterById(completeId);
					Cursor c = mDownloadManager.query(query);
					if (c == null) return;

					log(context, "completeDownload : count=" + c.getCount());
					while(c.moveToNext()) {
						int fbid = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
						DownloadRequest request = DownloadStatus.instance().getRequest(fbid);
						if (request == null) {
							log(context, "completeDownload : Not service fbid : " + fbid);
							continue;
						}

						int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
						log(context, "fbid=" + fbid + ", status=" + getStringStatus(status));

						String failedReason = null;
						// A successful status calls onSucceed; every other status counts as a
						// failure, and its reason code is turned into a label.
						if(DownloadManager.STATUS_SUCCESSFUL == status) {
							listener.onSucceed(DownloadConstants.DOWNLOADER_ANDROID, fbid);
						} else {
							int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
							failedReason = getStringReason(reason);
						}
						if (failedReason != null) {
							log(context, "Download failed=" + failedReason);
							// drop the failed task so that it can be downloaded again
							mDownloadManager.remove(completeId);
							//tempfile
							if (!TextUtils.isEmpty(request.downfullpath)) {
								// The partial file is deleted by the path stored in the request.
								new File(request.downfullpath).delete();
							}
							log(context, "failCount=" + request.failCount + ", downloadTimes="
									+ DownloadConstants.DOWNLOAD_TIMES);
							// The failure becomes final once failCount reaches DOWNLOAD_TIMES
							// (20): failCount 19 gives onFailedOnce and 20 gives onFailed. This
							// class only reads failCount.
							if (request.failCount >= DownloadConstants.DOWNLOAD_TIMES) {
								listener.onFailed(DownloadConstants.DOWNLOADER_ANDROID, fbid, failedReason);
							} else {
								listener.onFailedOnce(DownloadConstants.DOWNLOADER_ANDROID, fbid, failedReason);
							}
						}
					}
					c.close();
				} catch (Exception e) {
					// Errors are logged and swallowed, so the worker thread keeps serving later
					// completions.
					Log.e(TAG, "completeDownload error : " + e);
				}
			}
		});
	}

	/**
	 * Maps each DownloadManager ERROR_* reason to the DownloadConstants label of the same name; an
	 * unmatched code, such as an HTTP status like 404 given as the reason, becomes "ERROR_404".
	 */
	private static String getStringReason(int reason){
		if(DownloadManager.ERROR_CANNOT_RESUME == reason){
			return DownloadConstants.ERROR_CANNOT_RESUME;
		}
		else if(DownloadManager.ERROR_DEVICE_NOT_FOUND == reason){
			return DownloadConstants.ERROR_DEVICE_NOT_FOUND;
		}
		else if(DownloadManager.ERROR_FILE_ALREADY_EXISTS == reason){
			return DownloadConstants.ERROR_FILE_ALREADY_EXISTS;
		}
		else if(DownloadManager.ERROR_FILE_ERROR == reason){
			return DownloadConstants.ERROR_FILE_ERROR;
		}
		else if(DownloadManager.ERROR_HTTP_DATA_ERROR == reason){
			return DownloadConstants.ERROR_HTTP_DATA_ERROR;
		}
		else if(DownloadManager.ERROR_INSUFFICIENT_SPACE == reason){
			return DownloadConstants.ERROR_INSUFFICIENT_SPACE;
		}
		else if(DownloadManager.ERROR_TOO_MANY_REDIRECTS == reason){
			return DownloadConstants.ERROR_TOO_MANY_REDIRECTS;
		}
		else if(DownloadManager.ERROR_UNHANDLED_HTTP_CODE == reason){
			return DownloadConstants.ERROR_UNHANDLED_HTTP_CODE;
		}
		else if(DownloadManager.ERROR_UNKNOWN == reason){
			return DownloadConstants.ERROR_UNKNOWN;
		}
		return "ERROR_" + reason;
	}
}
