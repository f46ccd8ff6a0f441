/*
 * A singleton that starts the background ad fetch and receives download results for ad images.
 * fetchAdvertise remembers the caller's context and starts an AdvertiseFetchThread only when a
 * network is available; otherwise it reports failure at once. The thread calls startDownload.
 * Later, onSucceed reloads the saved ad list, flags the finished ad type as downloaded and saves
 * it, so later fetches skip that image. Each of the three download callbacks removes its request
 * from DownloadStatus.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.os.Environment;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.download.AndroidDownloader;
import com.lenovo.lsf.lenovoid.download.DownloadRequest;
import com.lenovo.lsf.lenovoid.download.DownloadStatus;
import com.lenovo.lsf.lenovoid.download.IDownloadListener;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;

import java.io.File;

public class SplashAdManager implements IDownloadListener{
    private static SplashAdManager instance = null;
	private Context context;
	
    /**
     * The image directory under external storage is created when the singleton is first built.
     */
    private SplashAdManager(){
    	File fd = new File(splashDir);
		if( !fd.exists()){
			fd.mkdirs();
		}
    }
    
    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static SplashAdManager getInstance(){
    	if (instance == null) {
    		instance = new SplashAdManager();
		}
    	
    	return instance;
    }
	// 广告图片的本地存放目录
	public static final String splashDir = Environment.getExternalStorageDirectory() + File.separator + "lenovogamesdk" + File.separator + "splash" + File.separator;

    public void fetchAdvertise(Context context, final String appId, final String adids, final String version, final OnAuthenListener listener) {
    	// Kept for onSucceed, which receives no context of its own; each call replaces it with the
    	// latest caller's context.
    	this.context = context;
        if (NetworkUtil.hasNetwork(context)) {
        	AdvertiseFetchThread fetchThread = new AdvertiseFetchThread(this, context, appId, adids, version, listener);
        	fetchThread.start();
        }
        else{
        	if(listener != null){
        		listener.onFinished(false, "网络连接失败");
        	}
        }
	}

	public void startDownload(Context context, DownloadRequest task) {
		// This manager registers itself as the listener, so results come back to onSucceed or to
		// the failure methods.
		AndroidDownloader downloader = AndroidDownloader.instance(context, this);
		downloader.addDownload(task);
	}

	@Override
	public void onSucceed(String url, int taskId) {
		// The request is looked up by task id to learn which ad type finished; if none is found,
		// only the cleanup below runs.
		DownloadRequest task = DownloadStatus.instance().getRequest(taskId);
		if (task != null) {
    		AdItemMap curAdList = AdvertiseStorage.loadAdvertiseList(context);
    		if (curAdList != null) {
    			AdvertiseInfo info = curAdList.getItem(task.adid);
    			if (info != null) {
    				info.setDownloaded(true);
    				curAdList.putItem(task.adid, info);
    			}
    			
    	        AdvertiseStorage.saveAdvertiseList(context, curAdList);
    		}
		}
		
		DownloadStatus.instance().removeRequest(taskId);
	}

	@Override
	public void onFailed(String url, int taskId, String errorMsg) {
		// A failure leaves the item unflagged, so the next fetch queues that image again.
		DownloadStatus.instance().removeRequest(taskId);
	}

	@Override
	public void onFailedOnce(String url, int taskId, String errorMsg) {
		DownloadStatus.instance().removeRequest(taskId);
	}        
}
