/*
 * Stores account rows, auth tokens, per-account extras, key/value meta entries and a login-name
 * history in a local SQLite database reached through DatabaseHelper. Each non-private method opens
 * its own helper and database, does its work, and closes cursor, database and helper in a finally
 * block, so no connection or state is kept between calls. Most writes run in a transaction that is
 * committed only if setTransactionSuccessful is reached; an early return or an exception leaves it
 * uncommitted, so endTransaction rolls it back. Account rows are matched by name plus a fixed
 * account type, and token and extras rows point to them through accounts_id. Most failures are
 * caught and printed, so callers see null, false or no effect.
 */
package com.lenovo.lsf.lenovoid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class DBDataStorage
{
    /**
     * Projection for getUserData, which reads index 1 because key sits at index 0 and value at
     * index 1.
     */
    private static final String[] KEY_VALUE_COLUMNS = { "key", "value" };

    /**
     * Upserts the meta row keyed "Userid#" + key: update when findMetaKey finds it, insert
     * otherwise. Example: key "42" and value "v" writes the row ("Userid#42", "v"), which
     * getUserId(context, "42") returns.
     */
    static void saveUserId(Context context, String key, String value)
    {
        Logger.debug("DBDataStorage", "catcheUserId: key == ***");
        Logger.debug("DBDataStorage", "catcheUserId: value == ***");
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // In LIKE, '_' matches any single character, so 'Userid_%' covers the "Userid#" keys.
            // Pruning starts only at ten or more such rows and removes just rows whose value
            // equals the new value; rows holding other values stay, so the count can pass ten.
            if (DatabaseUtils.longForQuery(db, "select count(*) from meta WHERE key like 'Userid_%'", null) >= 10L)
                db.delete("meta", "key like 'Userid_%'  AND value=?", new String[] { value });
            // The lookup runs after the pruning delete, so a row just removed for sharing the
            // value is inserted again rather than updated.
            String existingKey = findMetaKey(db, "Userid#" + key);
            Logger.debug("DBDataStorage", "k == " + (existingKey == null ? null : "***"));
            if (existingKey != null)
            {
                Logger.debug("DBDataStorage", "k case 2");
                ContentValues values = new ContentValues();
                values.put("value", value);
                db.update("meta", values, "key = ?", new String[] { "Userid#" + key });
                // Update and insert results are not checked; the commit happens whenever neither
                // call throws.
                db.setTransactionSuccessful();
            }
            else
            {
                Logger.debug("DBDataStorage", "k case 1");
                ContentValues values = new ContentValues();
                values.put("key", "Userid#" + key);
                values.put("value", value);
                db.insert("meta", null, values);
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            // The exception is printed only; because setTransactionSuccessful was not reached, the
            // finally block rolls the transaction back.
            e.printStackTrace();
        }
        finally
        {
            // db is non-null only once getWritableDatabase returned; endTransaction has to run
            // before close.
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Returns the value of meta key "Userid#" + token, or null when no row exists. There is no
     * catch block, so database errors reach the caller after the finally cleanup.
     */
    static String getUserId(Context context, String token)
    {
        Logger.debug("DBDataStorage", "HHHH getUserId token = ***");
        String value = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("meta", new String[] { "value" }, "key = ?", new String[] { "Userid#" + token }, null, null, null);
            if ((cursor != null) && (cursor.moveToNext()))
                value = cursor.getString(0);
        }
        finally
        {
            Logger.debug("DBDataStorage", "HHHH getUserId value = " + value);
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return value;
    }

    /**
     * Same upsert and pruning scheme as saveUserId, using the "Location#" key prefix and the
     * 'Location_%' pattern.
     */
    static void saveLocation(Context context, String key, String value)
    {
        Logger.debug("DBDataStorage", "catcheLocation: key == " + key);
        Logger.debug("DBDataStorage", "catcheLocation: value == " + value);
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // Same ten-row threshold as for user ids; only rows whose value equals the new value
            // are removed.
            if (DatabaseUtils.longForQuery(db, "select count(*) from meta WHERE key like 'Location_%'", null) >= 10L)
                db.delete("meta", "key like 'Location_%'  AND value=?", new String[] { value });
            String existingKey = findMetaKey(db, "Location#" + key);
            Logger.debug("DBDataStorage", "k == " + existingKey);
            if (existingKey != null)
            {
                Logger.debug("DBDataStorage", "k case 2");
                ContentValues values = new ContentValues();
                values.put("value", value);
                db.update("meta", values, "key = ?", new String[] { "Location#" + key });
                db.setTransactionSuccessful();
            }
            else
            {
                Logger.debug("DBDataStorage", "k case 1");
                ContentValues values = new ContentValues();
                values.put("key", "Location#" + key);
                values.put("value", value);
                db.insert("meta", null, values);
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Reads meta key "Location#" + token; unlike getUserId it catches exceptions and returns null
     * instead.
     */
    static String getLocation(Context context, String token)
    {
        Logger.debug("DBDataStorage", "HHHH getLocation token = ***");
        String value = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("meta", new String[] { "value" }, "key = ?", new String[] { "Location#" + token }, null, null, null);
            if ((cursor != null) && (cursor.moveToNext()))
                value = cursor.getString(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Logger.debug("DBDataStorage", "HHHH getLocation value = " + value);
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return value;
    }

    /**
     * Inserts an account of the fixed type. Returns false for a null name, for a name already
     * stored with that type, or when insert reports failure; those early returns skip the commit.
     */
    static boolean addAccount(Context context, String accountName)
    {
        Logger.debug("DBDataStorage", "addAccount : username ==" + accountName);
        if (accountName == null)
            return false;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // Duplicates are detected by name and type together, while removeAccount deletes by
            // name alone.
            if (DatabaseUtils.longForQuery(db, "select count(*) from accounts WHERE name=? AND type=?", new String[] { accountName, "com.lenovo.lsf.account" }) > 0L)
            {
                Logger.warn("DBDataStorage", "insertAccountIntoDatabase: " + accountName + ", skipping since the account already exists");
                return false;
            }

            ContentValues values = new ContentValues();
            values.put("name", accountName);
            values.put("type", "com.lenovo.lsf.account");

            // "name" is the nullColumnHack argument; insert returns -1 on failure rather than
            // throwing.
            if (db.insert("accounts", "name", values) < 0L)
            {
                Logger.warn("DBDataStorage", "insertAccountIntoDatabase: " + accountName + ", skipping the DB insert failed");
                return false;
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
        return true;
    }

    /**
     * Deletes every account row with this name, whatever its type. Token rows are not touched, and
     * removeAuthTokenByAccount finds the account through getAccountId first, so tokens must be
     * removed before the account or they can no longer be reached that way.
     */
    static void removeAccount(Context context, String accountName)
    {
        Logger.debug("DBDataStorage", "removeAccount : username ==" + accountName);
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            db.delete("accounts", "name=?", new String[] { accountName });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Deletes every auth token row belonging to the named account of the fixed type.
     */
    static void removeAuthTokenByAccount(Context context, String accountName)
    {
        Logger.debug("DBDataStorage", "removeAuthTokenByAccount : username ==" + accountName);
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // With no matching account the method returns before committing, so nothing changes.
            long accountId = getAccountId(db, accountName);
            if (accountId < 0L)
                return;
            // The subselect resolves the same id that getAccountId just found, binding name and
            // type as parameters.
            db.delete("authtokens", "accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[] { accountName, "com.lenovo.lsf.account" });
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Replaces the token of one type for an account by deleting any old row and inserting a new
     * one inside one transaction. ttl and time are stored as the given strings. Returns false for
     * a null name, an unknown account, a failed insert or an exception.
     */
    static boolean setAuthToken(Context context, String accountName, String tokenType, String token, String ttl, String time)
    {
        Logger.debug("DBDataStorage", "setAuthToken : username ==" + accountName);
        if (accountName == null)
            return false;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            long accountId = getAccountId(db, accountName);
            if (accountId < 0L)
                return false;

            // accountId is a long read from the database, so it is concatenated; only tokenType is
            // bound. Example: id 7 and type "t" gives "accounts_id=7 AND type=?".
            db.delete("authtokens", "accounts_id=" + accountId + " AND type=?", new String[] { tokenType });

            ContentValues values = new ContentValues();
            values.put("accounts_id", Long.valueOf(accountId));
            values.put("type", tokenType);
            values.put("authtoken", token);
            values.put("authtokenTtl", ttl);
            values.put("authtokenTime", time);

            // Returning here skips the commit, so the delete above is rolled back and the previous
            // token survives.
            if (db.insert("authtokens", "authtoken", values) < 0L)
                return false;
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
        return true;
    }

    /**
     * Returns one column of the first token row matching type and account, or null. columnName
     * selects what is read, for example "authtokenTtl" returns the ttl given to setAuthToken; an
     * unknown column makes the query throw, which is caught.
     */
    static String getAuthTokenByColumnName(Context context, String accountName, String tokenType, String columnName)
    {
        Logger.debug("DBDataStorage", "getAuthTokenByColumName : username ==" + accountName);
        String value = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("authtokens", new String[] { columnName }, "type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[] { tokenType, accountName, "com.lenovo.lsf.account" }, null, null, null);
            if ((cursor != null) && (cursor.moveToNext()))
                value = cursor.getString(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return value;
    }

    /**
     * Reads from authtokens_sso, whose rows carry the account name directly in accounts_name
     * instead of an accounts_id link. Returns the first match or null.
     */
    static String getSsoAuthTokenByColumnName(Context context, String accountName, String tokenType, String columnName)
    {
        Logger.debug("DBDataStorage", "getSsoAuthTokenByColumName : username ==" + accountName);
        String value = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("authtokens_sso", new String[] { columnName }, "type = ? and accounts_name = ?", new String[] { tokenType, accountName }, null, null, null);
            if ((cursor != null) && (cursor.moveToNext()))
                value = cursor.getString(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return value;
    }

    /**
     * Deletes rows from authtokens_sso whose authtoken equals token.
     */
    static void deleteAuthToken2(Context context, String token)
    {
        Logger.debug("DBDataStorage", "deleteAuthToken()");
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            String whereClause = null;
            String[] whereArgs = null;
            // With a null token the where clause stays null, and delete with no where clause
            // removes every row of authtokens_sso.
            if (token != null)
            {
                whereClause = "authtoken= ?";
                whereArgs = new String[] { token };
            }

            db.delete("authtokens_sso", whereClause, whereArgs);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Returns all account names ordered by _id, without filtering by account type. An empty table
     * gives null rather than an empty array, and an exception after the array was created returns
     * it partly filled.
     */
    public static String[] getAccounts(Context context)
    {
        String[] names = null;
        Cursor cursor = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("accounts", new String[] { "name" }, null, null, null, null, "_id");
            int i = 0;
            if (cursor != null)
                i = cursor.getCount();
            Logger.debug("DBDataStorage", "getAccounts : count == " + i);

            // The return inside try still runs the finally block, so cursor, database and helper
            // are closed.
            if (i == 0)
                return null;

            names = new String[cursor.getCount()];
            // The do-while reads the first row before testing moveToNext, which is valid only
            // because the count was checked to be above zero.
            cursor.moveToFirst();
            int j = 0;
            do
            {
                names[j] = cursor.getString(cursor.getColumnIndex("name"));

                j++;
            }
            while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return names;
    }

    /**
     * Upserts the extras row for this account and key. A null name, an unknown account or a failed
     * insert returns without committing, so nothing is stored.
     */
    static void setUserData(Context context, String key, String value, String accountName)
    {
        if (accountName == null)
        {
            Logger.warn("DBDataStorage", "setUserData : accountName is null!");
            return;
        }
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            long accountId = getAccountId(db, accountName);
            if (accountId < 0L)
                return;
            // getExtrasId returns -1 when the account has no row for this key, which selects the
            // insert branch.
            long extrasId = getExtrasId(db, accountId, key);
            if (extrasId < 0L)
            {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("accounts_id", Long.valueOf(accountId));
                values.put("value", value);
                if (db.insert("extras", "key", values) < 0L)
                    return;
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("value", value);
                // extrasId comes from the database as a long, so it is concatenated into the where
                // clause instead of bound.
                db.update("extras", values, "_id=" + extrasId, null);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Returns the extras value for key on the named account of the fixed type, resolved through a
     * subselect. A null name, no matching row or an exception gives null.
     */
    static String getUserData(Context context, String key, String accountName)
    {
        if (accountName == null)
        {
            Logger.warn("DBDataStorage", "getUserData : accountName is null!");
            return null;
        }
        String value = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query("extras", KEY_VALUE_COLUMNS, "key = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[] { key, accountName, "com.lenovo.lsf.account" }, null, null, null);
            // The early return still runs the finally cleanup.
            if ((cursor == null) || (!cursor.moveToNext()))
                return null;
            value = cursor.getString(1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return value;
    }

    /**
     * Upserts a meta row under the exact key with no prefix and no pruning. The table is the same
     * one saveUserId and saveLocation use, so a key such as "Userid#42" here overwrites the row
     * getUserId reads.
     */
    static void saveMetaValue(Context context, String key, String value)
    {
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            if (findMetaKey(db, key) != null)
            {
                Logger.info("DBDataStorage", "update value:" + value);
                ContentValues values = new ContentValues();
                values.put("value", value);
                db.update("meta", values, "key = ?", new String[] { key });
            }
            else
            {
                Logger.info("DBDataStorage", "insert value:" + value);
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                db.insert("meta", null, values);
                Logger.info("DBDataStorage", "value:" + value);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Records name as the newest history entry and trims old entries. There is no transaction, so
     * each delete, update or insert takes effect on its own.
     */
    static void recordHistory(Context context, String name)
    {
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // Ascending time puts the oldest entries first, so pruning removes the oldest names.
            Cursor cursor = db.query("history", null, null, null, null, null, "time asc");
            boolean found = false;

            if (cursor != null)
                try
                {
                    // i holds the row count before pruning and drops by one for each delete.
                    int i = cursor.getCount();
                    // Walks from the oldest entry, dropping old names while more than ten remain
                    while (cursor.moveToNext())
                    {
                        // Column 1 is read as the name here and in getHistory, so the history
                        // table must keep name as its second column.
                        String storedName = cursor.getString(1);
                        // Finding the name stops the walk, so entries after it are not pruned in
                        // this call.
                        if (name.equals(storedName))
                        {
                            found = true;
                            break;
                        }
                        // Example: 12 rows and a new name: the two oldest are deleted (i goes 12,
                        // 11, 10), no more are deleted, and the insert leaves 11 rows.
                        if (i > 10)
                        {
                            // Deleting by name removes every row carrying that name, not only the
                            // current row.
                            db.delete("history", "name=?", new String[] { storedName });
                            i--;
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
                finally
                {
                    cursor.close();
                }
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("time", Long.valueOf(System.currentTimeMillis()));
            // A found name gets its time refreshed, which moves it to the newest place in the time
            // order.
            if (found)
                db.update("history", values, "name=?", new String[] { name });
            else
                db.insert("history", null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Returns the stored names in the order the query yields them, since no orderBy is given. The
     * list is never null; on an error it holds whatever was read before.
     */
    static List getHistory(Context context)
    {
        ArrayList names = new ArrayList();
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor = db.query("history", null, null, null, null, null, null);
            if (cursor != null)
                try
                {
                    while (cursor.moveToNext())
                        names.add(cursor.getString(1));
                }
                catch (Exception ignored)
                {
                }
                finally
                {
                    cursor.close();
                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
                db.close();
            if (helper != null)
                helper.close();
        }
        return names;
    }

    /**
     * Returns the _id of the account with this name and the fixed type, or -1 when there is none;
     * callers test for a negative value. Exceptions are not caught here and reach the caller's
     * catch block.
     */
    private static long getAccountId(SQLiteDatabase db, String accountName)
    {
        Cursor cursor = db.query("accounts", new String[] { "_id" }, "name=? AND type=?", new String[] { accountName, "com.lenovo.lsf.account" }, null, null, null);
        try
        {
            if (!cursor.moveToNext())
                return -1L;
            return cursor.getLong(0);
        }
        finally
        {
            // The cursor is closed on both returns.
            cursor.close();
        }
    }

    /**
     * Returns the _id of the extras row for the account and key, or -1 when there is none.
     * accountId is concatenated and key is bound.
     */
    private static long getExtrasId(SQLiteDatabase db, long accountId, String key)
    {
        Cursor cursor = db.query("extras", new String[] { "_id" }, "accounts_id=" + accountId + " AND key=?", new String[] { key }, null, null, null);
        try
        {
            if (!cursor.moveToNext())
                return -1L;
            return cursor.getLong(0);
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * Returns the key itself when a meta row exists and null otherwise, so callers only test it
     * against null.
     */
    private static String findMetaKey(SQLiteDatabase db, String key)
    {
        Cursor cursor = db.query("meta", new String[] { "key" }, "key= ?", new String[] { key }, null, null, null);
        try
        {
            if (!cursor.moveToNext())
                return null;
            return cursor.getString(0);
        }
        finally
        {
            cursor.close();
        }
    }
}
