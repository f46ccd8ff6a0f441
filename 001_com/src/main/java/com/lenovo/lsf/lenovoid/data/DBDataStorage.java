/*
 * Keeps account names, auth tokens, per-account extras and meta values in a local SQLite database,
 * encrypting most stored strings with CryptoUtils before writing and decrypting after reading.
 * Most public methods open their own DatabaseHelper, run inside one transaction and close
 * everything in finally; the InTransaction variants instead reuse a database handed in by
 * DatabaseHelper.onUpgrade. Rows are linked through accounts._id: authtokens and extras point to
 * it, and the accountsDelete trigger removes them with their account. Writes that need an account
 * (tokens, extras) look up its id first and stop if it is absent, so insertAccount must run before
 * them.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class DBDataStorage {

	/**
	 * Stores the encrypted user id of an account in the meta table.
	 */
	public static void addUserId(Context context, String mAccountName, String userId) {
		// Whatever the outcome, the finally block ends the transaction, then closes the database
		// and the helper; any return or exception before setTransactionSuccessful makes
		// endTransaction roll back.
		SQLiteOpenHelper helper = null;
		SQLiteDatabase db = null;
		try {
			String mAccount = CryptoUtils.encrypt(mAccountName, context);
			String mUserId = CryptoUtils.encrypt(userId, context);
			helper = new DatabaseHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// In LIKE, '_' matches any single character, so 'Userid_%' also counts the
			// 'Userid#...' keys written below.
			String countQuery = "select count(*) from meta WHERE key like 'Userid_%'";
			long count = DatabaseUtils.longForQuery(db, countQuery, null);
			// 如果存储的字段达到10条，则删除值相同的字段
			if (count >= 10) {
				// Only trims once at least 10 Userid rows exist, and then only removes rows
				// already holding this same encrypted user id, e.g. an older account mapped to it;
				// other rows stay.
				db.delete("meta", "key like 'Userid_%'" + " " + " AND value=?", new String[] {mUserId});
			}
			// A non-null result only means a row with this key exists, which picks insert versus
			// update so the primary key on meta is never duplicated.
			String value = getMetaValue(db, "Userid#" + mAccount);
			// 如果存储的字段不存在，则插入字段
			if (value == null) {
				ContentValues args = new ContentValues();
				args.put("key", "Userid#" + mAccount);
				args.put("value", mUserId);
				db.insert("meta", null, args);
			} else {
				// 如果存储字段存在，则替换
				ContentValues valuesAccount = new ContentValues();
				valuesAccount.put("value", mUserId);
				db.update("meta", valuesAccount, "key" + " = ?",
						new String[] {"Userid#" + mAccount});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each cleanup step has its own try so a failure in one still lets the later ones run.
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Stores the location of an account in the meta table.
	 */
	public static void addLocation(Context context, String mAccountName, String location) {
		SQLiteOpenHelper helper = null;
		SQLiteDatabase db = null;
		try {
			// Only the account part of the key is encrypted; the location value itself is stored
			// and compared as given.
			String mAccount = CryptoUtils.encrypt(mAccountName, context);
			helper = new DatabaseHelper(context);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			String countQuery = "select count(*) from meta WHERE key like 'Location_%'";
			long count = DatabaseUtils.longForQuery(db, countQuery, null);
			// 如果存储的字段达到10条，则删除值相同的字段
			if (count >= 10) {
				// Same trimming rule as addUserId: with 10 or more Location rows, rows whose value
				// equals this location are removed before the upsert.
				db.delete("meta", "key like 'Location_%'" + " " + " AND value=?", new String[] {location});
			}
			String value = getMetaValue(db, "Location#" + mAccount);
			// 如果存储的字段不存在，则插入字段
			if (value == null) {
				ContentValues args = new ContentValues();
				args.put("key", "Location#" + mAccount);
				args.put("value", location);
				db.insert("meta", null, args);
			} else {
				// 如果存储字段存在，则替换
				ContentValues valuesAccount = new ContentValues();
				valuesAccount.put("value", location);
				db.update("meta", valuesAccount, "key" + " = ?",
						new String[] {"Location#" + mAccount});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Inserts the encrypted account name into the accounts table. Returns false
	 * if the account already exists or the insert failed.
	 */
	public static boolean insertAccount(Context context, final String mAccountName) {

		if (mAccountName == null) {
			return false;
		}

		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;

		try {
			// Both the lookup and the insert use the encrypted name together with the account
			// type, matching the UNIQUE(name,type) constraint.
			String mAccount = CryptoUtils.encrypt(mAccountName, context);
			lenovoIdIdentityHelper = new DatabaseHelper(context);
			db = lenovoIdIdentityHelper.getWritableDatabase();
			db.beginTransaction();

			String countQuery = "select count(*) from accounts WHERE name=? AND type=?";
			long count = DatabaseUtils.longForQuery(db, countQuery,
					new String[] {mAccount, Utility.getAccountType(context)});

			// Returning here skips setTransactionSuccessful, but nothing was written, so the
			// rollback in finally loses nothing.
			if (count > 0) {
				Logger.d("DBDataStorage",
						"insertAccountIntoDatabase: " + ", skipping since the account already exists");
				return false;
			} else {
				ContentValues args = new ContentValues();

				args.put("name", mAccount);
				args.put("type", Utility.getAccountType(context));
				// SQLiteDatabase.insert reports failure as -1, hence the negative check.
				long accountId = db.insert("accounts", "name", args);
				if (accountId < 0) {
					Logger.d("DBDataStorage",
							"insertAccountIntoDatabase: " + ", skipping the DB insert failed");
					return false;
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Works on a database owned by the caller, opening a nested transaction on it and never
	 * closing it; used while onUpgrade rebuilds the tables.
	 */
	public static boolean insertAccountInTransaction(Context context, final String mAccountName, SQLiteDatabase db) {

		if (mAccountName == null) {
			return false;
		}

		try {
			String mAccount = CryptoUtils.encrypt(mAccountName, context);
			db.beginTransaction();

			String countQuery = "select count(*) from accounts WHERE name=? AND type=?";
			long count = DatabaseUtils.longForQuery(db, countQuery,
					new String[] {mAccount, Utility.getAccountType(context)});

			if (count > 0) {
				Logger.d("DBDataStorage",
						"insertAccountIntoDatabase: " + ", skipping since the account already exists");
				return false;
			} else {
				ContentValues args = new ContentValues();

				args.put("name", mAccount);
				args.put("type", Utility.getAccountType(context));
				long accountId = db.insert("accounts", "name", args);
				if (accountId < 0) {
					Logger.d("DBDataStorage",
							"insertAccountIntoDatabase: " + ", skipping the DB insert failed");
					return false;
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Deletes every auth token row of the named account, whatever its type; does nothing when the
	 * account is not stored.
	 */
	public static void removeAuthTokens(Context context, final String mAccountName) {
		Logger.i("DBDataStorage", "removeAuthTokenByAccount");
		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;

		try {
			String mAccount = CryptoUtils.encrypt(mAccountName, context);
			lenovoIdIdentityHelper = new DatabaseHelper(context);

			db = lenovoIdIdentityHelper.getWritableDatabase();
			db.beginTransaction();
			// Looked up only to stop early; the delete below resolves the same id again through a
			// subquery on name and type.
			long accountId = getAccountId(db, mAccount, context);

			if (accountId < 0) {
				return;
			}
			db.delete("authtokens",
					"accounts_id" +
							"=(select _id FROM accounts WHERE name=? AND type=?)",
					new String[] {mAccount, Utility.getAccountType(context)});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the token of one type for an account: the type is stored in clear, while token, ttl
	 * and time are encrypted. Returns true only after the transaction is marked successful.
	 */
	public static boolean insertAuthToken(Context context, final String mAccountName,
			final String authTokenType,
			final String authToken,
			final String authTokenttl,
			final String authTokenTime) {

		if (mAccountName == null) {
			return false;
		}
		boolean success = false;
		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;
		try {
			String mAccount = CryptoUtils.encrypt(mAccountName, context);
			String mAuthToken = CryptoUtils.encrypt(authToken, context);
			String mAuthTokenttl = CryptoUtils.encrypt(authTokenttl, context);
			String mAuthTokenTime = CryptoUtils.encrypt(authTokenTime, context);
			lenovoIdIdentityHelper = new DatabaseHelper(context);
			db = lenovoIdIdentityHelper.getWritableDatabase();

			db.beginTransaction();

			long accountId = getAccountId(db, mAccount, context);
			// An unknown account writes nothing and returns false, so insertAccount has to have
			// run for this name first.
			if (accountId < 0) {
				return false;
			}
			// Removing the old row of this account and type first keeps the
			// UNIQUE(accounts_id,type) constraint from rejecting the insert.
			db.delete("authtokens",
					"accounts_id" + "=" + accountId +
							" AND " + "type" + "=?",
					new String[] {authTokenType});

			// ContentValues to be used in the database insert
			ContentValues contentValues = new ContentValues();
			contentValues.put("accounts_id", accountId);
			contentValues.put("type", authTokenType);
			contentValues.put("authtoken", mAuthToken);
			contentValues.put("authtokenTtl", mAuthTokenttl);
			contentValues.put("authtokenTime", mAuthTokenTime);

			long authTokenId = db.insert("authtokens",
					"authtoken", contentValues);
			// Returning here, before setTransactionSuccessful, rolls back the delete above as
			// well, so the old token survives a failed insert.
			if (authTokenId < 0) {
				return false;
			}
			db.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Returns decrypted names ordered by _id, or null when the table is empty or the read failed
	 * before the array was made.
	 */
	public static String[] getAccountNames(Context context) {
		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String[] accountNames = null;
		try {
			lenovoIdIdentityHelper = new DatabaseHelper(context);
			db = lenovoIdIdentityHelper.getReadableDatabase();
			cursor = db.query(
					"accounts",
					new String[] { "name" },
					null, null, null, null, "_id");

			final int cnt = cursor != null ? cursor.getCount() : 0;
			if (cnt == 0) {
				return accountNames;
			}
			// Sized from the cursor count so each row fills one slot in _id order.
			accountNames = new String[cursor.getCount()];
			int i = 0;
			cursor.moveToFirst();
			do {
				String acccountFiled = cursor.getString(cursor
						.getColumnIndex("name"));
				accountNames[i++] = CryptoUtils.decrypt(acccountFiled, context);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				// don't  care
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				// don't care
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e) {
				// don't care
			}
		}
		return accountNames;
	}

	// add
	public static void setUserData(Context context, final String key,
			final String value, final String accountName) {

		if (accountName == null) {
			Logger.d("DBDataStorage", "setUserData : accountName is null!");
			return;
		}
		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;
		try {
			String mAccountName = CryptoUtils.encrypt(accountName, context);
			String mValue = CryptoUtils.encrypt(value, context);
			lenovoIdIdentityHelper = new DatabaseHelper(context);
			db = lenovoIdIdentityHelper.getWritableDatabase();
			db.beginTransaction();

			long accountId = getAccountId(db, mAccountName, context);

			if (accountId < 0) {
				return;
			}

			// getExtraId returns -1 when no row matches, which selects the insert path; otherwise
			// the existing row is updated in place, keeping UNIQUE(accounts_id,key).
			long extrasId = getExtraId(db, accountId, key);
			if (extrasId < 0) {
				long insertedExtraId = insertExtra(db, accountId, key, mValue);
				// A failed insert returns without marking success, so the transaction is rolled
				// back.
				if (insertedExtraId < 0) {
					return;
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("value", mValue);
				db.update("extras", values,
						"_id" + "=" + extrasId, null);
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Same upsert as setUserData but on the caller's database and inside a nested transaction; the
	 * caller keeps ownership and closes it.
	 */
	public static void setUserDataInTransaction(Context context, final String key,
			final String value, final String accountName, SQLiteDatabase db) {

		if (accountName == null) {
			Logger.d("DBDataStorage", "setUserData : accountName is null!");
			return;
		}

		try {
			String mAccountName = CryptoUtils.encrypt(accountName, context);
			String mValue = CryptoUtils.encrypt(value, context);
			db.beginTransaction();

			long accountId = getAccountId(db, mAccountName, context);

			if (accountId < 0) {
				return;
			}

			long extrasId = getExtraId(db, accountId, key);
			if (extrasId < 0) {
				long insertedExtraId = insertExtra(db, accountId, key, mValue);
				if (insertedExtraId < 0) {
					return;
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("value", mValue);
				db.update("extras", values,
						"_id" + "=" + extrasId, null);
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	// query
	public static String getUserData(Context context, final String key,
			final String accountName) {
		if (accountName == null) {
			Logger.d("DBDataStorage", "getUserData : accountName is null!");
			return null;
		}
		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String value = null;
		try {
			String mAccountName = CryptoUtils.encrypt(accountName, context);
			lenovoIdIdentityHelper = new DatabaseHelper(context);
			db = lenovoIdIdentityHelper.getReadableDatabase();
			// The subquery turns the encrypted name and account type into the account id, so one
			// query covers both lookups.
			cursor = db.query(
					"extras",
					extrasColumns,
					"key"
							+ " = ?"
							+ " and "
							+ "accounts_id"
							+ "=(select _id FROM accounts WHERE name=? AND type=?)",
					new String[] { key, mAccountName,
							Utility.getAccountType(context) }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				// Column 1 is value because extrasColumns lists key then value.
				value = CryptoUtils.decrypt(cursor.getString(1), context);
				return value;
			} else {
				return value;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
		}
		return value;
	}

	/**
	 * Reads from the caller's database without opening a transaction and without closing it.
	 * Unlike getUserData, it encrypts and decrypts with the default-key helpers, the same ones
	 * onUpgrade uses to read the old account names.
	 */
	public static String getUserDataInTransaction(Context context, final String key,
			final String accountName, SQLiteDatabase db) {
		if (accountName == null) {
			Logger.d("DBDataStorage", "getUserData : accountName is null!");
			return null;
		}
		Cursor cursor = null;
		String value = null;
		try {
			String mAccountName = CryptoUtils.encryptWithDefaultKey(accountName, context);
			cursor = db.query(
					"extras",
					extrasColumns,
					"key"
							+ " = ?"
							+ " and "
							+ "accounts_id"
							+ "=(select _id FROM accounts WHERE name=? AND type=?)",
					new String[] { key, mAccountName,
							Utility.getAccountType(context) }, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				value = CryptoUtils.decryptWithDefaultKey(cursor.getString(1), context);
				return value;
			} else {
				return value;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
		}
		return value;
	}

	/**
	 * Upserts one meta row: the key is stored as given and only the value is encrypted.
	 */
	public static void setMetaValue(Context context, String key, String value) {
		SQLiteOpenHelper lenovoIdIdentityHelper = null;
		SQLiteDatabase db = null;
		try {
			String mValue = CryptoUtils.encrypt(value, context);
			lenovoIdIdentityHelper = new DatabaseHelper(context);
			db = lenovoIdIdentityHelper.getWritableDatabase();

			db.beginTransaction();

			// Used only as an existence test, choosing between insert and update.
			String oldValue = getMetaValue(db, key);
			if (oldValue == null) {
				// no row exists, so insert
				ContentValues args = new ContentValues();
				args.put("key", key);
				args.put("value", mValue);
				db.insert("meta", null, args);
			} else {
				ContentValues values = new ContentValues();
				values.put("value", mValue);
				db.update("meta", values,
						"key" + " = ?", new String[] { key });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (lenovoIdIdentityHelper != null) {
					lenovoIdIdentityHelper.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Writes one extras row and returns the new row id, or -1 from SQLiteDatabase.insert on
	 * failure. The caller passes an already encrypted value.
	 */
	public static long insertExtra(SQLiteDatabase db, long accountId, String key,
			String value) {

		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("accounts_id", accountId);
		values.put("value", value);
		return db.insert("extras", "key",
				values);
	}

	/**
	 * Expects accountName already encrypted as stored; returns the matching _id, or -1 when no row
	 * has that name and the current account type.
	 */
	public static long getAccountId(SQLiteDatabase db, String accountName,
			final Context context) {
		Cursor cursor = db.query("accounts",
				new String[] { "_id" },
				"name" + "=? AND " + "type" + "=?",
				new String[] { accountName, Utility.getAccountType(context)}, null, null, null);
		// -1 serves as the not-found marker, since AUTOINCREMENT ids start at 1.
		long accountId = -1;
		try {
			if (cursor.moveToNext()) {
				accountId = cursor.getLong(0);
			}

		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
		}
		return accountId;
	}

	/**
	 * Returns the _id of the extras row for this account id and key, or -1 when there is none.
	 */
	public static long getExtraId(SQLiteDatabase db, long accountId, String key) {
		Cursor cursor = db
				.query("extras",
						new String[] { "_id" },
						"accounts_id" + "=" + accountId
								+ " AND " + "key" + "=?",
						new String[] { key }, null, null, null);
		long extraId = -1;
		try {
			if (cursor.moveToNext()) {
				extraId = cursor.getLong(0);
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
		}
		return extraId;
	}

	/**
	 * Column order matters: readers take the value from index 1.
	 */
	public static final String[] extrasColumns = new String[]{
			"key", "value"
	};

	/**
	 * Returns the key if a meta row with this key exists, otherwise null.
	 */
	public static String getMetaValue(SQLiteDatabase db, String key) {
		Cursor cursor = db.query("meta",
				new String[] { "key" },
				"key" + "= ?",
				new String[] { key }, null, null, null);
		String value = null;
		try {
			if (cursor.moveToNext()) {
				value = cursor.getString(0);
			}
		} catch (Exception e) {
			// do nothing
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e2) {
				// do nothing
			}
		}
		return value;
	}

    /**
     * Opens accounts.db at schema version 116; a lower stored version triggers onUpgrade, and a
     * fresh install runs onCreate.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * Kept so onUpgrade can decrypt old names and re-encrypt them while rebuilding.
         */
        public Context context;

        public DatabaseHelper(final Context context) {
            super(context, "accounts.db", null, 116);
            this.context = context;
        }

        public void onCreate(final SQLiteDatabase db) {
            Logger.d("DBDataStorage", "onCreate");
            // UNIQUE(name,type) is what insertAccount's count check mirrors.
            db.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
            db.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
            db.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
            db.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
            db.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
            db.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
            // Deleting an account row also deletes its authtokens and extras rows.
            db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
        }

        public void onOpen(final SQLiteDatabase db) {
        }

        /**
         * Rebuilds the schema while carrying over only the first stored account (lowest _id) and
         * its TgtData, TgtDatattl and TgtDatatime extras. Other accounts, auth tokens, meta and
         * history rows are not copied. When no account can be read, the tables are left as they
         * are.
         */
        public void onUpgrade(final SQLiteDatabase db, final int n, final int n2) {
            Logger.d("DBDataStorage", "upgrade from version " + n + " to version " + n2);
            final Context context = this.context;
            Cursor query = null;
            String[] array = null;
            // read the stored account names before the tables are recreated
            try {
                // Names must be read before dropTables, which discards them.
                query = db.query("accounts", new String[]{"name"}, null, null, null, null, "_id");
                if (query != null && query.getCount() != 0) {
                    array = new String[query.getCount()];
                    query.moveToFirst();
                    int n3 = 0;
                    do {
                        // Old rows are decrypted with the default key.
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
                // The three extras are read from the old tables before they are dropped, using the
                // still-present account row.
                final String userDataInTransaction = DBDataStorage.getUserDataInTransaction(this.context, "TgtData", s, db);
                final String userDataInTransaction2 = DBDataStorage.getUserDataInTransaction(this.context, "TgtDatattl", s, db);
                final String userDataInTransaction3 = DBDataStorage.getUserDataInTransaction(this.context, "TgtDatatime", s, db);
                this.dropTables(db);
                this.createTables(db);
                if (!TextUtils.isEmpty(s)) {
                    // The account is inserted again before its extras, because
                    // setUserDataInTransaction needs its new id. It is written back through
                    // insertAccountInTransaction, which encrypts with CryptoUtils.encrypt.
                    DBDataStorage.insertAccountInTransaction(this.context, s, db);
                }
                // createTables does not create the trigger, and SQLite drops a trigger together
                // with its table, so it is created here again.
                db.execSQL(" CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN   DELETE FROM authtokens     WHERE accounts_id=OLD._id ;   DELETE FROM extras     WHERE accounts_id=OLD._id ; END");
                if (!TextUtils.isEmpty(s)) {
                    // Empty or missing values are skipped, so no extras row is written for them.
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

        /**
         * Plain DROP TABLE throws when the table is missing, so every table except history must
         * exist when this runs.
         */
        public void dropTables(final SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("DROP TABLE accounts");
            sqLiteDatabase.execSQL("DROP TABLE authtokens");
            sqLiteDatabase.execSQL("DROP TABLE authtokens_sso");
            sqLiteDatabase.execSQL("DROP TABLE extras");
            sqLiteDatabase.execSQL("DROP TABLE meta");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history");
        }

        /**
         * Recreates the same six tables as onCreate, but not the accountsDelete trigger; onUpgrade
         * adds that separately.
         */
        public void createTables(final SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE accounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name,type))");
            sqLiteDatabase.execSQL("CREATE TABLE authtokens (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_id INTEGER NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_id,type))");
            sqLiteDatabase.execSQL("CREATE TABLE authtokens_sso (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  accounts_name TEXT NOT NULL, type TEXT NOT NULL,  authtoken TEXT,  authtokenTtl TEXT,  authtokenTime TEXT,  UNIQUE (accounts_name,type))");
            sqLiteDatabase.execSQL("CREATE TABLE extras ( _id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id,key))");
            sqLiteDatabase.execSQL("CREATE TABLE meta ( key TEXT PRIMARY KEY NOT NULL, value TEXT)");
            sqLiteDatabase.execSQL("CREATE TABLE history ( time INTEGER PRIMARY KEY, name TEXT)");
        }
    }
}
