/*
 * Wraps a context and redirects database file lookups and opens to dbPath once setDbPath has
 * supplied one; otherwise it defers to the wrapped context. getDatabasePath resolves or creates
 * the file. Both openOrCreateDatabase overrides open that file directly and throw SQLiteException
 * when none could be produced.
 */
package com.lenovo.lps.reaper.sdk.db.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ExternalDbContext extends ContextWrapper{

    public ExternalDbContext(Context base) {
        super(base);
    }

    public String dbPath;

    public void setDbPath(String path){
        dbPath = path;
    }

    @Override
    public File getDatabasePath(String name) {
        if(dbPath == null){
            return super.getDatabasePath(name);
        }

        // 判断是否存在sd卡
        boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());

        // A /data/data/ path works without mounted external storage; any other path then yields
        // null.
        if (!sdExist && !dbPath.startsWith("/data/data/")) {// 如果不存在,
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            return null;

        } else {// 如果存在

            // dbPath may name the database file itself (another app's data file)
            if (new File(dbPath).isFile())
                return new File(dbPath);
            // mkdir creates only the last directory level.
            File dir = new File(dbPath);
            if (!dir.exists())
                dir.mkdir();

            // This is plain concatenation: dbPath "/sdcard/r/" with name "a.db" gives
            // "/sdcard/r/a.db", so dbPath needs its trailing separator.
            String dbFile = dbPath + name;
            File dbS = new File(dbFile);
            boolean flag = true;
            if (!dbS.exists()) {
                try {
                    // An empty file is created here. If creation returns false or throws, null is
                    // returned below.
                    flag = dbS.createNewFile();

                } catch (IOException e) {
                    flag = false;
                }
            }

            if (flag)
                return dbS;
        }

        return null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        if(dbPath == null){
            return super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }else{
            File db = getDatabasePath(name);
            if (db == null)
                throw new SQLiteException("Cannot open database " + name);
            // Mode, factory and error handler are dropped, and the file is opened with a null
            // cursor factory.
            return SQLiteDatabase.openOrCreateDatabase(db, null);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if(dbPath == null){
            return super.openOrCreateDatabase(name, mode, factory);
        }else{
            File db = getDatabasePath(name);
            if (db == null)
                throw new SQLiteException("Cannot open database " + name);
            return SQLiteDatabase.openOrCreateDatabase(db, null);
        }
    }
}
