/*
 * Finds leftover event database files in a fixed data directory, reports their events for the app
 * described by each file name, and deletes a file once it has no unreported events left. run lists
 * candidates through the prefix filter, picks a reader type by name prefix, and passes it with the
 * path to a reportEvents overload. Each overload loads the file, posts events through a new report
 * handler with the parsed app info, removes the sent count, and returns true only when nothing
 * remains. Files that fail or still hold events are left for a later run.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.info.AppInfo;
import com.lenovo.lps.reaper.sdk.storage.v6.BatchLimit;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.report.EventReportHandler2;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.storage.BufferReader;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;
import com.lenovo.lps.reaper.sdk.storage.StorageHeader;
import com.lenovo.lps.reaper.sdk.storage.params.ParamMapReader;
import com.lenovo.lps.reaper.sdk.storage.v6.Db6Parser;
import com.lenovo.lps.reaper.sdk.storage.file.FileEventDaoImplV3;

import java.io.File;

public class UpgradeDispatchTask implements Runnable {

    public UpgradeDispatchTask(Context context) {
        
    }

    /**
     * 读取旧版本事件数据并上报
     */
    private boolean reportEvents(String dbFilePath, BufferReader worker) {

        try {

            // The header and storage are attached before load; each level is sent and then trimmed
            // by the count the handler returns, so only that many events are removed.
            FileStorage storage = new FileStorage(dbFilePath);

            worker.setHeader(new StorageHeader());
            worker.setStorage(storage);
            worker.load();
            EventReportHandler2 erh = new EventReportHandler2();
            int count = 0;
            AppInfo otherAppInfo = parseFileName(dbFilePath);
            count = erh.formatEvent(worker.getEvents(EventLevel.LV0),
                    otherAppInfo);
            worker.removeReported(count, EventLevel.LV0);
            Logger.debug("UpgradeDispatchTask", "report data of lv0: " + count);
            count = erh.formatEvent(worker.getEvents(EventLevel.LV1),
                    otherAppInfo);
            worker.removeReported(count, EventLevel.LV1);
            Logger.debug("UpgradeDispatchTask", "report data of lv1: " + count);
            // Counts are taken after removal: for example, 30 LV0 events with 20 sent leave 10, so
            // total is 10 and false is returned. Any exception also yields false.
            int total = worker.countEvents(EventLevel.LV0) + worker.countEvents(EventLevel.LV1);

            if (total <= 0) {

                return true;
            }

        } catch (Exception e) {

            Logger.error("UpgradeDispatchTask", "", e);
        }

        return false;
    }

    /**
     * 读取db6格式的事件数据并上报
     */
    private boolean reportEvents(String dbFilePath, Db6Parser parser) {

        try {

            FileStorage storage = new FileStorage(dbFilePath);
            parser.setBatchLimit(new BatchLimit(1000));
            parser.setStorage(storage);
            parser.load();
            Logger.debug("UpgradeDispatchTask", "events num: " + parser.getEventCount());

            EventReportHandler2 erh = new EventReportHandler2();
            AppInfo otherAppInfo = parseFileName(dbFilePath);
            int count = 0;
            count = erh.postEvents(parser.getEvents(), otherAppInfo);
            Logger.debug("UpgradeDispatchTask", "report events num: " + count);
            parser.removeReported(count);

            // Only an empty parser after removal lets the caller delete the file.
            if (parser.getEventCount() <= 0) {

                return true;
            }

        } catch (Exception e) {

            Logger.error("UpgradeDispatchTask", e.getMessage(), e);
        }

        return false;
    }

    /**
     * 获取其他app的信息,数据库名称格式为lenovo_reaper.{平台名称}__{暂无用}__{appkey}__
     * {渠道id}__{版本号}__{smid或者imei的md5}__{屏幕宽度}__{屏幕高度}__{是否为锁屏程序}
     */
    private AppInfo parseFileName(String fileName) {

        // The limit of 9 keeps any further "__" inside the last field. For example,
        // "p__r__key__ch__1.0__dev__720__1280__true" gives width 720, height 1280 and lock screen
        // true. The first part, which holds the directory path, is unused.
        String[] strFileName = fileName.split("__", 9); // 分割上面字符串
        if (strFileName.length != 9) {

            Logger.warn("UpgradeDispatchTask", "invalid file name: " + fileName);
            return null;
        }

        int width = 0;
        int height = 0;
        try {

            width = Integer.parseInt(strFileName[6]);
            height = Integer.parseInt(strFileName[7]);

        } catch (Exception e) {

            // A name with fewer than nine parts, or a width or height that is not an integer,
            // yields null.
            Logger.warn("UpgradeDispatchTask", "invalid file name: " + fileName);
            return null;
        }
        
        AppInfo otherAppInfo = new AppInfo();
        otherAppInfo.setChannelId(strFileName[3]);
        otherAppInfo.setAppKey(strFileName[2]);
        otherAppInfo.setDeviceId(strFileName[5]);
        otherAppInfo.setScreenWidth(width);
        otherAppInfo.setScreenHeight(height);
        otherAppInfo.setVersion(strFileName[4]);
        otherAppInfo.setReserved(strFileName[1]);
        // Boolean.valueOf is true only for "true", ignoring case, so any other last field marks
        // the app as not a lock-screen app.
        otherAppInfo.setLockScreen(Boolean.valueOf(strFileName[8]).booleanValue());

        Logger.debug("UpgradeDispatchTask", "otherAppInfo: " + otherAppInfo.toString());
        return otherAppInfo;
    }

    @Override
    public void run() {

        boolean result = false;

        StringBuilder fileBuilder = new StringBuilder();
        // The fixed suffix is appended to the system data directory, not to this app's own files
        // directory.
        fileBuilder.append(Environment.getDataDirectory().getAbsolutePath());
        fileBuilder.append("/data/files/");
        String filePath = fileBuilder.toString();

        File fileDir = new File(filePath);
        if (fileDir.exists()) {

            File[] dbFiles = fileDir.listFiles(new OtherAppFileFilter(this));

            // listFiles returns null when the path is not a readable directory.
            if (dbFiles != null) {

                for (File dbFile : dbFiles) {

                    // Reset for each file, so a file that matches no branch can't inherit an
                    // earlier file's success and be deleted.
                    result = false;
                    String dbFilePath = dbFile.getAbsolutePath();
                    String dbFileName = dbFile.getName();
                    if (!dbFile.exists() || dbFile.isDirectory()) {

                        continue;
                    }

                    if (dbFileName.startsWith("lenovo_reaper.db14")) {

                        BufferReader worker = new BufferReader();
                        result = reportEvents(dbFilePath, worker);
                    } else if (dbFileName.startsWith("lenovo_game.db14")){
                        BufferReader worker = new BufferReader();
                        result = reportEvents(dbFilePath, worker);
                    }  else if (dbFileName.startsWith("lenovo_reaper.db11")){
                        ParamMapReader worker = new ParamMapReader();
                        result = reportEvents(dbFilePath, worker);
                    } else if (dbFileName.startsWith("lenovo_reaper.db6")){
                        Db6Parser worker = new Db6Parser();
                        result = reportEvents(dbFilePath, worker);
                    } else if (dbFileName.startsWith("lenovo_reaper.db3")){
                        FileEventDaoImplV3 worker = new FileEventDaoImplV3();
                        result = reportEvents(dbFilePath, worker);
                    }

                    // The file is deleted only after every event is reported; the result of delete
                    // is ignored, so a file that cannot be removed stays in place.
                    if (result) {

                        // 数据上报完成后,删除旧版本数据库文件
                        dbFile.delete();
                        continue;
                    }
                }
            }
        }
    }
}
