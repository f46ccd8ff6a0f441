/*
 * Keeps account rows, per-account service tokens, per-account key/value extras, global key/value
 * pairs and a login-name history in one local SQLite database, reached through package-private
 * static methods. Each of these methods builds its own DatabaseHelper, opens the database, does
 * its work (most writes inside a transaction) and closes the database again before returning, so
 * no connection is held between calls. Account-scoped calls first resolve the account row by name
 * under one fixed account type. Tokens and extras are keyed on that row id, while the SSO token
 * table is keyed on the plain name. Deleting an account row fires a trigger that also removes its
 * tokens and extras.
 */
package com.lenovo.lsf.lenovoid.data;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBDataStorage {
    private static final String TAG = "DBDataStorage";

    public static final String SID_LUSS = "LenovoUser";

    public static final String SID_DATA = "DataCache";

    public static final String SID_VERIFICATIONSTATUS = "verificationstatus";

    /**
     * Prefix for meta keys written by setUserId and read by getUserId, joined with "#" and the
     * caller's id, e.g. "Userid#abc".
     */
    public static final String CONF_USSUSERID = "Userid";

    public static final String CONF_USSUSERNAME = "UserName";

    public static final String CONF_USSUSERNAMESET = "UserNameSet";

    public static final String CONF_USSPASSWORD = "Password";

    public static final String CONF_USSLOGINTIME = "LoginTime";

    public static final String CONF_USSISSETPASSWORD = "IsSetPassword";

    public static final String CONF_USSISLOGON = "IsLogon";

    public static final String CONF_ONKEY = "onkey";

    public static final String CONF_WEIBO_APPKEY = "weibo_key";

    public static final String CONF__WEIBO_CALLBACK_URL = "weibo_callback_url";

    /**
     * Prefix for meta keys used by setLocation and getLocation, e.g. "Location#abc".
     */
    public static final String CONF_LOCATION = "Location";

    public static final String CONF_USSTGTDATA = "TgtData";

    public static final String CONF_USSTGTDATATTL = "TgtDatattl";

    public static final String CONF_USSTGTDATATIME = "TgtDatatime";

    private static final String DATABASE_NAME = "accounts.db";

    /**
     * Opening a database file with a lower stored version runs onUpgrade; its steps handle old
     * versions up to 5.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * One row per account, unique on (name, type); every lookup in this class filters on the fixed
     * type "com.lenovo.lsf.account" except removeAccount and getAccounts.
     */
    private static final String TABLE_ACCOUNTS = "accounts";

    private static final String ACCOUNTS_ID = "_id";

    private static final String ACCOUNTS_NAME = "name";

    private static final String ACCOUNTS_TYPE = "type";

    private static final String ACCOUNTS_PASSWORD = "password";

    private static final String TABLE_AUTHTOKENS = "authtokens";

    private static final String AUTHTOKENS_ID = "_id";

    private static final String AUTHTOKENS_ACCOUNTS_ID = "accounts_id";

    private static final String AUTHTOKENS_TYPE = "type";

    /**
     * Public, like the TTL and time column names below, so callers can pass any of the three as
     * the column argument of getAuthTokenByColumName or getSsoAuthTokenByColumName.
     */
    public static final String AUTHTOKENS_AUTHTOKEN = "authtoken";
    
    public static final String AUTHTOKENS_AUTHTOKEN_TTL = "authtokenTtl";
    
    public static final String AUTHTOKENS_AUTHTOKEN_TIME = "authtokenTime";
    
    /**
     * Same token columns as the authtokens table, but keyed by account name instead of account row
     * id, so the account deletion trigger does not reach it.
     */
    private static final String TABLE_AUTHTOKENS_SSO = "authtokens_sso";

    private static final String AUTHTOKENS_ACCOUNTS_NAME = "accounts_name";
    
    private static final String TABLE_EXTRAS = "extras";

    private static final String EXTRAS_ID = "_id";

    private static final String EXTRAS_ACCOUNTS_ID = "accounts_id";

    private static final String EXTRAS_KEY = "key";

    private static final String EXTRAS_VALUE = "value";

    /**
     * Global key/value pairs with the key as primary key. It holds both the prefixed keys of
     * setUserId/setLocation and the raw keys of setCommenData.
     */
    private static final String TABLE_META = "meta";

    private static final String META_KEY = "key";

    private static final String META_VALUE = "value";
    
    /**
     * Login-name history whose primary key is the insertion time in milliseconds, so each row
     * needs its own timestamp.
     */
    private static final String TABLE_HISTORY = "history";
    
    private static final String ACCOUNT_NAME = "name";
    
    private static final String ADD_TIME = "time";
    
    /**
     * Oldest entry first; addHistory relies on this to trim from the old end.
     */
    private static final String HISTORY_SORTORDER = "time asc";

    /**
     * Bind order is token type, account name, account type, e.g. {"svc", "bob",
     * "com.lenovo.lsf.account"} finds bob's "svc" token through the subquery on the accounts
     * table.
     */
    private static final String SELECTION_AUTHTOKENS_BY_ACCOUNT = AUTHTOKENS_TYPE + " = ?" +
            " and " + AUTHTOKENS_ACCOUNTS_ID + "=(select _id FROM accounts WHERE name=? AND type=?)";

    /**
     * Same account subquery without the type filter, so it matches every token of the account;
     * binds name then account type.
     */
    private static final String SELECTION_AUTHTOKENS_BY_ACCOUNT2 = AUTHTOKENS_ACCOUNTS_ID + "=(select _id FROM accounts WHERE name=? AND type=?)";
    
    /**
     * Binds token type then account name directly against the SSO table, with no join to accounts.
     */
    private static final String SELECTION_SSOAUTHTOKENS_BY_ACCOUNT = AUTHTOKENS_TYPE + " = ?" +
            " and " + AUTHTOKENS_ACCOUNTS_NAME + " = ?";
    
    /**
     * Bind order is extras key, account name, account type.
     */
    private static final String SELECTION_USERDATA_BY_ACCOUNT = EXTRAS_KEY + " = ?"
            + " and " + EXTRAS_ACCOUNTS_ID + "=(select _id FROM accounts WHERE name=? AND type=?)";

    /**
     * Key at index 0 and value at index 1; getUserData reads index 1.
     */
    private static final String[] COLUMNS_EXTRAS_KEY_AND_VALUE = {EXTRAS_KEY, EXTRAS_VALUE};

    /**
     * Opens "accounts.db" at DATABASE_VERSION. Its two clear methods close the database they are
     * given, so a caller cannot reuse that handle afterwards.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet, and builds the whole current schema
         * in one pass.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " ( "
                    + ACCOUNTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ACCOUNTS_NAME + " TEXT NOT NULL, "
                    + ACCOUNTS_TYPE + " TEXT NOT NULL, "
                    + ACCOUNTS_PASSWORD + " TEXT, "
                    + "UNIQUE(" + ACCOUNTS_NAME + "," + ACCOUNTS_TYPE + "))");

            // UNIQUE(accounts_id, type) allows one token per type per account, which is why
            // setAuthToken deletes the old row before inserting.
            db.execSQL("CREATE TABLE " + TABLE_AUTHTOKENS + " ( "
                    + " " + AUTHTOKENS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + " " + AUTHTOKENS_ACCOUNTS_ID + " INTEGER NOT NULL, "
                    + AUTHTOKENS_TYPE + " TEXT NOT NULL, "
                    + " " + AUTHTOKENS_AUTHTOKEN + " TEXT, "
                    + " " + AUTHTOKENS_AUTHTOKEN_TTL + " TEXT, "
                    + " " + AUTHTOKENS_AUTHTOKEN_TIME + " TEXT, "
                    + " UNIQUE (" + AUTHTOKENS_ACCOUNTS_ID + "," + AUTHTOKENS_TYPE + "))");
            
            db.execSQL("CREATE TABLE " + TABLE_AUTHTOKENS_SSO + " ( "
                    + " " + AUTHTOKENS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + " " + AUTHTOKENS_ACCOUNTS_NAME + " TEXT NOT NULL, "
                    + AUTHTOKENS_TYPE + " TEXT NOT NULL, "
                    + " " + AUTHTOKENS_AUTHTOKEN + " TEXT, "
                    + " " + AUTHTOKENS_AUTHTOKEN_TTL + " TEXT, "
                    + " " + AUTHTOKENS_AUTHTOKEN_TIME + " TEXT, "
                    + " UNIQUE (" + AUTHTOKENS_ACCOUNTS_NAME + "," + AUTHTOKENS_TYPE + "))");
            
            // accounts_id is nullable here, but setUserData always supplies a resolved account id.
            db.execSQL("CREATE TABLE " + TABLE_EXTRAS + " ( "
                    + EXTRAS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + EXTRAS_ACCOUNTS_ID + " INTEGER, "
                    + EXTRAS_KEY + " TEXT NOT NULL, "
                    + EXTRAS_VALUE + " TEXT, "
                    + "UNIQUE(" + EXTRAS_ACCOUNTS_ID + "," + EXTRAS_KEY + "))");
            
            db.execSQL("CREATE TABLE " + TABLE_META + " ( "
                    + META_KEY + " TEXT PRIMARY KEY NOT NULL, "
                    + META_VALUE + " TEXT)");
            
            // Same definition as the one onUpgrade recreates, so fresh and upgraded databases
            // agree.
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ( "
                    + ADD_TIME + " INTEGER PRIMARY KEY, "
                    + ACCOUNT_NAME + " TEXT)");

            // Must run after the tables exist, because the trigger body refers to authtokens and
            // extras.
            createAccountsDeletionTrigger(db);
        }

        /**
         * On each deleted account row, removes the authtokens and extras rows carrying its _id.
         * SSO tokens, meta and history are left untouched.
         */
        private void createAccountsDeletionTrigger(SQLiteDatabase db) {
            db.execSQL(""
                    + " CREATE TRIGGER accountsDelete DELETE ON " + TABLE_ACCOUNTS
                    + " BEGIN"
                    + "   DELETE FROM " + TABLE_AUTHTOKENS
                    + "     WHERE " + AUTHTOKENS_ACCOUNTS_ID + "=OLD." + ACCOUNTS_ID + " ;"
                    + "   DELETE FROM " + TABLE_EXTRAS
                    + "     WHERE " + EXTRAS_ACCOUNTS_ID + "=OLD." + ACCOUNTS_ID + " ;"
                    + " END");
        }

        /**
         * Steps are chained by bumping oldVersion, so one call can apply several. For example,
         * from 2 the trigger is rebuilt (2→3), then the account type rewrite runs (3→4). From 4 or
         * 5 only the history rebuild applies.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.e(TAG, "upgrade from version " + oldVersion + " to version " + newVersion);
            
            if (oldVersion <= 5) {
                // Any old version up to 5 drops and recreates history, so its previous rows are
                // lost.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
                
                db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ( "
                        + ADD_TIME + " INTEGER PRIMARY KEY, "
                        + ACCOUNT_NAME + " TEXT)");
            }
            
            // Nothing to change from version 1; the bump only lets the version 2 step run next.
            if (oldVersion == 1) {
                oldVersion++;
            }
            if (oldVersion == 2) {
                // Drops and recreates the trigger so its body matches the current table layout.
                db.execSQL("DROP TRIGGER accountsDelete");
                createAccountsDeletionTrigger(db);
                oldVersion++;
            }
            if (oldVersion == 3) {
                // upgrade from db version 3 to version 4
                db.execSQL("UPDATE " + TABLE_ACCOUNTS + " SET " + ACCOUNTS_TYPE + " = 'com.google'" +
                        " WHERE " + ACCOUNTS_TYPE + " == 'com.google.GAIA'");
                oldVersion++;
            }
        }

        public void onOpen(SQLiteDatabase db) {
            LogUtil.i(TAG, "opened database " + DATABASE_NAME);
        }

        /** Drops the accounts' values (extras) and the kept values (meta). */
        public void clearUserData(SQLiteDatabase db) {
            // Removes every extras and meta row for all accounts, which includes the Userid# and
            // Location# entries kept in meta.
            db.delete(TABLE_EXTRAS, null, null);
            db.delete(TABLE_META, null, null);
            db.close();
        }

        /** Drops the accounts' service tokens, those of the SSO path too. */
        public void clearTokenData(SQLiteDatabase db) {
            // Empties both token tables, leaving accounts, extras and meta in place.
            db.delete(TABLE_AUTHTOKENS, null, null);
            db.delete(TABLE_AUTHTOKENS_SSO, null, null);
            db.close();
        }
    }

    /**
     * Upserts the meta row "Userid#" + sid with value data. Any exception is printed and
     * swallowed, so the transaction ends without being marked successful and is rolled back.
     */
    static void setUserId(Context context, String sid, String data) {
        LogUtil.d(TAG, "catcheUserId: key == " + sid);
        LogUtil.d(TAG, "catcheUserId: value == " + data);
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            String where;
            String[] whereArgs;
            // In SQLite LIKE, '_' matches any single character, so 'Userid_%' counts every key of
            // at least seven characters that starts with "Userid", including all "Userid#…" keys.
            long infoCount = DatabaseUtils.longForQuery(db, "select count(*) from "
                    + TABLE_META + " WHERE " + META_KEY + " like 'Userid_%'", null);
            // Once 10 or more such keys exist, it deletes those whose value equals data before
            // writing. For example, with 10 entries and data "42", every Userid entry mapped to
            // "42" is removed and a single one is written back.
            if (infoCount >= 10) {
                where = META_KEY + " like 'Userid_%'"
                        + "  AND " + META_VALUE + "=?";

                whereArgs = new String[] { data };

                db.delete(TABLE_META, where, whereArgs);
            }
            // getMetaIdLocked serves only as an existence test, so it decides between insert and
            // update.
            String k = getMetaIdLocked(db, CONF_USSUSERID + "#" + sid);
            LogUtil.d(TAG, "k == " + k);
            if (k == null) {
                LogUtil.d(TAG, "k case 1");
                ContentValues values = new ContentValues();
                // The extras column names equal the meta ones ("key", "value"), so these puts fill
                // the meta columns.
                values.put(EXTRAS_KEY, CONF_USSUSERID + "#" + sid);
                values.put(EXTRAS_VALUE, data);
                db.insert(TABLE_META, null /* nullColumnHack */, values);

            } else {
                LogUtil.d(TAG, "k case 2");
                ContentValues values = new ContentValues();
                values.put(EXTRAS_VALUE, data);
                db.update(TABLE_META, values, META_KEY + " = ?", new String[] { CONF_USSUSERID + "#" + sid });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Returns the value stored under "Userid#" + token, or null when no row exists. The key is the
     * primary key, so at most one row can match.
     */
    static String getUserId(Context context, String token) {
        String data = null;
        LogUtil.d(TAG, "HHHH getUserId token = " + token);
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_META, new String[] {
            META_VALUE
        }, META_KEY + " = ?",
                new String[] {
                    CONF_USSUSERID + "#" + token
                }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            return data;
        } finally {
            LogUtil.d(TAG, "HHHH getUserId value = " + data);
            cursor.close();
            db.close();
            openHelper.close();
        }

    }

    /**
     * Same steps as setUserId with the "Location#" prefix and its own cap of 10 keys matching
     * 'Location_%'.
     */
    static void setLocation(Context context, String sid, String data) {
        LogUtil.d(TAG, "catcheLocation: key == " + sid);
        LogUtil.d(TAG, "catcheLocation: value == " + data);
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            String where;
            String[] whereArgs;
            long infoCount = DatabaseUtils.longForQuery(db, "select count(*) from "
                    + TABLE_META + " WHERE " + META_KEY + " like 'Location_%'", null);
            if (infoCount >= 10) {
                where = META_KEY + " like 'Location_%'"
                        + "  AND " + META_VALUE + "=?";

                whereArgs = new String[] { data };

                db.delete(TABLE_META, where, whereArgs);
            }
            String k = getMetaIdLocked(db, CONF_LOCATION + "#" + sid);
            LogUtil.d(TAG, "k == " + k);
            if (k == null) {
                LogUtil.d(TAG, "k case 1");
                ContentValues values = new ContentValues();
                values.put(EXTRAS_KEY, CONF_LOCATION + "#" + sid);
                values.put(EXTRAS_VALUE, data);
                db.insert(TABLE_META, null /* nullColumnHack */, values);

            } else {
                LogUtil.d(TAG, "k case 2");
                ContentValues values = new ContentValues();
                values.put(EXTRAS_VALUE, data);
                db.update(TABLE_META, values, META_KEY + " = ?", new String[] { CONF_LOCATION + "#" + sid });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Returns the value under "Location#" + token, or null when absent.
     */
    static String getLocation(Context context, String token) {
        String data = null;
        LogUtil.d(TAG, "HHHH getLocation token = " + token);
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_META, new String[] {
            META_VALUE
        }, META_KEY + " = ?",
                new String[] {
                    CONF_LOCATION + "#" + token
                }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            return data;
        } finally {
            LogUtil.d(TAG, "HHHH getLocation value = " + data);
            cursor.close();
            db.close();
            openHelper.close();
        }

    }

    /**
     * Returns false for a null name, for an existing (name, fixed type) row, or when the insert
     * fails, and returns true only after the commit. The early returns still pass through finally,
     * which ends the transaction without committing.
     */
    static boolean addAccount(Context context, String username) {
        LogUtil.d(TAG, "addAccount : username ==" + username);
        if (username == null) {
            return false;
        }
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            long numMatches = DatabaseUtils.longForQuery(db, "select count(*) from "
                    + TABLE_ACCOUNTS + " WHERE " + ACCOUNTS_NAME + "=? AND "
                    + ACCOUNTS_TYPE + "=?",
                    new String[] { username, "com.lenovo.lsf.account" });
            if (numMatches > 0) {
                LogUtil.w(TAG, "insertAccountIntoDatabase: " + username
                        + ", skipping since the account already exists");
                return false;
            }

            ContentValues values = new ContentValues();
            values.put(ACCOUNTS_NAME, username);
            values.put(ACCOUNTS_TYPE, "com.lenovo.lsf.account");

            // The password column is not set, so it stays NULL.
            long accountId = db.insert(TABLE_ACCOUNTS, ACCOUNTS_NAME, values);
            if (accountId < 0) {
                LogUtil.w(TAG, "insertAccountIntoDatabase: " + username
                        + ", skipping the DB insert failed");
                return false;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
        return true;
    }

    /**
     * Deletes every account row with this name, whatever its type. The trigger then removes that
     * account's tokens and extras, but SSO tokens and history remain.
     */
    static void removeAccount(Context context, String username) {
        LogUtil.d(TAG, "removeAccount : username ==" + username);
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            String where = ACCOUNTS_NAME + "=?";
            String[] whereArgs = new String[] { username };

            db.delete(TABLE_ACCOUNTS, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Returns without deleting when no account of the fixed type has this name. Otherwise it
     * removes all of that account's tokens of every type.
     */
    static void removeAuthTokenByAccount(Context context, String username) {
        LogUtil.d(TAG, "removeAuthTokenByAccount : username ==" + username);
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            long accountId = getAccountIdLocked(db, username);
            if (accountId < 0) {
                return;
            }

            String where = SELECTION_AUTHTOKENS_BY_ACCOUNT2;
            String[] whereArgs = new String[] { username, "com.lenovo.lsf.account" };

            db.delete(TABLE_AUTHTOKENS, where, whereArgs);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Replaces the token of one type for an existing account: it deletes the old row, then inserts
     * the new values, including ttl and time stored as text. It returns false when the account is
     * missing, so addAccount has to come first.
     */
    static boolean setAuthToken(Context context, String username, String authTokenType,
            String authToken, String ttl, String time) {
        LogUtil.d(TAG, "setAuthToken : username ==" + username);
        if (username == null)
            return false;
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            long accountId = getAccountIdLocked(db, username);
            if (accountId < 0) {
                return false;
            }
            long authTokenId = 0;
            String where;
            String[] whereArgs;
            where = AUTHTOKENS_ACCOUNTS_ID + "=" + accountId + " AND " + AUTHTOKENS_TYPE + "=?";
            whereArgs = new String[] {
                authTokenType
            };
            db.delete(TABLE_AUTHTOKENS, where, whereArgs);
            ContentValues values = new ContentValues();
            values.put(AUTHTOKENS_ACCOUNTS_ID, accountId);
            values.put(AUTHTOKENS_TYPE, authTokenType);
            values.put(AUTHTOKENS_AUTHTOKEN, authToken);
            values.put(AUTHTOKENS_AUTHTOKEN_TTL, ttl);
            values.put(AUTHTOKENS_AUTHTOKEN_TIME, time);

            authTokenId = db.insert(TABLE_AUTHTOKENS, AUTHTOKENS_AUTHTOKEN, values);

            // A failed insert returns before setTransactionSuccessful, so the delete above is
            // rolled back and the old token survives.
            if (authTokenId < 0) {
                return false;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
        return true;
    }
    
    /**
     * Replaces the SSO token for (name, type) without checking the accounts table, so it works for
     * names that addAccount never stored.
     */
    static boolean setSsoAuthToken(Context context, String username, String authTokenType,
            String authToken, String ttl, String time) {
        if (username == null) {
            LogUtil.w(TAG, "setSsoAuthToken : username is null!");
            return false;
        }
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String where;
            String[] whereArgs;
            where = AUTHTOKENS_ACCOUNTS_NAME + "= ?" + " AND " + AUTHTOKENS_TYPE + "=?";
            whereArgs = new String[] { username, authTokenType };
            db.delete(TABLE_AUTHTOKENS_SSO, where, whereArgs);
            ContentValues values = new ContentValues();
            values.put(AUTHTOKENS_ACCOUNTS_NAME, username);
            values.put(AUTHTOKENS_TYPE, authTokenType);
            values.put(AUTHTOKENS_AUTHTOKEN, authToken);
            values.put(AUTHTOKENS_AUTHTOKEN_TTL, ttl);
            values.put(AUTHTOKENS_AUTHTOKEN_TIME, time);

            long authTokenId = db.insert(TABLE_AUTHTOKENS_SSO, AUTHTOKENS_AUTHTOKEN, values);

            if (authTokenId < 0) {
                return false;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
        return true;
    }

    /**
     * Returns the single column named by name from the row of this account and token type, e.g.
     * name = AUTHTOKENS_AUTHTOKEN_TTL yields the stored ttl string. It returns null when there is
     * no such account or token.
     */
    static String getAuthTokenByColumName(Context context, String username, String authTokenType,
            String name) {
        LogUtil.d(TAG, "getAuthTokenByColumName : username ==" + username);
        String data = null;
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_AUTHTOKENS, new String[] {
            name
        }, SELECTION_AUTHTOKENS_BY_ACCOUNT,
                new String[] {
                        authTokenType, username, "com.lenovo.lsf.account"
                }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            return data;
        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }

    }
    
    /**
     * Same lookup against the SSO table, matched on name and type only.
     */
    static String getSsoAuthTokenByColumName(Context context, String username, String authTokenType,
            String name) {
        LogUtil.d(TAG, "getSsoAuthTokenByColumName : username ==" + username);
        String data = null;
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_AUTHTOKENS_SSO, new String[] {
            name
        }, SELECTION_SSOAUTHTOKENS_BY_ACCOUNT,
                new String[] {
                        authTokenType, username
                }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            return data;
        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }

    }

    /**
     * With a null token the where clause stays null, which deletes every row of the chosen table.
     * Otherwise it deletes only rows whose token value equals the given one.
     */
    static void deleteAuthToken(Context context, String token, boolean isSso) {
        LogUtil.d(TAG, "deleteAuthToken()");
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            String where = null;
            String[] whereArgs = null;
            if (token != null) {
                where = AUTHTOKENS_AUTHTOKEN + "= ?";
                whereArgs = new String[] { token };
            }
            // isSso picks the SSO table; false picks the account-id keyed table.
            String tableName = isSso ? TABLE_AUTHTOKENS_SSO : TABLE_AUTHTOKENS;
            db.delete(tableName, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }

    }
    
    /**
     * Deletes all SSO tokens of account.name, or every SSO row when account is null.
     */
    static void deleteSsoAuthToken(Context context, Account account) {
        LogUtil.d(TAG, "deleteAuthToken()");
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            String where = null;
            String[] whereArgs = null;
            if (account != null) {
                where = AUTHTOKENS_ACCOUNTS_NAME+ "= ?";
                whereArgs = new String[] { account.name };
            }
            String tableName = TABLE_AUTHTOKENS_SSO;
            db.delete(tableName, where, whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }

    }

    /**
     * Lists the names of all accounts in _id order, that is insertion order, across every account
     * type. It returns null, not an empty array, when the table is empty.
     */
    static String[] getAccounts(Context context) {
        Cursor cursor = null;
        String[] retVal = null;
        String name;
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        try {

            String[] columns = {
                ACCOUNTS_NAME
            };

            cursor = db.query(TABLE_ACCOUNTS, columns,
                    null, null, null, null,
                    ACCOUNTS_ID);
            int count = cursor.getCount();
            LogUtil.d(TAG, "getAccounts : count == " + count);
            // The return inside try still runs finally, so cursor, database and helper are closed.
            if (count == 0) return null;
            retVal = new String[cursor.getCount()];
            int i = 0;
            // The do-while is reached only when count > 0, so moveToFirst always lands on a row.
            cursor.moveToFirst();
            do {
                name = cursor.getString(cursor.getColumnIndex(ACCOUNTS_NAME));
                retVal[i] = name;
                i++;
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }

        return retVal;
    }

    /**
     * Upserts one extras key for the named account of the fixed type. It does nothing when
     * accountName is null or the account does not exist. Exceptions are printed and the
     * transaction rolls back.
     */
    static void setUserData(Context context, String key, String value, String accountName) {
        if (accountName == null) {
            LogUtil.w(TAG, "setUserData : accountName is null!");
            return;
        }
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            long accountId = getAccountIdLocked(db, accountName);
            if (accountId < 0) {
                return;
            }
            // -1 means no row for (accountId, key), so a new one is inserted; a failed insert
            // returns without committing.
            long extrasId = getExtrasIdLocked(db, accountId, key);
            if (extrasId < 0) {
                extrasId = insertExtraLocked(db, accountId, key, value);
                if (extrasId < 0) {
                    return;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put(EXTRAS_VALUE, value);
                // extrasId is a long read from the database, so it is concatenated instead of
                // bound.
                db.update(TABLE_EXTRAS, values, EXTRAS_ID + "=" + extrasId, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Returns the extras value for key on this account, or null when the account or the key is
     * missing.
     */
    static String getUserData(Context context, String key, String accountName) {
        if (accountName == null) {
            LogUtil.w(TAG, "getUserData : accountName is null!");
            return null;
        }
        String data = null;
        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_EXTRAS, COLUMNS_EXTRAS_KEY_AND_VALUE,
                SELECTION_USERDATA_BY_ACCOUNT,
                new String[] {
                        key, accountName, "com.lenovo.lsf.account"
                }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(1);
            }
            return data;
        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Upserts meta[key] = value with the key used as given and no cap. A key shaped like
     * "Userid#…" or "Location#…" therefore reaches the same rows as setUserId or setLocation.
     */
    static void setCommenData(Context context, String key, String value) {

        SQLiteOpenHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();

        try {

            String k = getMetaIdLocked(db, key);
            if (k == null) {
                LogUtil.i(TAG, "insert value:" + value);
                ContentValues values = new ContentValues();
                values.put(EXTRAS_KEY, key);
                values.put(EXTRAS_VALUE, value);
                db.insert(TABLE_META, null /* nullColumnHack */, values);
                LogUtil.i(TAG, "value:" + value);
            } else {
                LogUtil.i(TAG, "update value:" + value);
                ContentValues values = new ContentValues();
                values.put(EXTRAS_VALUE, value);
                db.update(TABLE_META, values, META_KEY + " = ?", new String[] { key });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }
    }

    /**
     * Returns meta[key] or null; it reads the same table setCommenData writes.
     */
    static String getCommenData(Context context, String key) {
        LogUtil.d(TAG, "HHHH getCommenData key = " + key);
        String data = null;
        DatabaseHelper openHelper = new DatabaseHelper(context);
        LogUtil.d(TAG, "HHHH openHelper = " + openHelper);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_META, new String[] {
            META_VALUE
        }, META_KEY + " = ?",
                new String[] {
                    key
                }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                data = cursor.getString(0);
            }
            return data;
        } finally {
            LogUtil.d(TAG, "HHHH getCommenData value = " + data);
            cursor.close();
            db.close();
            openHelper.close();
        }

    }
    
    /**
     * Moves username to the newest history position, trimming the oldest rows on the way. The scan
     * runs oldest first and stops at the first row with this name. Each earlier row is deleted
     * while the remaining count exceeds 10.
     */
    static void addHistory(Context context, String username) {
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        
        boolean has = false;
        Cursor cursor = db.query(TABLE_HISTORY, null, null, null, null, null, HISTORY_SORTORDER);
        try {
            if (cursor != null) {
                int count = cursor.getCount();
                // Example: 12 rows, name absent. Row 1 is deleted (12→11), row 2 is deleted
                // (11→10), the rest are kept, and the insert below leaves 11 rows. If the name is
                // in row 1, the loop breaks at once and nothing is trimmed.
                while (cursor.moveToNext()) {
                    // With a null projection the columns come in table order, time (0) then name
                    // (1).
                    String name = cursor.getString(1);
                    
                    if (username.equals(name)) {
                        has = true;
                        break;
                    }
                    
                    // keep the history bounded by dropping the oldest entries
                    if (count > 10) {
                        // The delete matches by name, so it removes every row carrying that name,
                        // not only the scanned one.
                        db.delete(TABLE_HISTORY, ACCOUNT_NAME + "=?", new String[] {name});
                        count--;
                    }
                }
            }
        } catch(Exception e) {
          
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put(ACCOUNT_NAME, username);
            // has decides update or insert. On update the time key is rewritten to now, which
            // makes the existing entry the newest.
            values.put(ADD_TIME, System.currentTimeMillis());
            
            if (has) {
                db.update(TABLE_HISTORY, values, ACCOUNT_NAME + "=?", new String[] {username});
            } else {
                db.insert(TABLE_HISTORY, null, values);
            }
        } catch (Exception e) {
           
        } finally {
            // Only the database is closed here; errors in either block are swallowed, so the
            // method never throws from these steps.
            db.close();
        }
    }
    
    /**
     * Returns the history names in whatever order the query yields, since no sort order is
     * requested. The list is never null and is empty when the table is empty or a query error was
     * swallowed.
     */
    static List<String> getHistories(Context context) {
        List<String> nameList = new ArrayList<String>();
        
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        try {
            
            Cursor cursor = db.query(TABLE_HISTORY, null, null, null, null, null, null);
            
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Index 1 is the name column, since time is column 0.
                        nameList.add(cursor.getString(1));
                    }
                } catch(Exception e) {
                    
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            
        } finally {
            db.close();
        }
        return nameList;
    }

    /**
     * Inserts one extras row inside the caller's open transaction and returns its row id, or -1
     * when the insert fails.
     */
    private static long insertExtraLocked(SQLiteDatabase db, long accountId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(EXTRAS_KEY, key);
        values.put(EXTRAS_ACCOUNTS_ID, accountId);
        values.put(EXTRAS_VALUE, value);
        return db.insert(TABLE_EXTRAS, EXTRAS_KEY, values);
    }
    
    /**
     * Returns the _id of the account with this name and the fixed type, or -1 when none exists.
     * The UNIQUE(name, type) constraint allows at most one match.
     */
    private static long getAccountIdLocked(SQLiteDatabase db, String accountName) {
        Cursor cursor = db.query(TABLE_ACCOUNTS, new String[]{ACCOUNTS_ID},
                ACCOUNTS_NAME + "=? AND " + ACCOUNTS_TYPE + "=?",
                new String[]{accountName, "com.lenovo.lsf.account"}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the extras row id for (accountId, key), or -1 when absent. It runs on the caller's
     * database and does not close it.
     */
    private static long getExtrasIdLocked(SQLiteDatabase db, long accountId, String key) {
        Cursor cursor = db.query(TABLE_EXTRAS, new String[]{EXTRAS_ID},
                EXTRAS_ACCOUNTS_ID + "=" + accountId + " AND " + EXTRAS_KEY + "=?",
                new String[]{key}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Returns the key itself when a meta row with that key exists, or null otherwise, so callers
     * compare the result with null and never use it as an id.
     */
    private static String getMetaIdLocked(SQLiteDatabase db, String key) {
        Cursor cursor = db.query(TABLE_META, new String[]{META_KEY},
                META_KEY + "= ?", new String[] { key }, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Only static methods exist, so no instances are created.
     */
    private DBDataStorage() {
    }
}
