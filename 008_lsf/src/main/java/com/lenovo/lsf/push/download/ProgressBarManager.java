/*
 * Shows download progress in the notification bar, polling every three seconds on a background
 * thread while any request that wants a progress bar is unfinished. startRefresh sets a running
 * flag under a lock and starts the thread, which calls doRefresh until it reports no tasks.
 * doRefresh asks the download controller for each request's status and keeps one NotifBarItem per
 * fbid in a shared map, redrawing only when the status, network text or per-mille progress
 * changed. A request with a fake package is handed to MagicNotify, with its state written to a
 * JSON file that later refreshes rewrite; other requests, or a rejected hand-off, get a standard
 * RemoteViews notification. cancelTask removes the notification, the status files and the map
 * entry.
 */
package com.lenovo.lsf.push.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lenovo.lsf.push.func.MagicNotify;
import com.lenovo.lsf.push.func.NotifData;
import com.lenovo.lsf.push.func.NotifUtil;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.FileUtil;
import com.lenovo.lsf.push.util.PushUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressBarManager
{
	/**
	 * Set by startRefresh and cleared by stopRefresh, both under runningLock, so a startRefresh
	 * call while it is set returns without starting another thread.
	 */
	private boolean isRunning = false;
	private Object runningLock = new Object();
	
	private Context mContext = null;
	
	/**
	 * Created lazily by the synchronized instance(); later calls reuse it, whatever context they
	 * pass.
	 */
	private static ProgressBarManager instance = null;
	
	private NotificationManager manager = null;
	
	public static final String CLEAR_PROGRESS = "CLEAR_PROGRESS";
	
	private ProgNotifRes res = null;
	
	private static final String TAG = "ProgressBarManager";
	
	/**
	 * Keyed by fbid and holding the last shown state of each download, so getItem can tell whether
	 * anything changed; cancelTask removes entries.
	 */
	private HashMap<String, NotifBarItem> map = null;

	/**
	 * Keeps the application context rather than the passed one for later resource, notification
	 * and file calls.
	 */
	private ProgressBarManager(Context context) {
		mContext = context.getApplicationContext();

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        res = new ProgNotifRes();
        
        map = new HashMap<String, NotifBarItem>();
	}

	public synchronized static ProgressBarManager instance(Context context) {
		if (instance == null) {
			instance = new ProgressBarManager(context);
		}

		return instance;
	}

    /**
     * Last shown state of one download; its getJsonObject output is also the status handed to the
     * magic notification and written to its file.
     */
    private class NotifBarItem {
        private String fbid = "";
		private int notifId = -1;
		private String title = "";
		private String status = "";
		private String net = "";
		private float percent = -1;
		private long soFar = -1;
		private long total = -1;
		private int flags = 0;
		private String imgPath = "";

		private Intent deleteIntent = null;
		private String magicResult = null;
		private NotifData data = null;
		private String barPath = null;

		private NotifBarItem(DownloadRequest dr) {
            this.fbid = dr.fbid;
			this.notifId = dr.notificationID;
			this.title = dr.title;
			// FLAG_NO_CLEAR is the default; a cancelable bar replaces it with FLAG_AUTO_CANCEL
			// rather than adding to it.
			this.flags = Notification.FLAG_NO_CLEAR;
			if (dr.barCancelable) {
				this.flags = Notification.FLAG_AUTO_CANCEL;
			}

			// Tells the receiving service which fbid's bar was cleared, tagged with
			// CLEAR_PROGRESS.
			deleteIntent = AppUtil.newDisplayIntent(mContext, 
					"com.lenovo.lsf.intent.internal.CLEAR_NOTIF");
			deleteIntent.putExtra("fbid", fbid);
			deleteIntent.putExtra("eventName", CLEAR_PROGRESS);
			
			// Only requests with a fake package get NotifData; a null data keeps refreshNotify on
			// the standard notification path.
			if (!TextUtils.isEmpty(dr.fakePkg)) {
				data = newNotifData(mContext, this, dr.fakePkg);
			}
		}

		private JSONObject getJsonObject() {
			JSONObject jo = new JSONObject();
			try {
				jo.put("fbid", fbid);
				jo.put("notifId", notifId);
				jo.put("title", title);
				jo.put("status", status);
				jo.put("net", net);
				jo.put("percent", percent);
				// Whole KB by integer division, so soFar 1536000 and total 3072000 give
				// "1500/3000KB".
				jo.put("soFarAndTotal", (soFar / 1024) + "/" + (total / 1024) + "KB");
				jo.put("flags", flags);
				jo.put("imgPath", imgPath);
			} catch (JSONException e) {}
			return jo;
		}
    }

	/**
	 * Layout and view ids are looked up by name in the app's own package, once, when the manager
	 * is built.
	 */
	private class ProgNotifRes {
		String pkg = mContext.getPackageName();

		int layoutV = DownloadUtil.getResourceId(mContext, pkg, "layout", "push_notif_progresbar");
		int imageV = DownloadUtil.getResourceId(mContext, pkg, "id", "push_progressBar_image");
		int barV = DownloadUtil.getResourceId(mContext, pkg, "id", "push_progressBar");
		int titleV = DownloadUtil.getResourceId(mContext, pkg, "id", "push_progressBar_title");
		int netV = DownloadUtil.getResourceId(mContext, pkg, "id", "push_progressBar_net");
		int statusV = DownloadUtil.getResourceId(mContext, pkg, "id", "push_progressBar_status");
		int percentV = DownloadUtil.getResourceId(mContext, pkg, "id", "push_progressBar_percent");

		JSONObject resJo = null;

		/**
		 * Built on the first call and cached; later calls return the same object.
		 */
		private JSONObject getJsonObject() {
			if (resJo == null) {
				resJo = new JSONObject();
				try {
					resJo.put("pkg", pkg);
					resJo.put("layoutV", layoutV);
					resJo.put("imageV", imageV);
					resJo.put("barV", barV);
					resJo.put("titleV", titleV);
					resJo.put("netV", netV);
					resJo.put("statusV", statusV);
					resJo.put("percentV", percentV);
				} catch (JSONException e) {}
			}
			return resJo;
		}
	};

	public void startRefresh() {
		PushLog.i(mContext, TAG, "startRefresh");
		synchronized (runningLock) {
			if (isRunning) {
				PushLog.i(mContext, TAG, "startRefresh : is running, return.");
				return;
			}

			if (!PushUtil.hasNet(mContext)) {
				PushLog.i(mContext, TAG, "startRefresh : no network, return.");
				return;
			}

			isRunning = true;
		}

		// Polls while doRefresh reports tasks; the finally clears the running flag on any exit,
		// including an exception or interrupt, so a later startRefresh can start a new thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					while (doRefresh()) {
						Thread.sleep(3000L);
					}
				} catch (RuntimeException e) {
					PushLog.e(mContext, TAG, "e:" + e);
				} catch (InterruptedException e) {
					PushLog.e(mContext, TAG, "e:" + e);
				} finally {
					stopRefresh();
				}
			}
		};

		thread.start();
	}

	/**
	 * Returns true if any request wants a bar and is not successful, even when its status or
	 * progress is still missing, which keeps the polling alive until progress appears.
	 */
	private boolean doRefresh() {
        boolean hasTasks = false;
		DownloadStatus ds = DownloadStatus.getInstance(mContext);
        
		DownloadController dc = DownloadController.instance(mContext);
		
        ArrayList<DownloadRequest> requestList = ds.getRequestList();

		// One RemoteViews is shared by every item redrawn in this pass; refreshNotify sets each
		// view it uses on every call.
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), res.layoutV);

        for (DownloadRequest dr : requestList) {
        	// only requests that want a progress bar and are not finished
        	if ((!dr.showProgress) || "STATUS_SUCCESSFUL".equals(dr.status)) {
        		continue;
        	}
        	try {
                DownloadItemStatus progress = dc.getDownloadStatus(dr.fbid);
                hasTasks = true;
                // no status or no progress yet
                if ((progress == null) || (progress.soFar < 0)) {
                	continue;
                }
                
                // check progress change
                NotifBarItem item = getItem(dr, progress);
                if (item != null) {
                	// update gui
                	refreshNotify(mContext, item, remoteViews);
                }
			} catch (RuntimeException e) {
				PushLog.e(mContext, TAG, "doRefresh: e=" + e);
				// A request whose refresh throws is cancelled: notification, status files and map
				// entry go, without collapsing the status bar.
				cancelTask(dr.fbid, false);
			}
        }

        return hasTasks;
    }

	// return null if no change
	private NotifBarItem getItem(DownloadRequest dr,
			DownloadItemStatus progress) {
		// netMode 1 selects the wifi-only text; any other value selects the wifi-or-mobile text.
		String net = PushUtil.getString(mContext, "download_in_wifi_mobile");
		if (dr.netMode == 1) {
			net = PushUtil.getString(mContext, "download_in_wifi_only");
		}
		String status = getStatusString(progress.status);

		NotifBarItem item = map.get(dr.fbid);
		if (item == null) {
			item = new NotifBarItem(dr);
			map.put(dr.fbid, item);
		}

		// check change
        int oldPercent = (int) (item.percent * 1000);
        // The total is taken from the first positive value and not re-read afterwards; until one
        // is known this returns null and soFar is left unchanged.
        if (item.total <= 0) {
        	item.total = progress.total;
        	if (item.total <= 0) {
        		return null;
        	}
        }
        item.soFar = progress.soFar;
    	item.percent = (float) item.soFar / item.total;
        // Progress is compared in per mille: 512000 of 1024000 gives 500, and growing to 512500
        // still gives 500, so no redraw unless the status or network text also changed.
        int newPercent = (int) (item.percent * 1000);
        if (item.status.equals(status) && (newPercent == oldPercent) && net.equals(item.net)) {
            return null;
        }
        item.net = net;
        item.status = status;
        return item;
	}

	/**
	 * Any status not matched here, including null, becomes an empty string.
	 */
	private String getStatusString(String status) {
		if ("STATUS_FAILED".equals(status)) {
        	return PushUtil.getString(mContext, "progress_wait_retry");
        } else if ("STATUS_NOT_EXIST".equals(status)) {
        	return PushUtil.getString(mContext, "progress_task_not_exist");
        } else if ("STATUS_PAUSED".equals(status)) {
        	return PushUtil.getString(mContext, "progress_wait_network");
        } else if ("STATUS_RUNNING".equals(status)) {
        	return PushUtil.getString(mContext, "progress_downloading");
        } else if ("STATUS_SUCCESSFUL".equals(status)) {
        	return PushUtil.getString(mContext, "progress_downloaded");
        }
		return "";
	}
	
	/**
	 * magicResult tracks the hand-off: null means not yet tried, "end" means MagicNotify shows the
	 * bar and only the file is updated, "force_show" means the standard notification is used.
	 */
	private void refreshNotify(Context context, NotifBarItem item, RemoteViews remoteViews) {
    	// try magic image
    	if (item.data != null) {
    		if (item.magicResult == null) {
    			item.imgPath = FileUtil.getProgressBarPath(context, item.fbid + "_i");
    			item.barPath = FileUtil.getProgressBarPath(context, item.fbid);
    			
    			item.data.progressImgPath = item.imgPath;
    			item.data.progressRes = res.getJsonObject();
    			item.data.progressValue = item.getJsonObject();
    			
    			// write the status file before sending
    			writeStatusToFile(item.data.progressValue, item.barPath);
    			
    			// On acceptance no standard notification is posted, now or on later refreshes.
    			if (MagicNotify.sendNotif(context, "type_progress_bar", item.data)) {
    				// magic show the notification
    				item.magicResult = "end";
        			return;
    			}
    			
    			// A value other than null or "end" falls through both branches, so this and every
    			// later refresh post the standard notification.
    			item.magicResult = "force_show";
        	} else if (item.magicResult.equals("end")) {
    			// just need to write to the file
    			writeStatusToFile(item.getJsonObject(), item.barPath);
    			return;
        	}
    	}
    		
        int icon = android.R.drawable.stat_sys_download;
        Notification notification = new Notification(icon, item.title, System.currentTimeMillis());
        notification.contentView = remoteViews;
        
        notification.flags = item.flags;

        notification.contentView.setImageViewResource(res.imageV, icon);
        
        String resDir = FileUtil.getResDir(mContext, item.fbid);
        
        // If the icon file is missing or cannot be decoded, the system download icon set above
        // stays.
        Bitmap bmp = BitmapFactory.decodeFile(resDir + "icon.png");
        if (bmp != null) {
        	notification.contentView.setImageViewBitmap(res.imageV, bmp);
        }
        // The fraction is scaled to the bar's maximum of 100, so 0.5 shows as 50.
        notification.contentView.setProgressBar(res.barV, 100, (int) (item.percent * 100), false);
        notification.contentView.setTextViewText(res.titleV, item.title);
        notification.contentView.setTextViewText(res.netV, item.net);
        notification.contentView.setTextViewText(res.statusV, item.status);
        notification.contentView.setTextViewText(res.percentV, "(" + (item.soFar / 1024) + "/" + (item.total / 1024) + "KB)");

        notification.deleteIntent = NotifUtil.getServicePending(mContext, item.deleteIntent);

        // Reusing the request's notification id replaces the previous bar instead of adding a new
        // one.
        manager.notify(item.notifId, notification);
	}
	
	/**
	 * Copies the item's id, title, flags and delete intent; a RuntimeException is logged and the
	 * partly filled data is still returned.
	 */
	private NotifData newNotifData(Context c, NotifBarItem item, String targetAppPkg) {
		String tag = "DisplayAdapter";
		NotifData data = new NotifData();

		try {
			data.notifID = item.notifId;
			data.title = item.title; 
			data.content = "";

			data.fbid = item.fbid;
			
			data.flags = item.flags;
			data.defaults = Notification.DEFAULT_LIGHTS;
			data.forceShow = true;
			
			data.delete = item.deleteIntent;
			
			data.targetPkg = targetAppPkg;
			data.iconId = MagicNotify.getIconId(c, targetAppPkg);
		} catch (RuntimeException e) {
			PushLog.i(c, tag, "bigIntent parse error");
		}
		
		return data;
	}
	
	/**
	 * Overwrites the whole file on each call; a null object or empty path does nothing, and I/O
	 * errors are only logged.
	 */
	private void writeStatusToFile(JSONObject jo, String fileName) {
		try {
			if ((jo != null) && !TextUtils.isEmpty(fileName)) {
				FileOutputStream fos = new FileOutputStream(fileName);
		        fos.write(jo.toString().getBytes());
		        fos.close();
			}
		} catch (IOException e) {
			PushLog.e(mContext, TAG, "writeStatusToFile:e=" + e);
		}
	}
	
	/**
	 * Deletes the same two paths refreshNotify builds: the fbid for the status file and fbid plus
	 * "_i" for the image.
	 */
	private void removeStatusFile(String fbid) {
		String fileName = FileUtil.getProgressBarPath(mContext, fbid);
		if (!TextUtils.isEmpty(fileName)) {
			new File(fileName).delete();
		}
		String fileNameImg = FileUtil.getProgressBarPath(mContext, fbid + "_i");
		if (!TextUtils.isEmpty(fileNameImg)) {
			new File(fileNameImg).delete();
		}
	}

	/**
	 * Only clears the flag; the polling loop does not read it and ends only when doRefresh returns
	 * false or throws.
	 */
	public void stopRefresh() {
		synchronized (runningLock) {
			isRunning = false;
			PushLog.e(mContext, TAG, "stopRefresh: stopped.");
		}
	}

	/**
	 * If the request is no longer known, no notification id is available to cancel, but the status
	 * files and map entry are still removed.
	 */
	void cancelTask(String fbid, boolean collapse) {
        DownloadStatus ds = DownloadStatus.getInstance(mContext);
		DownloadRequest request = ds.getRequest(fbid);
		if (request != null) {
			manager.cancel(request.notificationID);
		}
		
		if (collapse) {
			NotifUtil.collapseStatusBar(mContext);
		}
		removeStatusFile(fbid);
		map.remove(fbid);
	}

}
