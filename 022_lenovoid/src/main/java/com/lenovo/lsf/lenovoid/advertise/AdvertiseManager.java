/*
 * Keeps up to three advertise slots ("1", "2", "3") in a locally stored list and fetches their
 * images. getAdvertiseInfo does its work on a new background thread: it loads the stored list,
 * asks the server for all three slots, merges the reply slot by slot, and saves the result. It
 * then queues a download for each slot whose image URL is set and whose photo is not yet marked as
 * downloaded. Downloads go through the AndroidDownloader singleton with this object as listener.
 * onSucceed reads the list again, marks the slot's photo as downloaded and saves it. It uses
 * mContext, which only getAdvertiseInfo sets.
 */
package com.lenovo.lsf.lenovoid.advertise;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.download.AndroidDownloader;
import com.lenovo.lsf.lenovoid.download.DownloadRequest;
import com.lenovo.lsf.lenovoid.download.DownloadStatus;
import com.lenovo.lsf.lenovoid.download.IDownloadListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.File;

public class AdvertiseManager implements IDownloadListener {

    private static final String TAG = "AdvertiseManager";
    /**
     * Lazily created singleton. getInstance is synchronized, so two threads cannot create two
     * managers.
     */
    private static AdvertiseManager instance = null;
    /**
     * Set on each getAdvertiseInfo call and read by the download callbacks. It is null until
     * getAdvertiseInfo has run once.
     */
    private Context mContext;

    /**
     * Built once from the external storage root when the class loads. The constructor creates this
     * directory, but AndroidDownloader writes the images under a directory named after the app
     * package instead.
     */
    public static final String DEFAULT_SAVE_SPALASH_PATH =
            Environment.getExternalStorageDirectory() + File.separator
                    + "lenovogamesdk" + File.separator + "splash" + File.separator;


    private AdvertiseManager() {
        File destDir = new File(DEFAULT_SAVE_SPALASH_PATH);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    public synchronized static AdvertiseManager getInstance() {
        if (instance == null) {
            instance = new AdvertiseManager();
        }
        return instance;
    }

    /**
     * Fetches the advertise list (ids 1, 2, 3) from the server, merges it into the
     * locally stored list and starts downloading any images not yet downloaded.
     */
    public void getAdvertiseInfo(final Context context, final String appid) {
        mContext = context;

        // With no network it returns at once, so neither the merge nor the download retries
        // happen.
        if (!ToolApi.hasNetwork(context)) return;

        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertiseList oldlist = LocalAdvertiseData.getAdData(context);
                    // All three slots are requested in one call by joining their ids with dashes.
                    String adid = "1-2-3";
                    AdvertiseList newlist = AdvertiseServerApi.getAdvertiseInfo(context, appid, adid);
                    if (newlist != null) {
                        if (newlist.adlist.size() > 0) {
                            if (oldlist != null) {
                                // merge each advertise slot into the stored list
                                UpdateAdvertiseList(context, "2", oldlist, newlist);
                                UpdateAdvertiseList(context, "3", oldlist, newlist);
                                UpdateAdvertiseList(context, "1", oldlist, newlist);
                            } else {
                                // no local list yet, just store the new one
                                oldlist = newlist;
                                LocalAdvertiseData.setAdData(context, oldlist);
                            }
                        } else {
                            // the server returned no advertises: clear the stored list
                            LocalAdvertiseData.setAdData(context, newlist);
                            // Clearing oldlist skips the download step, because the stored list is
                            // now empty.
                            oldlist = null;
                        }
                    } 
                    // When the server call returns null, oldlist is still the stored list. Images
                    // whose earlier downloads failed are therefore requested again on every
                    // refresh.
                    if (oldlist != null) {
                        AdvertiseInfo splashitem = oldlist.getAdvertiseItem("1");
                        if (splashitem != null && !TextUtils.isEmpty(splashitem.getImageUrl())
                                && !splashitem.getPhotoDownLoadSuccess()) {
                            DownloadRequest request = new DownloadRequest();
                            request.adid = "1";
                            request.url = splashitem.getImageUrl();
                            // Only a file name is given. AndroidDownloader puts it under external
                            // storage in a directory named after the package.
                            request.downfullpath = "advertise_spalsh.png";
                            startDownLoad(context, request);
                            LogUtil.d(TAG, "start download splash photo");
                        }

                        AdvertiseInfo flexibleitem = oldlist.getAdvertiseItem("2");
                        if (flexibleitem != null && !TextUtils.isEmpty(flexibleitem.getImageUrl())
                                && !flexibleitem.getPhotoDownLoadSuccess()) {
                            DownloadRequest request = new DownloadRequest();
                            request.adid = "2";
                            request.url = flexibleitem.getImageUrl();
                            request.downfullpath = "advertise_login.png";
                            startDownLoad(context, request);
                            LogUtil.d(TAG, "start download login success photo");
                        }

                        AdvertiseInfo quititem = oldlist.getAdvertiseItem("3");
                        if (quititem != null && !TextUtils.isEmpty(quititem.getImageUrl())
                                && !quititem.getPhotoDownLoadSuccess()) {
                            DownloadRequest request = new DownloadRequest();
                            request.adid = "3";
                            request.url = quititem.getImageUrl();
                            request.downfullpath = "advertise_quit.png";
                            startDownLoad(context, request);
                            LogUtil.d(TAG, "start download quito photo");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "getAdvertiseInfo exception" + e) ;
                }
            }
            
            // Merges one slot. With the same type, the new item replaces the stored one only when
            // its version is higher: stored "3" and new "5" replaces it, new "3" keeps it. A
            // different type always replaces the stored item. An empty stored slot takes the new
            // item. A slot the server left out is removed. A non-numeric version makes
            // Integer.valueOf throw, and run's catch then stops the rest of the refresh.
            private void UpdateAdvertiseList(Context context, String adid, AdvertiseList oldlist, AdvertiseList newlist) {
                AdvertiseInfo olditem = oldlist.getAdvertiseItem(adid);
                AdvertiseInfo newitem = newlist.getAdvertiseItem(adid);
                if (olditem != null && newitem != null) {
                    // The comparison ignores case, so "IMG" and "img" count as the same type.
                    if (olditem.getAdWordType().compareToIgnoreCase(newitem.getAdWordType()) == 0) {
                        // same type: replace only when the new version is higher
                        if (Integer.valueOf(olditem.getVersion()) < Integer.valueOf(newitem.getVersion())) {
                            oldlist.UpdateAdvertiseItem(adid, newitem);
                            LocalAdvertiseData.setAdData(context, oldlist);
                        }
                    } else {
                        // different type: replace the stored item
                        oldlist.UpdateAdvertiseItem(adid, newitem);
                        LocalAdvertiseData.setAdData(context, oldlist);
                    }
                } else if (olditem == null && newitem != null) {
                    // nothing stored in this slot yet, add the new advertise
                    oldlist.AddAdvertiseItem(newitem);
                    LocalAdvertiseData.setAdData(context, oldlist);
                } else if (newitem == null) {
                    // the server no longer has an advertise for this slot, remove it
                    oldlist.RemoveAdvertiseItem(adid);
                    LocalAdvertiseData.setAdData(context, oldlist);
                }
            }
        }.start();

    }
    
    public void startDownLoad(Context context, DownloadRequest request) {
        // The singleton keeps the listener it was first created with. Whatever is passed on later
        // calls is ignored.
        AndroidDownloader downloader = AndroidDownloader.instance(context, this);
        // The status code from addDownload (-2 for low space, -1 for an error) is dropped.
        downloader.addDownload(request);
    }

    // IDownloadListener

    @Override
    public void onSucceed(String downloader, int id) {

        // The request is looked up by the int download id that addDownload recorded.
        DownloadRequest request = DownloadStatus.instance().getRequest(id);
        if (request != null) {
            AdvertiseList oldlist = LocalAdvertiseData.getAdData(mContext);
            if (oldlist != null) {
                AdvertiseInfo item = oldlist.getAdvertiseItem(request.adid);
                if (item != null) {
                    item.setPhotoDownLoadSuccess(true);
                    oldlist.UpdateAdvertiseItem(request.adid, item);
                }
                // The list is saved even when the slot is gone, in which case the saved list is
                // unchanged.
                LocalAdvertiseData.setAdData(mContext, oldlist);
            }
        }

        // The request is always dropped, so a later completion broadcast for the same id finds
        // nothing.
        DownloadStatus.instance().removeRequest(id);
    }

    @Override
    public void onFailed(String downloader, int id, String errorStr) {
        // Only the tracking entry is dropped. The photo flag stays false, so the next
        // getAdvertiseInfo queues the image again.
        DownloadStatus.instance().removeRequest(id);
    }

    @Override
    public void onFailedOnce(String downloader, int id, String errorStr) {
        DownloadStatus.instance().removeRequest(id);
    }

}
