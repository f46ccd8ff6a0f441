package com.lenovo.lsf.lenovoid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the local account database. Every call opens its own DatabaseHelper and
 * connection and closes both before returning, so no connection or cursor outlives a call.
 */
public final class DBDataStorage
{
    /**
     * The order matters because getUserData reads the value with getString(1).
     */
    private static final String[] KEY_VALUE_COLUMNS = { "key", "value" };

    /**
     * Stores a value under the meta key "Userid#" plus the first argument, updating the row if the
     * key exists and inserting it otherwise.
     */
    static void saveUserId(Context paramContext, String paramString1, String paramString2)
    {
        Logger.debug("DBDataStorage", "catcheUserId: key == ***");
        Logger.debug("DBDataStorage", "catcheUserId: value == ***");
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            // In SQL LIKE, "_" matches any single character. So 'Userid_%' also counts the
            // "Userid#..." keys written below, and the cap applies to them.
            if (DatabaseUtils.longForQuery(localSQLiteDatabase, "select count(*) from meta WHERE key like 'Userid_%'", null) >= 10L)
                localSQLiteDatabase.delete("meta", "key like 'Userid_%'  AND value=?", new String[] { paramString2 });
            String str = findMetaKey(localSQLiteDatabase, "Userid#" + paramString1);
            Logger.debug("DBDataStorage", "k == " + (str == null ? null : "***"));
            if (str != null)
            {
                Logger.debug("DBDataStorage", "k case 2");
                ContentValues localContentValues1 = new ContentValues();
                localContentValues1.put("value", paramString2);
                localSQLiteDatabase.update("meta", localContentValues1, "key = ?", new String[] { "Userid#" + paramString1 });
                // Both branches mark the transaction successful. If anything throws before this,
                // endTransaction in the finally block rolls the whole step back, including the cap
                // delete.
                localSQLiteDatabase.setTransactionSuccessful();
            }
            else
            {
                Logger.debug("DBDataStorage", "k case 1");
                ContentValues localContentValues2 = new ContentValues();
                localContentValues2.put("key", "Userid#" + paramString1);
                localContentValues2.put("value", paramString2);
                localSQLiteDatabase.insert("meta", null, localContentValues2);
                localSQLiteDatabase.setTransactionSuccessful();
            }
        }
        catch (Exception localException)
        {
            // Errors are printed and swallowed, so a caller cannot tell whether the value was
            // stored.
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Returns the value stored under "Userid#" plus the argument, or null if there is no row. The
     * token itself is masked in the log.
     */
    static String getUserId(Context paramContext, String paramString)
    {
        Logger.debug("DBDataStorage", "HHHH getUserId token = ***");
        String str = null;
        DatabaseHelper localDatabaseHelper = null;
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor localCursor = null;
        // There is no catch here, so a database error reaches the caller after the finally block
        // has closed everything.
        try
        {
            localDatabaseHelper = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
            localCursor = localSQLiteDatabase.query("meta", new String[] { "value" }, "key = ?", new String[] { "Userid#" + paramString }, null, null, null);
            if ((localCursor != null) && (localCursor.moveToNext()))
                str = localCursor.getString(0);
        }
        finally
        {
            // This runs on every exit path, so a failed lookup logs a null value.
            Logger.debug("DBDataStorage", "HHHH getUserId value = " + str);
            if (localCursor != null)
                localCursor.close();
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper != null)
                localDatabaseHelper.close();
        }
        return str;
    }

    /**
     * Same upsert as saveUserId, but under "Location#" keys. The LIKE cap on 'Location_%' also
     * matches "Location#..." keys, because "_" matches any one character.
     */
    static void saveLocation(Context paramContext, String paramString1, String paramString2)
    {
        Logger.debug("DBDataStorage", "catcheLocation: key == " + paramString1);
        Logger.debug("DBDataStorage", "catcheLocation: value == " + paramString2);
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            if (DatabaseUtils.longForQuery(localSQLiteDatabase, "select count(*) from meta WHERE key like 'Location_%'", null) >= 10L)
                localSQLiteDatabase.delete("meta", "key like 'Location_%'  AND value=?", new String[] { paramString2 });
            String str = findMetaKey(localSQLiteDatabase, "Location#" + paramString1);
            Logger.debug("DBDataStorage", "k == " + str);
            if (str != null)
            {
                Logger.debug("DBDataStorage", "k case 2");
                ContentValues localContentValues1 = new ContentValues();
                localContentValues1.put("value", paramString2);
                localSQLiteDatabase.update("meta", localContentValues1, "key = ?", new String[] { "Location#" + paramString1 });
                localSQLiteDatabase.setTransactionSuccessful();
            }
            else
            {
                Logger.debug("DBDataStorage", "k case 1");
                ContentValues localContentValues2 = new ContentValues();
                localContentValues2.put("key", "Location#" + paramString1);
                localContentValues2.put("value", paramString2);
                localSQLiteDatabase.insert("meta", null, localContentValues2);
                localSQLiteDatabase.setTransactionSuccessful();
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Returns the value stored under "Location#" plus the argument, or null. Unlike getUserId,
     * errors are swallowed here and give null.
     */
    static String getLocation(Context paramContext, String paramString)
    {
        Logger.debug("DBDataStorage", "HHHH getLocation token = ***");
        String str = null;
        DatabaseHelper localDatabaseHelper = null;
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor localCursor = null;
        try
        {
            localDatabaseHelper = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
            localCursor = localSQLiteDatabase.query("meta", new String[] { "value" }, "key = ?", new String[] { "Location#" + paramString }, null, null, null);
            if ((localCursor != null) && (localCursor.moveToNext()))
                str = localCursor.getString(0);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            Logger.debug("DBDataStorage", "HHHH getLocation value = " + str);
            if (localCursor != null)
                localCursor.close();
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper != null)
                localDatabaseHelper.close();
        }
        return str;
    }

    /**
     * Adds an account row of the fixed type. Returns false for a null name, an existing account,
     * or a failed insert.
     */
    static boolean addAccount(Context paramContext, String paramString)
    {
        Logger.debug("DBDataStorage", "addAccount : username ==" + paramString);
        if (paramString == null)
            return false;
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            // A duplicate is detected by name and type together. The early return skips
            // setTransactionSuccessful, so the transaction is rolled back in the finally block.
            if (DatabaseUtils.longForQuery(localSQLiteDatabase, "select count(*) from accounts WHERE name=? AND type=?", new String[] { paramString, "com.lenovo.lsf.account" }) > 0L)
            {
                Logger.warn("DBDataStorage", "insertAccountIntoDatabase: " + paramString + ", skipping since the account already exists");
                return false;
            }

            ContentValues localContentValues = new ContentValues();
            localContentValues.put("name", paramString);
            localContentValues.put("type", "com.lenovo.lsf.account");

            // insert returns -1 on failure. Returning here also leaves the transaction unmarked,
            // so it is rolled back.
            if (localSQLiteDatabase.insert("accounts", "name", localContentValues) < 0L)
            {
                Logger.warn("DBDataStorage", "insertAccountIntoDatabase: " + paramString + ", skipping the DB insert failed");
                return false;
            }
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            // An exception is only printed, and control then reaches the final return true.
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
        return true;
    }

    /**
     * Deletes accounts by name alone, whatever their type. Authtokens and extras rows are not
     * touched here.
     */
    static void removeAccount(Context paramContext, String paramString)
    {
        Logger.debug("DBDataStorage", "removeAccount : username ==" + paramString);
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            localSQLiteDatabase.delete("accounts", "name=?", new String[] { paramString });
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Deletes every authtoken of the named account of the fixed type. If the account does not
     * exist, nothing is deleted and the transaction is rolled back.
     */
    static void removeAuthTokenByAccount(Context paramContext, String paramString)
    {
        Logger.debug("DBDataStorage", "removeAuthTokenByAccount : username ==" + paramString);
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            long l = getAccountId(localSQLiteDatabase, paramString);
            if (l < 0L)
                return;
            localSQLiteDatabase.delete("authtokens", "accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[] { paramString, "com.lenovo.lsf.account" });
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Stores one token per account and token type. Arguments in order: account name, token type,
     * token, TTL and time. TTL and time are stored as the strings given.
     */
    static boolean setAuthToken(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
    {
        Logger.debug("DBDataStorage", "setAuthToken : username ==" + paramString1);
        if (paramString1 == null)
            return false;
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            long l = getAccountId(localSQLiteDatabase, paramString1);
            // An unknown account returns false before any write. The transaction is then ended
            // without being marked successful.
            if (l < 0L)
                return false;

            // Removing any earlier row first keeps at most one row per account and type. If the
            // insert below fails, this delete is rolled back along with it.
            localSQLiteDatabase.delete("authtokens", "accounts_id=" + l + " AND type=?", new String[] { paramString2 });

            ContentValues localContentValues = new ContentValues();
            localContentValues.put("accounts_id", Long.valueOf(l));
            localContentValues.put("type", paramString2);
            localContentValues.put("authtoken", paramString3);
            localContentValues.put("authtokenTtl", paramString4);
            localContentValues.put("authtokenTime", paramString5);

            if (localSQLiteDatabase.insert("authtokens", "authtoken", localContentValues) < 0L)
                return false;
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            // Unlike the other writers, an exception here is reported to the caller as false.
            return false;
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
        return true;
    }

    /**
     * Arguments: account name, token type, and the name of the column to return. The column name
     * goes straight into the projection, so it must be a real authtokens column. Returns null if
     * no row is found or on error.
     */
    static String getAuthTokenByColumnName(Context paramContext, String paramString1, String paramString2, String paramString3)
    {
        Logger.debug("DBDataStorage", "getAuthTokenByColumName : username ==" + paramString1);
        String str = null;
        DatabaseHelper localDatabaseHelper = null;
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor localCursor = null;
        try
        {
            localDatabaseHelper = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
            localCursor = localSQLiteDatabase.query("authtokens", new String[] { paramString3 }, "type = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[] { paramString2, paramString1, "com.lenovo.lsf.account" }, null, null, null);
            if ((localCursor != null) && (localCursor.moveToNext()))
                str = localCursor.getString(0);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper != null)
                localDatabaseHelper.close();
        }
        return str;
    }

    /**
     * Reads from authtokens_sso, which keys rows by account name directly rather than by accounts
     * _id. The third argument is again the column to return.
     */
    static String getSsoAuthTokenByColumnName(Context paramContext, String paramString1, String paramString2, String paramString3)
    {
        Logger.debug("DBDataStorage", "getSsoAuthTokenByColumName : username ==" + paramString1);
        String str = null;
        DatabaseHelper localDatabaseHelper = null;
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor localCursor = null;
        try
        {
            localDatabaseHelper = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
            localCursor = localSQLiteDatabase.query("authtokens_sso", new String[] { paramString3 }, "type = ? and accounts_name = ?", new String[] { paramString2, paramString1 }, null, null, null);
            if ((localCursor != null) && (localCursor.moveToNext()))
                str = localCursor.getString(0);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper != null)
                localDatabaseHelper.close();
        }
        return str;
    }

    /**
     * A non-null token deletes only its matching rows. A null argument passes a null where clause,
     * and that deletes every row in authtokens_sso.
     */
    static void deleteAuthToken2(Context paramContext, String paramString)
    {
        Logger.debug("DBDataStorage", "deleteAuthToken()");
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            String str1 = null;
            String[] arrayOfString = null;
            if (paramString != null)
            {
                str1 = "authtoken= ?";
                arrayOfString = new String[] { paramString };
            }

            localSQLiteDatabase.delete("authtokens_sso", str1, arrayOfString);
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Returns account names in _id order, across all types. It returns null, not an empty array,
     * when there are no rows or on error.
     */
    public static String[] getAccounts(Context paramContext)
    {
        String[] arrayOfString = null;
        Cursor localCursor = null;
        DatabaseHelper localDatabaseHelper = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
            localCursor = localSQLiteDatabase.query("accounts", new String[] { "name" }, null, null, null, null, "_id");
            int i = 0;
            if (localCursor != null)
                i = localCursor.getCount();
            Logger.debug("DBDataStorage", "getAccounts : count == " + i);

            if (i == 0)
                return null;

            // The count is known to be positive here, so moveToFirst succeeds and the do/while
            // reads each row exactly once.
            arrayOfString = new String[localCursor.getCount()];
            localCursor.moveToFirst();
            int j = 0;
            do
            {
                arrayOfString[j] = localCursor.getString(localCursor.getColumnIndex("name"));

                j++;
            }
            while (localCursor.moveToNext());
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper != null)
                localDatabaseHelper.close();
        }
        return arrayOfString;
    }

    /**
     * Arguments: key, value, account name. Upserts one extras row per account and key. Nothing is
     * written if the account is unknown.
     */
    static void setUserData(Context paramContext, String paramString1, String paramString2, String paramString3)
    {
        if (paramString3 == null)
        {
            Logger.warn("DBDataStorage", "setUserData : accountName is null!");
            return;
        }
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            long l1 = getAccountId(localSQLiteDatabase, paramString3);
            // Returning early skips setTransactionSuccessful, so the finally block rolls the
            // transaction back.
            if (l1 < 0L)
                return;
            // A negative id means the key is not yet present for this account, so a new row is
            // inserted instead of updated.
            long l2 = getExtrasId(localSQLiteDatabase, l1, paramString1);
            if (l2 < 0L)
            {
                ContentValues localContentValues1 = new ContentValues();
                localContentValues1.put("key", paramString1);
                localContentValues1.put("accounts_id", Long.valueOf(l1));
                localContentValues1.put("value", paramString2);
                if (localSQLiteDatabase.insert("extras", "key", localContentValues1) < 0L)
                    return;
            }
            else
            {
                ContentValues localContentValues2 = new ContentValues();
                localContentValues2.put("value", paramString2);
                localSQLiteDatabase.update("extras", localContentValues2, "_id=" + l2, null);
            }
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Arguments: key, account name. Returns the stored value, or null for a null name, a missing
     * row, or an error.
     */
    static String getUserData(Context paramContext, String paramString1, String paramString2)
    {
        if (paramString2 == null)
        {
            Logger.warn("DBDataStorage", "getUserData : accountName is null!");
            return null;
        }
        String str = null;
        DatabaseHelper localDatabaseHelper = null;
        SQLiteDatabase localSQLiteDatabase = null;
        Cursor localCursor = null;
        try
        {
            localDatabaseHelper = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper.getReadableDatabase();
            localCursor = localSQLiteDatabase.query("extras", KEY_VALUE_COLUMNS, "key = ? and accounts_id=(select _id FROM accounts WHERE name=? AND type=?)", new String[] { paramString1, paramString2, "com.lenovo.lsf.account" }, null, null, null);
            if ((localCursor == null) || (!localCursor.moveToNext()))
                return null;
            str = localCursor.getString(1);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localCursor != null)
                localCursor.close();
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper != null)
                localDatabaseHelper.close();
        }
        return str;
    }

    /**
     * Upserts a meta row under the exact key given, without any cap or prefix.
     */
    static void saveMetaValue(Context paramContext, String paramString1, String paramString2)
    {
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            if (findMetaKey(localSQLiteDatabase, paramString1) != null)
            {
                Logger.info("DBDataStorage", "update value:" + paramString2);
                ContentValues localContentValues2 = new ContentValues();
                localContentValues2.put("value", paramString2);
                localSQLiteDatabase.update("meta", localContentValues2, "key = ?", new String[] { paramString1 });
            }
            else
            {
                Logger.info("DBDataStorage", "insert value:" + paramString2);
                ContentValues localContentValues1 = new ContentValues();
                localContentValues1.put("key", paramString1);
                localContentValues1.put("value", paramString2);
                localSQLiteDatabase.insert("meta", null, localContentValues1);
                Logger.info("DBDataStorage", "value:" + paramString2);
            }
            localSQLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
            {
                localSQLiteDatabase.endTransaction();
                localSQLiteDatabase.close();
            }
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Records a name with the current time, keeping the table near ten entries. This runs without
     * a transaction, so each delete commits on its own.
     */
    static void recordHistory(Context paramContext, String paramString)
    {
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getWritableDatabase();
            // Sorting by time ascending makes the trim below remove the oldest entries first.
            Cursor localCursor = localSQLiteDatabase.query("history", null, null, null, null, null, "time asc");
            boolean bool = false;

            if (localCursor != null)
                try
                {
                    int i = localCursor.getCount();
                    // Walks from the oldest entry, dropping old names while more than ten remain
                    while (localCursor.moveToNext())
                    {
                        // Column 1 is read as the name, which assumes the history table has the
                        // name in its second column.
                        String str = localCursor.getString(1);
                        if (paramString.equals(str))
                        {
                            bool = true;
                            // Stopping at the first match means rows newer than it are never
                            // trimmed on this call.
                            break;
                        }
                        // Example: with 13 rows and a new name, the three oldest are deleted (i
                        // goes 13 to 10), and the insert leaves 11 rows.
                        if (i > 10)
                        {
                            localSQLiteDatabase.delete("history", "name=?", new String[] { str });
                            i--;
                        }
                    }
                }
                catch (Exception localException1)
                {
                }
                finally
                {
                    localCursor.close();
                }
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("name", paramString);
            localContentValues.put("time", Long.valueOf(System.currentTimeMillis()));
            // An existing name only gets a new time, so it moves to the newest end without adding
            // a row.
            if (bool)
                localSQLiteDatabase.update("history", localContentValues, "name=?", new String[] { paramString });
            else
                localSQLiteDatabase.insert("history", null, localContentValues);
        }
        catch (Exception localException2)
        {
            localException2.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
    }

    /**
     * Returns the names in the history table. With no ORDER BY, SQLite guarantees no order. It
     * returns an empty list, never null, on error.
     */
    static List getHistory(Context paramContext)
    {
        ArrayList localArrayList = new ArrayList();
        DatabaseHelper localDatabaseHelper1 = null;
        SQLiteDatabase localSQLiteDatabase = null;
        try
        {
            localDatabaseHelper1 = new DatabaseHelper(paramContext);
            localSQLiteDatabase = localDatabaseHelper1.getReadableDatabase();
            Cursor localCursor = localSQLiteDatabase.query("history", null, null, null, null, null, null);
            if (localCursor != null)
                try
                {
                    while (localCursor.moveToNext())
                        localArrayList.add(localCursor.getString(1));
                }
                catch (Exception localException1)
                {
                }
                finally
                {
                    localCursor.close();
                }
        }
        catch (Exception localException2)
        {
            localException2.printStackTrace();
        }
        finally
        {
            if (localSQLiteDatabase != null)
                localSQLiteDatabase.close();
            if (localDatabaseHelper1 != null)
                localDatabaseHelper1.close();
        }
        return localArrayList;
    }

    /**
     * Looks up the _id of the account with this name and the fixed type. Returns -1 if there is
     * none. The caller owns the database and any transaction.
     */
    private static long getAccountId(SQLiteDatabase paramSQLiteDatabase, String paramString)
    {
        Cursor localCursor = paramSQLiteDatabase.query("accounts", new String[] { "_id" }, "name=? AND type=?", new String[] { paramString, "com.lenovo.lsf.account" }, null, null, null);
        try
        {
            if (!localCursor.moveToNext())
                return -1L;
            return localCursor.getLong(0);
        }
        finally
        {
            localCursor.close();
        }
    }

    /**
     * Returns the _id of the extras row for this account and key, or -1. The account id is a long,
     * so concatenating it into the clause cannot carry quotes.
     */
    private static long getExtrasId(SQLiteDatabase paramSQLiteDatabase, long paramLong, String paramString)
    {
        Cursor localCursor = paramSQLiteDatabase.query("extras", new String[] { "_id" }, "accounts_id=" + paramLong + " AND key=?", new String[] { paramString }, null, null, null);
        try
        {
            if (!localCursor.moveToNext())
                return -1L;
            return localCursor.getLong(0);
        }
        finally
        {
            localCursor.close();
        }
    }

    /**
     * Returns the key if a meta row with exactly this key exists, otherwise null. Only its
     * nullness is used by the callers.
     */
    private static String findMetaKey(SQLiteDatabase paramSQLiteDatabase, String paramString)
    {
        Cursor localCursor = paramSQLiteDatabase.query("meta", new String[] { "key" }, "key= ?", new String[] { paramString }, null, null, null);
        try
        {
            if (!localCursor.moveToNext())
                return null;
            return localCursor.getString(0);
        }
        finally
        {
            localCursor.close();
        }
    }
}
