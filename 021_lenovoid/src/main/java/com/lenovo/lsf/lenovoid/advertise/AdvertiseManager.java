/*
 * Keeps the locally stored advertisement list in step with the server and fetches the images it
 * names. When a network is present, getAdvertiseInfo starts a thread that loads the stored list,
 * requests ad words 1-2-3, merges each id into the stored list and persists it. It then queues an
 * image download for ids 1, 2 and 3 whose image is not yet marked downloaded. The downloader calls
 * back into this single instance: onSucceed reloads the stored list, marks the tagged item
 * downloaded and saves it, and every callback drops its task from DownloadTaskStore.
 */
package com.lenovo.lsf.lenovoid.advertise;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.download.DownloadTask;
import com.lenovo.lsf.lenovoid.download.DownloadTaskStore;
import com.lenovo.lsf.lenovoid.download.Downloader;
import com.lenovo.lsf.lenovoid.download.IDownloadListener;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.File;

public class AdvertiseManager implements IDownloadListener {
	private static final String TAG = "AdvertiseManager";

	/**
	 * Built once when the class loads, from the external storage root; the constructor creates the
	 * directory if it is missing.
	 */
	public static final String DEFAULT_SAVE_SPALASH_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "lenovogamesdk" + File.separator + "splash" + File.separator;
	
	/**
	 * Set by getAdvertiseInfo and read by onSucceed, so that call must come before any download
	 * succeeds; a later call replaces it, and before any call it is null.
	 */
	private Context mContext;
	
	private static AdvertiseManager instance = null;
    public static synchronized AdvertiseManager getInstance() {
        if (null == instance) {
            instance = new AdvertiseManager();
        }
        return instance;
    }
    
    private AdvertiseManager() {
        super();
	    File localSplashPath = new File(DEFAULT_SAVE_SPALASH_PATH);
		if(!localSplashPath.exists()){
			localSplashPath.mkdirs();
		}
    }
    
    public void getAdvertiseInfo(final Context context, final String appid){  	
    	mContext = context;
    	// Without a network nothing is fetched or downloaded, and the stored list is left
    	// untouched.
    	if(ToolApi.hasNetwork(context)){
	        Thread thread = new Thread(){
	            public void run(){
	            	try{
			   			AdvertiseList localAdvertiseList = LocalAdvertiseData.getAdData(context);	    			
	   			
		    			AdvertiseList adData = AdvertiseServerApi.getAdvertiseInfo(context, appid, "1-2-3");
		    			if(adData != null){
		    				// A non-empty server list is merged into the stored one id by id, or
		    				// becomes the stored list if none was saved before.
		    				if(adData.adlist.size() > 0){
		    					if(localAdvertiseList != null){
               					
		    						// Ids are merged in the order 2, 3, 1, and each merge that
		    						// changes the list saves it at once.
		    						UpdateAdvertiseList(context, "2", localAdvertiseList, adData);
		    						UpdateAdvertiseList(context, "3", localAdvertiseList, adData);
		    						UpdateAdvertiseList(context, "1", localAdvertiseList, adData);
		    					}
		    					else{
		    						localAdvertiseList = adData;
		    						LocalAdvertiseData.setAdData(context, localAdvertiseList);
		    					}
		    				}
		    				else{
               				
		    					// An empty server list replaces the stored one, and clearing the
		    					// local reference below skips all downloads.
		    					LocalAdvertiseData.setAdData(context, adData);
               				
		    					localAdvertiseList = null;
		    				}
		    			}

		    			// If the request failed and adData is null, the stored list is kept and
		    			// its pending images are still downloaded.
		    			if(localAdvertiseList != null){
		    				// download photo
		    				AdvertiseInfo spalsh = localAdvertiseList.getAdvertiseItem("1");
		    				// Only an item with an image URL that is not yet marked downloaded is
		    				// queued; its id becomes the task tag so onSucceed can find it again,
		    				// and each slot has a fixed file name.
		    				if(spalsh != null && !TextUtils.isEmpty(spalsh.getImageUrl()) && !spalsh.getPhotoDownLoadSuccess()) {
		    					DownloadTask task = new DownloadTask();
		    					task.tag = "1";
		    					task.url = spalsh.getImageUrl();
		    					task.fileName = "advertise_spalsh.png";
		    					startDownLoad(context, task);
		    		            LogUtil.d(TAG, "start download splash photo");
		    				}

		    				AdvertiseInfo login = localAdvertiseList.getAdvertiseItem("2");
		    				if(login != null && !TextUtils.isEmpty(login.getImageUrl()) && !login.getPhotoDownLoadSuccess()) {
		    					DownloadTask task = new DownloadTask();
		    					task.tag = "2";
		    					task.url = login.getImageUrl();
		    					task.fileName = "advertise_login.png";
		    					startDownLoad(context, task);
		    		            LogUtil.d(TAG, "start download login success photo");
		    				}

		    				AdvertiseInfo quit = localAdvertiseList.getAdvertiseItem("3");
		    				if (quit != null && !TextUtils.isEmpty(quit.getImageUrl()) && !quit.getPhotoDownLoadSuccess()) {
		    					DownloadTask task = new DownloadTask();
		    					task.tag = "3";
		    					task.url = quit.getImageUrl();
		    					task.fileName = "advertise_quit.png";
		    					startDownLoad(context, task);
		    		            LogUtil.d(TAG, "start download quito photo");
		    				}

		    			}
	            	}catch(Exception e){
	            		e.printStackTrace();
	            		LogUtil.d(TAG, "getAdvertiseInfo exception" + e);
	            	}
	            }
                
                // Merges one id into the stored list, comparing only the first item with that id
                // on each side.
                private void UpdateAdvertiseList(Context context, String wordId, AdvertiseList localAdvertiseList, AdvertiseList adData){
                    AdvertiseInfo localAdvertiseInfo = localAdvertiseList.getAdvertiseItem(wordId);
    				AdvertiseInfo serverAdvertiseInfo = adData.getAdvertiseItem(wordId);
                    if(localAdvertiseInfo != null && serverAdvertiseInfo != null)
                    {
                        // With the same ad word type, ignoring case, the server item wins only
                        // when its version is numerically greater: local 3 against server 5
                        // replaces, while 5 against 5 keeps the local item. A non-numeric version
                        // throws NumberFormatException, which the thread's catch logs, ending the
                        // rest of that run.
                        if(localAdvertiseInfo.getAdWordType().compareToIgnoreCase(serverAdvertiseInfo.getAdWordType()) == 0){

                            if (Integer.valueOf(localAdvertiseInfo.getVersion()).intValue() < Integer
                                        .valueOf(serverAdvertiseInfo.getVersion()).intValue()) {
                                // The server item replaces the local one as it is, so its image is
                                // queued again unless that item already reports a successful
                                // download.
                                localAdvertiseList.UpdateAdvertiseItem(wordId,serverAdvertiseInfo);
                                LocalAdvertiseData.setAdData(context, localAdvertiseList);
                            }
                        }
                        else
                        {
                            // A different ad word type replaces the local item whatever the
                            // versions.
                            localAdvertiseList.UpdateAdvertiseItem(wordId,serverAdvertiseInfo);
                            LocalAdvertiseData.setAdData(context, localAdvertiseList);
                        }
                    }
                    else if(localAdvertiseInfo == null && serverAdvertiseInfo != null){
                        localAdvertiseList.AddAdvertiseItem(serverAdvertiseInfo);
                        LocalAdvertiseData.setAdData(context, localAdvertiseList);
                    }
                    else if(serverAdvertiseInfo == null){
                        localAdvertiseList.RemoveAdvertiseItem(wordId);
                        LocalAdvertiseData.setAdData(context, localAdvertiseList);
                    }
                }
            };
            thread.start();        	    	 
    	}
    }
    
	public void startDownLoad(Context context, DownloadTask task) {
		Downloader.getInstance(context, this).addTask(task);
	}
	
	@Override
	public void onSucceed(String tag, int taskId) {
		// Tasks are found by id in the shared DownloadTaskStore; an unknown id skips the update,
		// but the id is still removed below.
		DownloadTask task = DownloadTaskStore.getInstance().getTask(taskId);
		if (task != null) {
			// The list is reread from storage rather than held in memory, so changes saved by the
			// fetch thread are kept.
			AdvertiseList localAdvertiseList = LocalAdvertiseData.getAdData(mContext);
			if (localAdvertiseList != null) {
				AdvertiseInfo localAdvertiseInfo = localAdvertiseList
						.getAdvertiseItem(task.tag);
				if (localAdvertiseInfo != null) {
					localAdvertiseInfo.setPhotoDownLoadSuccess(true);
					// Replacing the item with itself also moves it to the end of the list.
					localAdvertiseList.UpdateAdvertiseItem(task.tag,
							localAdvertiseInfo);
				}

				// persist the updated list
				LocalAdvertiseData.setAdData(mContext, localAdvertiseList);
			}
		}
		DownloadTaskStore.getInstance().removeTask(taskId);
	}
	
	@Override
	public void onFailed(String tag, int taskId, String message) {
		// A failure only drops the task; the item stays unmarked, so the next getAdvertiseInfo run
		// queues it again.
		DownloadTaskStore.getInstance().removeTask(taskId);
	}
	
	@Override
	public void onFailedOnce(String tag, int taskId, String message) {
		DownloadTaskStore.getInstance().removeTask(taskId);
	}
}
