package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;

/**
 * Opens "accounts.db" at schema version 116. A stored database with a lower version goes through
 * onUpgrade, which rebuilds every table.
 */
public class DBDataStorage$DatabaseHelper extends SQLiteOpenHelper
{
    public Context context;

    public DBDataStorage$DatabaseHelper(final Context context) {
        // Raising 116 runs onUpgrade on existing data. Only the first account and its three Tgt
        // values survive it.
        super(context, "accounts.db", null, 116);
        this.context = context;
    }

    public void onCreate(final SQLiteDatabase db) {
        Logger.d("DBDataStorage", "onCreate");
        db.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
        db.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
        db.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
        db.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
        db.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        // Deleting an account row also removes its authtokens and extras rows. authtokens_sso rows
        // are keyed by name and are left alone.
        db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
    }

    public void onOpen(final SQLiteDatabase db) {
    }

    /**
     * If the accounts table is empty or cannot be read, array stays null and no table is dropped
     * or rebuilt.
     */
    public void onUpgrade(final SQLiteDatabase db, final int n, final int n2) {
        Logger.d("DBDataStorage", "upgrade from version " + n + " to version " + n2);
        final Context context = this.context;
        Cursor query = null;
        String[] array = null;
        // read the stored account names before the tables are recreated
        try {
            // Ordering by _id makes array[0] the earliest inserted account. Only that account is
            // carried over.
            query = db.query("accounts", new String[]{"name"}, null, null, null, null, "_id");
            if (query != null && query.getCount() != 0) {
                array = new String[query.getCount()];
                query.moveToFirst();
                int n3 = 0;
                do {
                    array[n3] = CryptoUtils.decryptWithDefaultKey(query.getString(query.getColumnIndex("name")), context);
                    ++n3;
                } while (query.moveToNext());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (query != null) {
                try {
                    query.close();
                }
                catch (Exception ex2) {}
            }
        }
        if (array != null && array.length > 0) {
            final String s = array[0];
            // These values must be read before dropTables, which deletes them.
            final String userDataInTransaction = DBDataStorage.getUserDataInTransaction(this.context, "TgtData", s, db);
            final String userDataInTransaction2 = DBDataStorage.getUserDataInTransaction(this.context, "TgtDatattl", s, db);
            final String userDataInTransaction3 = DBDataStorage.getUserDataInTransaction(this.context, "TgtDatatime", s, db);
            this.dropTables(db);
            this.createTables(db);
            // If the first name is empty, the tables are still rebuilt, but no account or Tgt data
            // is restored.
            if (!TextUtils.isEmpty(s)) {
                DBDataStorage.insertAccountInTransaction(this.context, s, db);
            }
            // Dropping accounts also drops this trigger, and createTables does not create it, so
            // it is added again here.
            db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
            if (!TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(userDataInTransaction)) {
                    DBDataStorage.setUserDataInTransaction(this.context, "TgtData", userDataInTransaction, s, db);
                }
                if (!TextUtils.isEmpty(userDataInTransaction2)) {
                    DBDataStorage.setUserDataInTransaction(this.context, "TgtDatattl", userDataInTransaction2, s, db);
                }
                if (!TextUtils.isEmpty(userDataInTransaction3)) {
                    DBDataStorage.setUserDataInTransaction(this.context, "TgtDatatime", userDataInTransaction3, s, db);
                }
            }
        }
    }

    public void dropTables(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE accounts");
        sqLiteDatabase.execSQL("DROP TABLE authtokens");
        sqLiteDatabase.execSQL("DROP TABLE authtokens_sso");
        sqLiteDatabase.execSQL("DROP TABLE extras");
        sqLiteDatabase.execSQL("DROP TABLE meta");
        // Only history tolerates being absent. The other DROP statements throw if their table is
        // missing.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history");
    }

    public void createTables(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
        sqLiteDatabase.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
        sqLiteDatabase.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
        sqLiteDatabase.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
        sqLiteDatabase.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
    }
}
