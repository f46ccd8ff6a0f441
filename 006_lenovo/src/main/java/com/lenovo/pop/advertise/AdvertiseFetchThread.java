/*
 * Refreshes the locally stored advertisement list on a background thread and queues downloads for
 * its images. run loads the saved AdItemMap and asks the server for the ad types listed in adIds.
 * With no saved list, the fetched list is stored whole; otherwise mergeAdvertise reconciles each
 * requested type and persists the list after every change. The resulting list is then scanned for
 * types 1, 2, 5, 6 and 7, and each image not yet downloaded is handed as a DownloadRequest to the
 * owning SplashAdManager, whose success callback marks that item downloaded. The listener, if any,
 * is told last whether the fetch returned data.
 */
package com.lenovo.pop.advertise;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.download.DownloadRequest;
import com.lenovo.pop.network.AppListParser;
import com.lenovo.pop.user.UserInfoManager;

import java.util.List;

/**
 * All inputs are captured at construction, and run is the only work the thread does;
 * SplashAdManager.fetchAdvertise creates and starts it.
 */
class AdvertiseFetchThread extends Thread{
	final SplashAdManager owner;
	final Context context;
	final String appId;
	final String adIds;
	final String version;
	final OnAuthenListener listener;
    AdvertiseFetchThread(SplashAdManager splashAdManager, Context context2,
			String appId2, String adIds2, String version2, OnAuthenListener listener2) {
		owner = splashAdManager;
		context = context2;
		appId = appId2;
		adIds = adIds2;
		version= version2;
		listener = listener2;
	}

	@Override
	public void run() {
    	// The saved list is read before the network call so that merges compare against what was
    	// persisted earlier; null means nothing is stored yet.
    	AdItemMap oldList = AdvertiseStorage.loadAdvertiseList(context);
    	AdItemMap adwordList = AdvertiseServerApi.fetchAdvertiseInfo(context, appId, adIds, UserInfoManager.getInstance().getUserID(),version);

        // A null result means the fetch failed: storage is left as it was, and the download pass
        // below still runs on the saved list.
        if (adwordList!= null) {
			if(adwordList.adList.size()>0){
				if (oldList != null) {
					Log.d("advsertise", "adid=" + adIds);
					// contains is a substring test on adIds, so an id list such as "1,2" merges
					// types 2 and 1, and any type not named is left alone.
					if(adIds.contains("2"))mergeAdvertise(context,"2",oldList,adwordList);//角落广告
					if(adIds.contains("5"))mergeAdvertise(context,"5",oldList,adwordList);//退出广告
					if(adIds.contains("1"))mergeAdvertise(context,"1",oldList,adwordList);//启动页广告
					if(adIds.contains("6"))mergeAdvertise(context,"6",oldList,adwordList);//单图广告
					if(adIds.contains("7"))mergeAdvertise(context,"7",oldList,adwordList);//单图退出广告
				} else {
					// First fetch: the server list is stored as is and becomes the list used for
					// the download pass.
					AdvertiseStorage.saveAdvertiseList(context, adwordList);
					oldList = adwordList;
				}
			}else{
				// An empty server list overwrites the stored one, and clearing oldList skips every
				// download.
				AdvertiseStorage.saveAdvertiseList(context, adwordList);
				oldList = null;
			}
        }
        
        if (oldList != null) {
            Log.d("advsertise", "oldlist.adlist.size()=" + oldList.adList.size());
	            // Single-image types download to a file named after the ad type, such as 1.png,
	            // and the isDownloaded check stops repeat downloads once onSucceed has flagged the
	            // item.
	            AdvertiseInfo splashScreenItem = oldList.getItem("1");
	            if (splashScreenItem != null && !TextUtils.isEmpty(splashScreenItem.getImageUrl()) && !splashScreenItem.isDownloaded()) {
		    		DownloadRequest task = new DownloadRequest();
		    		task.adid = "1";
		    		task.url = splashScreenItem.getImageUrl();
		    		task.downfullpath = "1" + ".png";
		    		owner.startDownload(context, task);
		            Log.d("advsertise", "start download splash photo");
	            }
	            
	            AdvertiseInfo loginSuccessItem = oldList.getItem("2");
	            Log.d("advsertise", "flexibleitem=" + loginSuccessItem);
	            if (loginSuccessItem != null && !TextUtils.isEmpty(loginSuccessItem.getImageUrl()) && !loginSuccessItem.isDownloaded()) {
		    		DownloadRequest task = new DownloadRequest();
		    		task.adid = "2";
		    		task.url = loginSuccessItem.getImageUrl();
		    		task.downfullpath = "2" + ".png";
		    		
		    		owner.startDownload(context, task);
		            Log.d("advsertise", "start download login success photo");
	            }
	            
	            
	            AdvertiseInfo quitNineItem = oldList.getItem("5");
	            Log.d("advsertise", "quitNineitem=" + quitNineItem);
	            // Types 5 and 7 carry a list of images rather than one URL, and each parsed image
	            // gets its own request named by index; for example, the third image of type 5
	            // becomes 5_2.png. All of these requests share one adid, so the first success
	            // flags the whole item as downloaded.
	            if (quitNineItem != null && !TextUtils.isEmpty(quitNineItem.getImageListData()) && !quitNineItem.isDownloaded()) {
	            	List<AdvertiseImage> quitNineImages = AppListParser.parseImages(quitNineItem.getImageListData());
	            	for (int i = 0; i < quitNineImages.size(); i++) {
			    		DownloadRequest task = new DownloadRequest();
			    		task.adid = "5";
			    		task.url = quitNineImages.get(i).getUrl();
			    		task.downfullpath = "5" + "_" + i + ".png";
			    		owner.startDownload(context, task);
			            Log.d("advsertise", "start download quito nine photo+" + task.url);
					}
	            }
	            
	            //------以下为单图部分
	            AdvertiseInfo single6Item = oldList.getItem("6");
	            Log.d("advsertise", "single6item=" + single6Item);
	            if (single6Item != null && !TextUtils.isEmpty(single6Item.getImageUrl()) && !single6Item.isDownloaded()) {
		    		DownloadRequest task = new DownloadRequest();
		    		task.adid = "6";
		    		task.url = single6Item.getImageUrl();
		    		task.downfullpath = 6 + ".png";
		    		owner.startDownload(context, task);
		            Log.d("advsertise", "start download ADVERTISE_SINGLE_SIX  photo");
	            }
	            
	            AdvertiseInfo quitSingleNineItem = oldList.getItem("7");
	            Log.d("advsertise", "quitSingleNineitem=" + quitSingleNineItem);
	            if (quitSingleNineItem != null && !TextUtils.isEmpty(quitSingleNineItem.getImageListData()) && !quitSingleNineItem.isDownloaded()) {
	            	List<AdvertiseImage> quitNineImages = AppListParser.parseImages(quitSingleNineItem.getImageListData());
	            	for (int i = 0; i < quitNineImages.size(); i++) {
			    		DownloadRequest task = new DownloadRequest();
			    		task.adid = "7";
			    		task.url = quitNineImages.get(i).getUrl();
			    		task.downfullpath = 7 + "_" + i + ".png";
			    		owner.startDownload(context, task);
			            Log.d("advsertise", "start download quito nine photo+" + task.url);
					}
	            }
	          //------单图部分结束
        }
        // Success reflects only whether the server answered, not the merges or downloads; on
        // success the message is the requested id list.
        if (listener != null) {
        	listener.onFinished(adwordList != null, adwordList != null ? adIds : "数据拉取失败");
        }
	}

    /**
     * Reconciles one ad type between the saved and fetched lists and writes oldList back to
     * storage after any change. If both items exist with equal ids, the new item replaces the old
     * one when either priority is missing or the new priority parses to a larger number. For
     * example, old "3" and new "5" is replaced, while "5" and "5" keeps the old item. If the ids
     * differ, the new item is always taken. A newly sent type is added, and a type the server did
     * not return is removed.
     */
    private void mergeAdvertise(Context context, String adid, AdItemMap oldList,AdItemMap adwordList){
    	AdvertiseInfo oldAdItem = oldList.getItem(adid);
        AdvertiseInfo newAdItem =adwordList.getItem(adid);
        if(oldAdItem != null && newAdItem != null){
	        if(oldAdItem != null && newAdItem != null 
	            		&& oldAdItem.getId() != null && newAdItem.getId() != null 
	            		&& oldAdItem.getId().compareToIgnoreCase(newAdItem.getId()) == 0 ){
	            	if(adid != "2"){//不是角落广告，根据priority来覆盖广告
	            		if((oldAdItem.getPriority() == null || newAdItem.getPriority() == null) 
	            				|| (Integer.valueOf(oldAdItem.getPriority()).intValue() < Integer.valueOf(newAdItem.getPriority()) )){
	            			oldList.putItem(adid, newAdItem);
	            			AdvertiseStorage.saveAdvertiseList(context, oldList);
	        	        }
	            	}else{
	            		if(oldAdItem.getImageState() != newAdItem.getImageState()){//是角落广告并且 图片有变更 ，覆盖
	            			oldList.putItem(adid, newAdItem);
	            			AdvertiseStorage.saveAdvertiseList(context, oldList);
	            		}else{//角落广告，根据属性来覆盖广告
	            			if((oldAdItem.getPriority() == null || newAdItem.getPriority() == null) 
		            				|| (Integer.valueOf(oldAdItem.getPriority()).intValue() < Integer.valueOf(newAdItem.getPriority()) )){
		            			oldList.putItem(adid, newAdItem);
		            			AdvertiseStorage.saveAdvertiseList(context, oldList);
		        	        }
	            		}
	            	}
	            }
	            else{
            		oldList.putItem(adid, newAdItem);
        			AdvertiseStorage.saveAdvertiseList(context, oldList);
	            }
        }else if(oldAdItem == null && newAdItem != null){//新下发了广告
        	oldList.addItem(newAdItem);
			AdvertiseStorage.saveAdvertiseList(context, oldList);
        }else if(newAdItem == null){//未下发该类型的广告，删除此类广告
        	oldList.removeItem(adid);
			AdvertiseStorage.saveAdvertiseList(context, oldList);
        }
        
    }
}
