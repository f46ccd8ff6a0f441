/*
 * Serializable list of AdvertiseInfo items looked up by ad id, ignoring case, with add, replace
 * and remove operations that AdvertiseManager uses to merge server data into the stored copy.
 */
package com.lenovo.lsf.lenovoid.advertise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdvertiseList implements Serializable {
	
	/**
	 * Raw list expected to hold only AdvertiseInfo objects; each lookup casts its entries and
	 * skips nulls.
	 */
	public List adlist;
	
	public AdvertiseList(){
		adlist = new ArrayList();
	}
	
	
	/**
	 * Returns the first item whose id matches ignoring case, or null for an empty list or no
	 * match.
	 */
	public AdvertiseInfo getAdvertiseItem(String adId){
		if(adlist != null && adlist.size() > 0)
		{
			Iterator iterator = adlist.iterator();
			while (iterator.hasNext()) {
				AdvertiseInfo o = (AdvertiseInfo) iterator.next();
				if(o != null && o.getAdId().compareToIgnoreCase(adId) == 0)
				{
					return o;
				}
			} 			
		}
		return null;
	}
	
	public void UpdateAdvertiseItem(String adId, AdvertiseInfo adInfo)
	{
		
		// On an empty list the item is missing and is added below.
		if(adlist != null)
		{
			boolean isUpdate = false;
			
			for(int i = 0; i< adlist.size(); i++)
			{
				AdvertiseInfo info = (AdvertiseInfo)adlist.get(i);
				if(info != null && info.getAdId().compareToIgnoreCase(adId) == 0)
				{
					isUpdate = true;

					// The old item is removed and the new one appended, so a replaced item moves
					// to the end of the list; only the first match is replaced.
					adlist.remove(i);
					adlist.add(adInfo);
					break;
				}
			}

			// not found: add it
			if(!isUpdate)
			{
				adlist.add(adInfo);
			}
		}
	}
	
	/**
	 * Removes only the first matching item; a missing id changes nothing.
	 */
	public void RemoveAdvertiseItem(String adId){
		if(adlist != null && adlist.size() > 0)
		{
			for(int i = 0; i< adlist.size(); i++)
			{
				AdvertiseInfo info = (AdvertiseInfo)adlist.get(i);
				if(info != null && info.getAdId().compareToIgnoreCase(adId) == 0)
				{
					adlist.remove(i);
					break;
				}			
			}			
		}
	}
	
	/**
	 * Null items are dropped, and unlike UpdateAdvertiseItem no check for an existing id is made.
	 */
	public void AddAdvertiseItem(AdvertiseInfo adInfo)
	{
		if(adlist != null && adInfo != null)
		{
			adlist.add(adInfo);
		}
	}
	

}
