/*
 * Collects event data files left by other apps and uploads them. The apps come either from
 * ConfigManager or from sub-directories of "reaper" on external storage. For each app found
 * installed, dispatchOtherApp moves or copies the data file with the greatest name into a new
 * timestamped directory under the local data path, and writes the app's details into the new file
 * name. run then scans every directory under that path and hands each file to reportFile, which
 * chooses a reader by name prefix and rebuilds the app details through parseAppInfo. A file is
 * deleted only once it holds no events.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.info.AppInfo;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.report.EventReportHandler;
import com.lenovo.lps.reaper.sdk.report.EventReportHandler2;
import com.lenovo.lps.reaper.sdk.storage.BufferReader;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;
import com.lenovo.lps.reaper.sdk.storage.StorageHeader;
import com.lenovo.lps.reaper.sdk.storage.file.FileEventDaoImplV3;
import com.lenovo.lps.reaper.sdk.storage.params.ParamMapReader;
import com.lenovo.lps.reaper.sdk.storage.v6.BatchLimit;
import com.lenovo.lps.reaper.sdk.storage.v6.Db6Parser;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DispatchOtherAppDataTask implements Runnable {
	
	/**
	 * The standAlone flag sets where apps come from and whether data files are copied
	 * (stand-alone) or renamed (configured apps); context is used for the package list and for
	 * opening databases.
	 */
	public boolean standAlone;
	public Context context;
	
	public DispatchOtherAppDataTask(Context context, boolean standAlone) {
		this.context = context;
		this.standAlone = standAlone;
	}

	@Override
	public void run() {
		// Both checks come before any file is touched, so without a network or a local path
		// nothing is moved or deleted on this run.
		if(!NetworkState.isConnected() || ConfigManager.getInstance().getLocalDataPath()==null) {
			Log.e("DispatchOtherAppDataTask", "network not ready or local file path not ready");
			return;
		}
		ConcurrentLinkedQueue<AppInfo> appList = null;
		try {
			if(standAlone) {
				appList = loadStandAloneApps();
			} else {
				appList = ConfigManager.getInstance().getOtherApps();
			}
			// A null list also skips the scan of the local directory below, so files staged on
			// earlier runs wait until a run that has apps.
			if(appList==null) return;
			for(AppInfo app : appList) {
				dispatchOtherApp(app);
			}
			// This phase covers every directory under the local path, including those staged on
			// earlier runs that were not fully reported then.
			File baseDir = new File(ConfigManager.getInstance().getLocalDataPath());
			File[] packageDirs = baseDir.listFiles();
			if(packageDirs==null) return;
			for(File p : packageDirs) {
				if(p.isDirectory()) {
					File[] dataFiles = p.listFiles();
					// The empty check runs before reporting, so a directory emptied further down
					// is only removed on a later run.
					if(dataFiles==null||dataFiles.length==0) {
						if(!p.delete()) {
							Logger.warn("DispatchOtherAppDataTask", "delete dir fail: " + p.getAbsolutePath());
						}
					}
					if(dataFiles!=null) {
						for(File df : dataFiles) {
							// A file that still holds events after reporting is kept and sent
							// again on the next run.
							if(reportFile(df)) {
								if(!df.delete()) {
									Logger.warn("DispatchOtherAppDataTask", "delete file fail: " + df.getAbsolutePath());
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			// One exception from any app or file ends the whole run, and the remaining apps and
			// files wait for the next run.
			Logger.error("DispatchOtherAppDataTask", e.getMessage(), e);
		}
	}
	
	/**
	 * Builds one AppInfo per sub-directory of <external storage>/reaper. It returns null when
	 * storage is not mounted, the directory is missing or the directory is empty. It returns an
	 * empty queue when every name is invalid.
	 */
	private ConcurrentLinkedQueue<AppInfo> loadStandAloneApps() {
		String sdcardState = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			Logger.debug("DispatchOtherAppDataTask", "external storage is not mounted: "+ sdcardState);
			return null; 
		}
		ConcurrentLinkedQueue<AppInfo> result = new ConcurrentLinkedQueue<AppInfo>();
		try {
			File dataDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/reaper");
			Logger.debug("DispatchOtherAppDataTask", "stand alone app data file path: " + dataDir.getAbsolutePath());
			if(!dataDir.exists()) {
				Logger.debug("DispatchOtherAppDataTask", "stand alone app data file not exist.");
				return null;
			}
			File[] dataFiles = dataDir.listFiles();
			if(dataFiles==null||dataFiles.length==0) {
				Logger.debug("DispatchOtherAppDataTask", "not found stand alone app data file.");
				return null;
			}
			for(File df : dataFiles) {
				String dirName = df.getName();
				// With limit 4 the label keeps any further "__". For example "K__com.x__ch__My__L"
				// gives key "K", package "com.x", channel "ch" and label "My__L"; a name with
				// fewer than three separators is skipped.
				String[] ts = dirName.split("__", 4);
				if(ts==null||ts.length!=4) {
					Log.e("DispatchOtherAppDataTask", "directory name is invalid: " + dirName);
					continue;
				}

				AppInfo ai = new AppInfo();
				ai.setAppKey(ts[0]);
				ai.setPackageName(ts[1]);
				ai.setChannel(ts[2]);
				ai.setLabel(ts[3]);
				// An empty version name together with code -1 makes dispatchOtherApp accept any
				// installed version of the package.
				ai.setVersionName("");
				ai.setVersionCode(-1);
				ai.setPlatform(10);
				ai.setDataPath(df.getAbsolutePath());
				ai.setStandAlone(true);
				result.add(ai);
			}
		} catch (Exception e) {
			Logger.error("DispatchOtherAppDataTask", "", e);
		}
		return result;
	}
	
	/**
	 * Looks up the app among installed packages and stops if it is not found. It then stages one
	 * data file: the one whose name is greatest among those passing OtherAppDataFileFilter.
	 */
	private void dispatchOtherApp(AppInfo appInfo) {
		boolean packageFalg = false;
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for(PackageInfo p : packages) {
			if(!p.packageName.equals(appInfo.getPackageName())) continue;
			boolean tag = false;
			// Only the fields that are set are compared: name "" with code -1 matches any version,
			// name "2.1" with code -1 compares only the name, name "" with code 7 compares only
			// the code, and otherwise both must match.
			if(appInfo.getVersionName().length()==0&&appInfo.getVersionCode()==-1) {
				tag = true;
			} else {
				if(appInfo.getVersionName().length()>0&&appInfo.getVersionCode()==-1) {
					tag = appInfo.getVersionName().equals(p.versionName);
				} else if(appInfo.getVersionName().length()==0&&appInfo.getVersionCode()!=-1) {
					tag = appInfo.getVersionCode()==p.versionCode;
				} else {
					tag = appInfo.getVersionName().equals(p.versionName) && appInfo.getVersionCode()==p.versionCode;
				}
			}
			if(tag) {
				packageFalg = true;
				// Stand-alone apps keep the external directory set in loadStandAloneApps as their
				// data path.
				if(!standAlone) {
					appInfo.setDataPath(p.applicationInfo.dataDir + "/files/");
				}
				// The installed version replaces the configured one, so the staged file name
				// records the version actually installed.
				appInfo.setVersionName(p.versionName);
				appInfo.setVersionCode(p.versionCode);
				break;
			}
		}
		if(!packageFalg) {
			Logger.debug("DispatchOtherAppDataTask", "not find this app: "+appInfo.toString());
			return;
		}
		
		File dir = new File(appInfo.getDataPath());
		Logger.debug("DispatchOtherAppDataTask", "other app dir: "+dir.getAbsolutePath());
		File[] files = dir.listFiles(new OtherAppDataFileFilter(this));
		if(files==null||files.length==0) {
			Logger.warn("DispatchOtherAppDataTask", "no data file.");
			return;
		}
		
		// Names are compared as strings, so "lenovo_reaper.db14" wins over "lenovo_reaper.db11".
		int len = files.length;
		File dataFile = (len==0 ? null : files[0]);
		if(len!=1) {
			for(int i=1; i<len; i++) {
				if(files[i].getName().compareTo(dataFile.getName())>0)
					dataFile = files[i];
			}
		}
		
		// Write access is checked because the source is afterwards renamed, deleted or cleared.
		if(dataFile==null || !dataFile.canRead() || !dataFile.canWrite()) {
			Logger.warn("DispatchOtherAppDataTask", "dataFile can't read or write. ");
			return;
		}
		// Each call creates its own directory named after the current milliseconds, holding a
		// single staged file.
		StringBuilder sb = new StringBuilder(ConfigManager.getInstance().getLocalDataPath());
		sb.append(System.currentTimeMillis());
		File newDir = new File(sb.toString());
		String filePath = null;
		if(!newDir.mkdir()) {
			Logger.warn("DispatchOtherAppDataTask", "mkdir local dir fail.");
		} else {
			// the app info is carried in the file name, nine fields joined by "__"
			sb.append(File.separator).append(dataFile.getName()).append("__")
				.append(appInfo.getAppKey()==null ? "" : appInfo.getAppKey()).append("__")
				.append(appInfo.getPackageName()).append("__").append(appInfo.getChannel()).append("__")
				.append(appInfo.getLabel()==null ? "" : appInfo.getLabel()).append("__")
				.append(appInfo.getVersionName()).append("__")
				.append(appInfo.getVersionCode()).append("__")
				.append(appInfo.getPlatform()).append("__")
				.append(appInfo.isStandAlone());
			filePath = sb.toString();
		}
		Logger.debug("DispatchOtherAppDataTask", "app data file path: " + dataFile.getAbsolutePath().toString());
		Logger.debug("DispatchOtherAppDataTask", "new data file path: " + filePath);
		// When mkdir fails the source file is left in place and can be staged again on a later
		// run.
		if(filePath==null) return;
		if(standAlone) {
			if(Compressor.copy(dataFile.getAbsolutePath(), filePath)) {
				// The plain database is emptied through EventDbStorage and kept; other formats are
				// deleted once the copy succeeds, and a failed copy leaves the source untouched.
				if("lenovo_reaper.db".equals(dataFile.getName())) {
					EventDbStorage st = new EventDbStorage(context, dataFile.getAbsolutePath());
					st.openDatabase();
					st.clearAll();
				} else if(!dataFile.delete()) {
					Logger.warn("DispatchOtherAppDataTask", "delete data file fail.");
				}
			} else {
				Logger.warn("DispatchOtherAppDataTask", "copy data file fail.");
			}
		} else if(!dataFile.renameTo(new File(filePath))) {
			Logger.warn("DispatchOtherAppDataTask", "move data file fail.");
		}
	}
	
	/**
	 * Returns true only when the file has no events left after reporting. It also returns false on
	 * an exception or when no prefix matches.
	 */
	private boolean reportFile(File file) {
		boolean result = false; //default
    	String dbPath = file.getAbsolutePath();
    	String dbName = file.getName();
    	Logger.debug("DispatchOtherAppDataTask", "start to report data of this file: " + dbPath);
    	// The generic "lenovo_reaper.db" prefix also matches every other reaper name, so it must
    	// stay the last branch.
    	if(dbName.startsWith("lenovo_reaper.db14") || dbName.startsWith("lenovo_game.db14")) {
    		BufferReader br = new BufferReader();
    		result = reportByLevel(dbPath, br);
    	} else if(dbName.startsWith("lenovo_reaper.db11")) {
    		ParamMapReader pm = new ParamMapReader();
    		result = reportByLevel(dbPath, pm);
    	} else if(dbName.startsWith("lenovo_reaper.db6")) {
    		Db6Parser d6 = new Db6Parser();
    		result = reportDb6(dbPath, d6);
    	} else if(dbName.startsWith("lenovo_reaper.db3")) {
    		FileEventDaoImplV3 d3 = new FileEventDaoImplV3();
    		result = reportByLevel(dbPath, d3);
    	} else if(dbName.startsWith("lenovo_reaper.db")) {
    		try {
    			EventDbStorage storage = new EventDbStorage(context, dbPath);
    			storage.openDatabase();
    			Logger.debug("DispatchOtherAppDataTask", "events num: "+storage.countEvents());
    			EventReportHandler handler = new EventReportHandler();
    			AppInfo tmpAppInfo = parseAppInfo(dbPath);
    			Event[] events = storage.loadEvents();
    			int reportedNum = handler.postEvents(events, tmpAppInfo);
    			Logger.debug("DispatchOtherAppDataTask", "report events num: "+reportedNum);
    			if(reportedNum==0) {
    				Logger.error("DispatchOtherAppDataTask", "send file error!");
    			} else {
    				storage.deleteEvents(events);
    			}
    			// With reportedNum 0 nothing is deleted, so any stored events keep the result
    			// false.
    			result = storage.countEvents()>0 ? false : true;
			} catch (Exception e) {
				Logger.error("DispatchOtherAppDataTask", e.getMessage(), e);
			}
    	}
    	return result;
	}

	/**
	 * Posts level LV0 and then LV1 through EventReportHandler2, using whichever BufferReader type
	 * the caller passes for the file format.
	 */
	private boolean reportByLevel(String dbPath, BufferReader bufferReader) {
		boolean result = false;
		try {
			FileStorage storage = new FileStorage(dbPath);
			bufferReader.setHeader(new StorageHeader());
			bufferReader.setStorage(storage);
			bufferReader.open();
			EventReportHandler2 handler = new EventReportHandler2();
			AppInfo tmpAppInfo = parseAppInfo(dbPath);
			EventLevel level = EventLevel.LV0;
			int events0 = handler.postEvents(bufferReader.readEvents(level), tmpAppInfo);
			// Only the number actually posted is marked, so events that were not sent stay counted
			// for the next run.
			bufferReader.markReported(events0, level);
			Logger.debug("DispatchOtherAppDataTask", "report data of lv0: "+events0);
			level = EventLevel.LV1;
			int events1 = handler.postEvents(bufferReader.readEvents(level), tmpAppInfo);
			bufferReader.markReported(events1, level);
			Logger.debug("DispatchOtherAppDataTask", "report data of lv1: "+events1);
			// True only when both levels are empty, e.g. 0 left in LV0 and 3 in LV1 gives false.
			result = bufferReader.countEvents(EventLevel.LV0) + bufferReader.countEvents(EventLevel.LV1) <=0 ? true : false;
		} catch (Exception e) {
			Logger.error("DispatchOtherAppDataTask", e.getMessage(), e);
		}
		return result;
	}
	
	private boolean reportDb6(String dbPath, Db6Parser parser) {
		boolean result = false;
		try {
			FileStorage storage = new FileStorage(dbPath);
			// A single getEvents call is posted, using a BatchLimit of 1000; if events remain, the
			// result is false and the file is tried again on a later run.
			parser.setBatchLimit(new BatchLimit(1000));
			parser.setStorage(storage);
			parser.open();
			Logger.debug("DispatchOtherAppDataTask", "events num: " + parser.countEvents());
			EventReportHandler2 handler = new EventReportHandler2();
			AppInfo tmpAppInfo = parseAppInfo(dbPath);
			int reportedNum = handler.postEvents(parser.getEvents(), tmpAppInfo);
			Logger.debug("DispatchOtherAppDataTask", "report events num: "+reportedNum);
			parser.markReported(reportedNum);
			result = parser.countEvents()<=0 ? true : false;
		} catch (Exception e) {
			Logger.error("DispatchOtherAppDataTask", e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * For ".../123/lenovo_reaper.db14__K__com.a__ch__My__L__1.0__5__10__false", params has 10
	 * entries and last is 9. That gives key "K", package "com.a", channel "ch", label "My__L",
	 * version "1.0", code 5, platform 10 and stand-alone false.
	 */
	private AppInfo parseAppInfo(String string) {
		// reads back the fields written into the file name by dispatchOtherApp
		String[] params = string.split("__", -1);
		// Returns null on too few fields or non-numeric numbers. Callers then post with null
		// app info.
		if(params.length<9) {
			Logger.warn("DispatchOtherAppDataTask", "invalid file name: "+string);
			return null;
		}
		int versionCode = -1;
		int platform = -1;
		// The label may itself contain "__", so the last four fields are read from the end.
		int last = params.length - 1;
		StringBuilder label = new StringBuilder(params[4]);
		// When the label is empty or has no "__", last-4 equals 4 and the loop does not run.
		for(int i=5; i<=last-4; i++) {
			label.append("__").append(params[i]);
		}
		try {
			versionCode = Integer.parseInt(params[last-2]);
			platform = Integer.parseInt(params[last-1]);
		} catch(Exception e) {
			Logger.warn("DispatchOtherAppDataTask", "invalid file name: "+string);
			return null;
		}
		AppInfo otherAppInfo = new AppInfo();
		otherAppInfo.setChannel(params[3]);
		otherAppInfo.setPackageName(params[2]);
		otherAppInfo.setVersionName(params[last-3]);
		otherAppInfo.setVersionCode(versionCode);
		otherAppInfo.setPlatform(platform);
		otherAppInfo.setLabel(label.toString());
		otherAppInfo.setAppKey(params[1]);
		otherAppInfo.setStandAlone(Boolean.valueOf(params[last]));
		Logger.debug("DispatchOtherAppDataTask", "otherAppInfo: "+otherAppInfo.toString());
		return otherAppInfo;
	}
}
