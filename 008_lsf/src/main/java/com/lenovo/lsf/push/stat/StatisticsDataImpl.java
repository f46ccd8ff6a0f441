/*
 * Builds the encrypted statistics XML for this device through a lazily created singleton.
 * getStatDataXML first asks isPostDevice whether static device details are still needed. Only then
 * does it gather cell, network and battery state, including each part only when it differs from
 * the copy kept in dynamicData from the previous build. postDevice stores the current version code
 * and pid in the statistics preferences so that later isPostDevice calls return true, and
 * removeDevice drops the stored version to force the details out again.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;

import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.pid.SharedPidDataStore;
import com.lenovo.lsf.push.stat.vo.Device;
import com.lenovo.lsf.push.stat.vo.DynamicData;
import com.lenovo.lsf.push.stat.vo.FeedBackData;
import com.lenovo.lsf.push.util.AppUtil;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushSharedPreferences;

public class StatisticsDataImpl {
	private static StatisticsDataImpl instance = null;
	private final static String STATICTIDS ="statistics";
    private final static String STATICTIDS_DEVICE_VERSION = "static_device_version";
	/**
	 * Last values put into a payload; each build compares fresh readings against it and overwrites
	 * the parts it sends.
	 */
	private DynamicData dynamicData = new DynamicData();
	/**
	 * Current battery state set through setBarraryState, compared with the last-sent state on each
	 * build.
	 */
	private DynamicData.StateChange mState = new DynamicData.StateChange();
	private StatisticsDataImpl() {
				
	}

	/**
	 * synchronized 保证几个StatisticsDataImpl实例不会被创建
	 * @return StatisticsDataImpl 实例
	 */
	public static synchronized StatisticsDataImpl getInstance() {
		if (instance == null)
			instance = new StatisticsDataImpl(); 
		return instance;
	}
	
	/**
	 * 获取设备静态信息 加密已设备动态信息
	 * 
	 * @param context
	 * @return 
	 */
	public String getStatDataXML(Context context) {
		// 获取设备基础信息
		Device dev = null;
		// A true answer leaves dev null, so the method returns the empty string without collecting
		// any dynamic data.
		if(!isPostDevice(context)){
			dev = DeviceDataImpl.getInstance()
				.getDevice(context);
		}

		PushLog.log(context, PushLog.LEVEL.DEBUG, "StatisticsDataImpl",
		"getStatDataXML");
		String statData = "";
		FeedBackData fbData = null;
		if (dev != null) {
			DynamicData dynaData = new DynamicData();
			
			//基站信息
			DynamicData.CellInfo cInfo = DynamicDataImpl
					.getInstance().getCellInfo(context);
			if (!cInfo.equals(dynamicData.getCellInfo())) {
				dynaData.setCellInfo(cInfo);
				dynamicData.setCellInfo(cInfo);
			}
			
			//互联网信息
			DynamicData.DataAccessInfo daInfo = DynamicDataImpl
					.getInstance().getDataAccessInfo(context);
			if (!daInfo.equals(dynamicData.getDataAccessInfo())) {
				dynaData.setDataAccessInfo(daInfo);
				dynamicData.setDataAccessInfo(daInfo);
			}
			
			if (!mState.equals(dynamicData.getStateChange())) {
				// A fresh copy is stored rather than mState itself, so later setBarraryState calls
				// can't alter the remembered value and the next comparison still sees the change.
				DynamicData.StateChange state = new DynamicData.StateChange();
				state.setBatteryState(mState.getBatteryState());
				dynaData.setStateChange(state);
				dynamicData.setStateChange(state);
			}
			
			statData = PullBuildXMLService.buildAllXmlSecret(context, dev,
					dynaData, fbData);

		}
		return statData;
	}

	/**
	 * 保存设备信息标志位
	 * @param context
	 */
	public void postDevice(Context context){
		PushSharedPreferences sp = new PushSharedPreferences(context, STATICTIDS);
		int versionCode = AppUtil.getVersionCode(context, context.getPackageName());
		String pid = SharedPidDataStore.getInstance(context).getPidAndPassword()[0];
		sp.putInt(STATICTIDS_DEVICE_VERSION, versionCode);
		sp.putString("pid", pid);
	}
	
	/**
	 * 判断是否发送设备信息
	 * @param context
	 * @return
	 */
	public boolean isPostDevice(Context context){
		boolean result = true;
		String pkg = context.getPackageName();
		// When this package is not the engine package and the sus mode is not loaded, the device
		// counts as already posted and no stored values are read.
		if(!AppUtil.susLoaded() && !pkg.equals(PushReg.getEnginePkg(context))){
			return result;
		}
		PushSharedPreferences sp = new PushSharedPreferences(context, STATICTIDS);
		int newVer = AppUtil.getVersionCode(context, pkg);
		int oldVer = sp.getInt(STATICTIDS_DEVICE_VERSION, 0);
		String oldPid = sp.getString("pid", "");
		String newPid = SharedPidDataStore.getInstance(context).getPidAndPassword()[0];
		PushLog.i(context,"StataticsDataImpl","oldVer="+oldVer+", newVer="+newVer+", oldPid="+oldPid+", newPid="+newPid);
		// With nothing stored, oldVer reads 0, so any non-zero version code differs and the device
		// details are sent; an app upgrade or a new pid does the same.
		if(oldVer!=newVer || !oldPid.equals(newPid)){
			result = false;
		}
		return result;
	}
	/**
	 * 清理标志位
	 * @param context
	 */
	public void removeDevice(Context context){
		PushSharedPreferences sp = new PushSharedPreferences(context, STATICTIDS);
		// Only the version is removed and the stored pid stays, but the version mismatch alone
		// makes isPostDevice return false.
		sp.remove(STATICTIDS_DEVICE_VERSION);
	}
	
	public void setBarraryState(boolean state) {
		mState.setBatteryState(state);
	}

}
