/*
 * Collects the pending feedback for one report: displayed and clicked message ids, plus lists of
 * app installs, engine upgrades, downloads and nac data.
 */
package com.lenovo.lsf.push.stat.vo;

import java.util.ArrayList;
import java.util.List;

public class FeedBackData {
	public String	 displayMessageIds 	= "";
	public String 	 clickMessagesIds	= "";
	public List<AppInstall> appInstalls	 		= new ArrayList<AppInstall>();
	public List<AppInstall> engineUpgrades		= new ArrayList<AppInstall>();
	public List<AppInstall> appDownloads		= new ArrayList<AppInstall>();
	public List<NacData>	nacDataList			= new ArrayList<NacData>();
	
	/**
	 * 判断应用反馈数据是否为空
	 * <br/>显示、点击、应用安装、数据激活
	 * @return
	 */
	public boolean isEmpty(){
		boolean result = false;
		// Empty means both id strings equal "" and all four lists have no entries; a null id
		// string counts as non-empty.
		if("".equals(displayMessageIds) && "".equals(clickMessagesIds)
				&& appInstalls.size() ==0 && engineUpgrades.size()==0 
				&& appDownloads.size() == 0 
				&& nacDataList.size()==0){
			result = true;
		}
		
		return result;
	};
}
