/*
 * Opens the database at schema version 13 and creates the three tables on first open. On an
 * upgrade it drops and recreates them, so stored rows are lost.
 */
package com.lenovo.lps.reaper.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DbOpenHelper extends DatabaseOpenHelper {
	public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, null, 13);
	}

	@Override
	public void onCreate(Database db) {
		Log.i("greenDAO", "Creating tables for schema version 13");
		AnalysisDao.createTable(db, false);
		EventDao.createTable(db, false);
        SessionDao.createTable(db, false);
	}
	
// 	Upgrades may result in lost data, tables will be recreated.
	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
		// Drops use IF EXISTS so a table absent from the old schema does not stop the upgrade, and
		// onCreate runs only after all three are gone.
		AnalysisDao.dropTable(db, true);
		EventDao.dropTable(db, true);
        SessionDao.dropTable(db, true);
		onCreate(db);
	}
}
