/*
 * Keeps a small text file of pending feedback event lines (at most 30, no duplicates) and lets the
 * report code read it and later remove the lines it has sent. The event methods look up the
 * message by its id through SysMsgStatus, build one event line with AppFeedback and pass it to
 * saveFeedBackData. That method rewrites the file and triggers a data report. Every
 * read-modify-write of the file runs under mSaveLock. The public event methods take that lock and
 * then call saveFeedBackData, which takes it again; this works because Java monitors are
 * reentrant.
 */
package com.lenovo.lsf.push.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.push.dao.SysMessage;
import com.lenovo.lsf.push.dao.SysMsgStatus;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.stat.vo.AppFeedback;
import com.lenovo.lsf.push.stat.vo.AppInstall;
import com.lenovo.lsf.push.stat.vo.NacData;
import com.lenovo.lsf.push.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FeedBackDataImpl {

    private static final String FILENAME_PUSH_FEEDBACK = "app_feedbackdata.txt";

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static FeedBackDataImpl instance = null;

    private Context mContext = null;

    /**
     * Serialises every read-modify-write of the feedback file, so two events saved at once cannot
     * both read the old list and drop each other's line.
     */
    private Object mSaveLock = new Object();

    private SysMsgStatus sysMsgStatus;

    private FeedBackDataImpl(Context context) {
        super();
        // Holds the application context rather than the caller's, since the singleton outlives any
        // single component.
        mContext = context.getApplicationContext();
        sysMsgStatus = SysMsgStatus.getInstance(mContext);
    }

    public static synchronized FeedBackDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FeedBackDataImpl(context);
        }
        return instance;
    }

    /**
     * Returns the file's lines in file order. A missing file yields an empty list without logging,
     * and other I/O errors are logged and yield whatever was read before the error.
     */
    private ArrayList<String> readFeedBackData() {
        final String methodName = "FeedBackDataImpl.readFeedBackData";
        FileInputStream in = null;
        BufferedReader reader = null;
        ArrayList<String> dataList = new ArrayList<String>();
        try {
            in = FileUtil.openFileInput(mContext, FILENAME_PUSH_FEEDBACK);

            reader = new BufferedReader(new InputStreamReader(in));
            String tempData = null;
            while ((tempData = reader.readLine()) != null) {
                // Lines of two characters or fewer, including blank ones, are skipped, so they
                // never reach callers or survive a rewrite.
                if (tempData.length() > 2) {// 一个size为2的元素暂不考虑
                    dataList.add(tempData);
                }
            }
            reader.close();
            reader = null;
            in.close();
            in = null;
        } catch (FileNotFoundException e) {
            // 文件不存在时返回空列表
        } catch (IOException e) {
            PushLog.e(mContext, methodName, "e=" + e);
        }
        return dataList;
    }

    /**
     * Callers always pass the full list as one newline-joined string, trimmed so there is no
     * trailing newline.
     */
    private void writeFeedBackData(String data) {
        final String methodName = "FeedBackDataImpl.writeFeedBackData";
        FileOutputStream out = null;
        try {
            out = FileUtil.openFileOutput(mContext, FILENAME_PUSH_FEEDBACK);

            out.write(data.getBytes());
            out.close();
            out = null;
        } catch (RuntimeException e) {
            PushLog.e(mContext, methodName, "e=" + e);
        } catch (IOException e) {
            PushLog.e(mContext, methodName, "e=" + e);
        }
    }

    /**
     * First turns each entry of lsf_app_info.txt into a saved activation event, then returns the
     * current file contents for reporting.
     */
    public ArrayList<String> getFeedBackData() {
        ArrayList<String> lsfList = AppDump.getMsgList(mContext, "lsf_app_info.txt");
        for (String temp : lsfList) {
            int p = temp.lastIndexOf("_step_");
            // Only a "_step_" marker after index 0 counts as a step entry. For example
            // "abc_step_3" gives fbid "abc" and step 3. A marker at index 0, or no marker, is sent
            // down the click path instead.
            if (p > 0) {
                try {
                    int step = Integer.parseInt(temp.substring(p + "_step_".length()));
                    String fbid = temp.substring(0, p);
                    String data = AppFeedback.getEventStr(fbid, step, "Activate", "Success");
                    saveFeedBackData(data);
                } catch (RuntimeException e) {
                    // do nothing.
                }
            } else {
                // The "_ATI" suffix makes getFbidArray strip it again and pick the "activate"
                // event, so "abc" is recorded as an activate on message "abc".
                clickMessages(temp + "_ATI",
                        "Success");
            }
        }
        ArrayList<String> data = readFeedBackData();
        return data;
    }

    /**
     * Rewrites the file without any line that appears in data, meant for lines already reported.
     * An empty remainder is written as an empty string.
     */
    public void clearFeedBackData(ArrayList<String> data) {
        synchronized (mSaveLock) {
            ArrayList<String> curData = readFeedBackData();
            StringBuilder tempResult = new StringBuilder(1024);
            for (String temp : curData) {
                if (!data.contains(temp)) {
                    tempResult.append(temp).append("\n");
                }
            }
            String result = tempResult.toString();
            result = result.trim();

            writeFeedBackData(result);
        }
    }

    public void saveFeedBackData(String str) {
        synchronized (mSaveLock) {
            ArrayList<String> curData = readFeedBackData();
            // An identical line is ignored, which also skips the report trigger.
            if (!curData.contains(str)) {
                curData.add(str);
                StringBuilder tempResult = new StringBuilder(1024);
                int size = curData.size();
                int begin = 0;
                int limit = 30;// 最多存这么多条数据吧
                // Keeps only the newest 30. With 31 lines, begin becomes 1 and the oldest line is
                // dropped.
                if (size > limit) {
                    begin = size - limit;
                }
                for (int i = begin; i < size; i++) {
                    tempResult.append(curData.get(i)).append("\n");
                }
                String result = tempResult.toString();
                result = result.trim();

                writeFeedBackData(result);
                // Each newly stored event asks PushDataReportImpl for a report, with the flag
                // false.
                PushDataReportImpl.getInstance(mContext).doDataReport(false);
            }
        }
    }

    /**
     * Splits an fbid into the base id and the event name taken from its suffix. Without a known
     * suffix, or with an empty fbid, it returns the input and eventDefault.
     */
    private String[] getFbidArray(String fbid, String eventDefault) {
        String[] array = new String[2];
        array[0] = fbid;
        array[1] = eventDefault;
        if (!TextUtils.isEmpty(fbid)) {
            if (fbid.endsWith("_ATI")) {
                array[0] = AbstractData.removeSuffix(fbid,
                        "_ATI");
                array[1] = "activate";
            } else if(fbid.endsWith("_INS_e")) {
                array[0] = AbstractData.removeSuffix(fbid,
                        "_INS_e");
                array[1] = "displayInstall";
            } else if (fbid.endsWith("_c")) {
                array[0] = AbstractData.removeSuffix(fbid,
                        "_c");
                array[1] = "click2nd";
            } else if (fbid.endsWith("_d")) {
                array[0] = AbstractData.removeSuffix(fbid,
                        "_d");
                array[1] = "display2nd";
            } else if (fbid.endsWith("_e")) {
                array[0] = AbstractData.removeSuffix(fbid,
                        "_e");
                array[1] = "exist";
            }

        }
        return array;
    }

    public void displayError(SysMessage message, String result) {
        synchronized (mSaveLock) {
            if (message != null) {
                final String event = "display";
                String data = AppFeedback.getEventStr(mContext, event, message, result);
                saveFeedBackData(data);
            }
        }
    }

    /**
     * Always returns null. The result is the line stored, if the message is found as running or
     * removed.
     */
    public String displayMessages(String fbid, String result) {
        synchronized (mSaveLock) {
            String[] array = getFbidArray(fbid, "display");
            fbid = array[0];
            String event = array[1];

            SysMessage message = sysMsgStatus.getRunningOrRemovedMsg(fbid);
            if (message != null) {
                String data = AppFeedback.getEventStr(mContext, event, message, result);
                saveFeedBackData(data);
            }
        }
        return null;
    }

    /**
     * Same as displayMessages, but an fbid without a known suffix is recorded as "click". Unknown
     * message ids record nothing.
     */
    public String clickMessages(String fbid, String result) {
        synchronized (mSaveLock) {
            String[] array = getFbidArray(fbid, "click");
            fbid = array[0];
            String event = array[1];

            SysMessage message = sysMsgStatus.getRunningOrRemovedMsg(fbid);
            if (message != null) {
                String data = AppFeedback.getEventStr(mContext, event, message, result);
                saveFeedBackData(data);
            }
        }
        return null;
    }

    /**
     * Always returns false, whether or not an event was stored. This also holds for engineUpgrade,
     * appDownload and addNacData.
     */
    public boolean appInstall(AppInstall app_install) {
        synchronized (mSaveLock) {
            SysMessage message = sysMsgStatus.getRunningOrRemovedMsg(app_install.messageFBID);
            if (message != null) {
                String data = AppFeedback.getEventStr(mContext, "install", message, app_install);
                saveFeedBackData(data);
            }
        }
        return false;
    }

    public boolean engineUpgrade(AppInstall engine_upgrade) {
        synchronized (mSaveLock) {
            SysMessage message = sysMsgStatus.getRunningOrRemovedMsg(engine_upgrade.messageFBID);
            if (message != null) {
                String data = AppFeedback.getEventStr(mContext, "engineUpgrade", message, engine_upgrade);
                saveFeedBackData(data);
            }
        }
        return false;
    }

    public boolean appDownload(AppInstall app_install) {
        synchronized (mSaveLock) {
            SysMessage message = sysMsgStatus.getRunningOrRemovedMsg(app_install.messageFBID);
            if (message != null) {
                String data = AppFeedback.getEventStr(mContext, "download", message, app_install);
                saveFeedBackData(data);
            }
        }
        return false;
    }

    public boolean addNacData(NacData nac_data) {
        synchronized (mSaveLock) {
            SysMessage message = sysMsgStatus.getRunningOrRemovedMsg(nac_data.messageFBID);
            if (message != null) {
                String data = AppFeedback.getEventStr(mContext, "nacData", message, nac_data.result);
                saveFeedBackData(data);
            }
        }
        return false;
    }

}
