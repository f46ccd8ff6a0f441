/*
 * Serializable holder for one advertisement slot: id, version and ad word type used for merging,
 * image and web URLs, a display window, button text, and the local image state that the download
 * callback updates.
 */
package com.lenovo.lsf.lenovoid.advertise;

import android.text.TextUtils;

import java.io.Serializable;

public class AdvertiseInfo implements Serializable{

    private String adId;
    private String version;
    private String imageUrl;
    private String webUrl;
    private String localPhotoPath;
    /**
     * Start and end are kept as plain long values; nothing here checks their order or unit.
     */
    private long starttime;
    private long endtime;
    /**
     * False until a download callback marks the image as saved; AdvertiseManager queues a download
     * only while this is false.
     */
    private boolean isPhotoDownloadSuccess = false;
    /**
     * Set only by setImageUrl; it has no setter of its own.
     */
    private String imageExtName;
    private String buttonName;
    private String adwordtype;
    
    
    public String getAdWordType()
    {
    	return adwordtype;
    }
    
    public void setAdWordType(String type)
    {
    	 adwordtype = type;
    }
    
    public String getImageExtName()
    {
    	return imageExtName;
    }
    
    public void setButtonName(String name)
    {
    	buttonName = name;
    }
    
    public String getButtonName()
    {
    	return buttonName;
    }

    public void setPhotoDownLoadSuccess(boolean isDownloadSuccess){
    	isPhotoDownloadSuccess = isDownloadSuccess;
    }
    
    public boolean getPhotoDownLoadSuccess(){
    	return isPhotoDownloadSuccess;
    }
	
	public void setLocalPhotoPath(String localPath){
    	localPhotoPath = localPath;
	}
	public String getLocalPhotoPath(){
		return localPhotoPath;
	}
	public void setVersion(String version){
    	this.version = version;
	}
	public String getVersion(){
		return version;
	}
	
	public void setAdId(String adid){
    	this.adId = adid;
	}
	public String getAdId(){
		return adId;
	}
	
    /**
     * The extension is everything from the URL's last dot, so img/banner.png gives .png. An empty
     * or null URL leaves the previous extension in place.
     */
    public void setImageUrl(String url){
    	imageUrl = url;
    	if(!TextUtils.isEmpty(url)){
			imageExtName = url.substring(url.lastIndexOf("."));
		}   	
    }
    public String getImageUrl(){
    	return imageUrl;
    }
    public void setWebUrl(String url){
    	webUrl = url;
    }
    public String getWebUrl(){
    	return webUrl;
    }
    public void setStartTime(long starttime){
    	this.starttime = starttime;
    }
    public long getStartTime(){
    	return starttime;
    }
    public void setEndTime(long endtime){
    	this.endtime = endtime;
    }
    public long getEndTime(){
    	return endtime;
    }
 
}
