/*
 * Looks up a single DownloadManager entry by its id and reports how it ended to the downloader's
 * listener. Each returned row is matched to a DownloadTask in the TaskRegistry by the row's id. A
 * successful row triggers onSucceed. Any other status names the reason, removes the entry, deletes
 * the task's file, and then reports either a final or a one-time failure depending on failCount.
 */
package com.lenovo.pop.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.util.Log;

import java.io.File;

class CompleteDownloadTask implements Runnable {
    final Downloader downloader;
    final long downloadId;

    CompleteDownloadTask(Downloader downloader, long downloadId) {
        this.downloader = downloader;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloader.manager.query(query);
            // If the query returns no cursor, nothing is reported and no listener is called.
            if (cursor == null) return;

            Downloader.log(downloader.tag, "completeDownload : count=" + cursor.getCount());

            while (cursor.moveToNext()) {
                int fbid = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                DownloadTask curTask = TaskRegistry.getInstance().findTask(fbid);
                if (curTask == null) {
                    Downloader.log(downloader.tag, "completeDownload : Not service fbid : " + fbid);
                    continue;
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                Downloader.log(downloader.tag, "fbid=" + fbid + ", status=" + Downloader.statusName(status));

                String failReason = null;

                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        downloader.listener.onSucceed("A", fbid);

                        break;
                    // Every status other than successful, including pending or running, lands here
                    // and sets failReason, so it is handled as a failure below.
                    default:
                        failReason = Downloader.reasonName(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        break;
                }

                // 有错时,失败处理
                if (failReason != null) {
                    Downloader.log(downloader.tag, "Download failed=" + failReason);

                    // 有错时,总是移除记录,文件存在都不行
                    downloader.manager.remove(downloadId);
                    // 总是删除文件
                    new File(curTask.filePath).delete();

                    Downloader.log(downloader.tag, "failCount=" + curTask.failCount + ", downloadTimes=" + 20);
                    // A failCount of 19 gives onFailedOnce, while 20 or more gives onFailed.
                    if (curTask.failCount >= 20) {
                        downloader.listener.onFailed("A", fbid, failReason);
                    } else {
                        downloader.listener.onFailedOnce("A", fbid, failReason);
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            Log.e("AndroidDownloader", "completeDownload error : " + e);
        }
    }
}
