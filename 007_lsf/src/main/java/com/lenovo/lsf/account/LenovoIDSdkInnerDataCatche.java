/*
 * Keeps account data for the SDK in a local SQLite file, accounts.db, through a nested
 * SQLiteOpenHelper and a set of static methods. The accounts table holds names, and authtokens and
 * extras rows hang off an account's _id. authtokens_sso rows are keyed by account name and need no
 * account row. meta is a flat key/value store shared by the user id, location and common data
 * entries, which are told apart only by key prefix. Each static method that takes a Context builds
 * its own helper, opens the writable database, does any writing in one transaction and closes both
 * before returning, so no connection is held between calls. Methods ending in Locked take an
 * already open database and run inside the caller's transaction.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * All members are static, and the only fields are constants, so every piece of state lives in the
 * database file.
 */
class LenovoIDSdkInnerDataCatche {


    private static final String TAG = "SdkInnerDataCatche";

    public static final String SID_LUSS = "LenovoUser";
    public static final String SID_DATA = "DataCache";
    public static final String SID_VERIFICATIONSTATUS="verificationstatus";
    public static final String CONF_USSUSERID = "Userid";
    public static final String CONF_USSUSERNAME = "UserName";
    public static final String CONF_USSUSERNAMESET = "UserNameSet";
    public static final String CONF_USSPASSWORD = "Password";
    public static final String CONF_USSLOGINTIME = "LoginTime";
    public static final String CONF_USSISSETPASSWORD = "IsSetPassword";
    public static final String CONF_USSISLOGON = "IsLogon";
    public static final String CONF_ONKEY="onkey";
    public static final String CONF_WEIBO_APPKEY="weibo_key";
    public static final String CONF__WEIBO_CALLBACK_URL="weibo_callback_url";
    public static final String CONF_LOCATION="Location";
    public static final String CONF__HASSSOLOGIN="hasSsoLogin";
    public static final String CONF_USSTGTDATA = "TgtData";
    public static final String CONF_USSTGTDATATTL = "TgtDatattl";
    public static final String CONF_USSTGTDATATIME = "TgtDatatime";

    private static final String PREF_WEIBO_NAME="weibo";


    private static final String DATABASE_NAME = "accounts.db";
    /**
     * Raising this makes an existing file run onUpgrade from its stored version.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Written into every accounts row and matched by each lookup by name, except the delete in
     * removeAccount and the listing in getAccounts, which ignore the type.
     */
    private static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";
    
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
     * These three are package-visible, and any of them can be passed as the column to
     * getAuthTokenByColumName or getSsoAuthTokenByColumName, because both token tables carry all
     * three.
     */
    static final String AUTHTOKENS_AUTHTOKEN = "authtoken";
    static final String AUTHTOKENS_AUTHTOKEN_TTL = "authtokenTtl";
    static final String AUTHTOKENS_AUTHTOKEN_TIME = "authtokenTime";

    private static final String TABLE_AUTHTOKENS_SSO = "authtokens_sso";
    private static final String AUTHTOKENS_ACCOUNTS_NAME = "accounts_name";

    
    private static final String TABLE_EXTRAS = "extras";
    private static final String EXTRAS_ID = "_id";
    private static final String EXTRAS_ACCOUNTS_ID = "accounts_id";
    private static final String EXTRAS_KEY = "key";
    private static final String EXTRAS_VALUE = "value";

    private static final String TABLE_META = "meta";
    private static final String META_KEY = "key";
    private static final String META_VALUE = "value";

    /**
     * Bound in the order token type, account name, account type; the subselect maps the name to
     * that account's _id.
     */
    private static final String SELECTION_AUTHTOKENS_BY_ACCOUNT =
        AUTHTOKENS_TYPE + " = ? and " + AUTHTOKENS_ACCOUNTS_ID + "=(select "
        + ACCOUNTS_ID + " FROM " + TABLE_ACCOUNTS + " WHERE " + ACCOUNTS_NAME + "=? AND " + ACCOUNTS_TYPE + "=?)";

    /**
     * Same match without the token-type filter, bound as account name then account type, so it
     * covers every token type of the account.
     */
    private static final String SELECTION_AUTHTOKENS_BY_ACCOUNT2 =
        AUTHTOKENS_ACCOUNTS_ID + "=(select "
        + ACCOUNTS_ID + " FROM " + TABLE_ACCOUNTS + " WHERE " + ACCOUNTS_NAME + "=? AND " + ACCOUNTS_TYPE + "=?)";

    private static final String SELECTION_SSOAUTHTOKENS_BY_ACCOUNT =
        AUTHTOKENS_TYPE + " = ? and " + AUTHTOKENS_ACCOUNTS_NAME + " = ?";

        /**
         * Bound as key, account name, account type.
         */
        private static final String SELECTION_USERDATA_BY_ACCOUNT =
        EXTRAS_KEY + " = ? and " + EXTRAS_ACCOUNTS_ID + "=(select "
        + ACCOUNTS_ID + " FROM " + TABLE_ACCOUNTS + " WHERE " + ACCOUNTS_NAME + "=? AND " + ACCOUNTS_TYPE + "=?)";

    /**
     * This projection order puts the value at column index 1, which getUserData reads.
     */
    private static final String[] COLUMNS_EXTRAS_KEY_AND_VALUE = { EXTRAS_KEY, EXTRAS_VALUE };


    
    /**
     * Stores value under the meta key "Userid#" + key, inserting when the key is new and updating
     * otherwise. The count, the pruning delete and the upsert run in one transaction. An exception
     * is printed and swallowed, which leaves the transaction unmarked, so endTransaction rolls
     * back every step.
     */
    static void catcheUserId(Context context , String key, String value){
    	 Log.d(TAG,"catcheUserId: key == ***");
    	 Log.d(TAG,"catcheUserId: value == ***");
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        db.beginTransaction();

        try {

             // In LIKE the underscore matches any one character, so 'Userid_%' counts every key
             // that is Userid followed by at least one character, including the Userid# keys
             // written below.
             long numRows = DatabaseUtils.longForQuery(db,
                    "select count(*) from meta WHERE key like 'Userid_%'", null);


            // Once ten or more user ids are cached, drop the entries holding this value
            if(numRows >= 10){
                // Only rows whose value equals the new value go. For example, with ten Userid#
                // keys cached and "42" stored under two of them, those two rows are deleted before
                // the upsert. If no row holds "42", nothing is removed and the count reaches
                // eleven.
                db.delete("meta", "key like 'Userid_%'" + "  AND " + META_VALUE + "=?",
                        new String[] { value });
            }

            

            // Checked after the pruning delete, so a key whose row was just removed takes the
            // insert branch again.
            String k = getMetaIdLocked(db, "Userid#" + key);
            Log.d(TAG,"k == "+(k == null ? null : "***"));
            if (k==null) {
            	Log.d(TAG,"k case 1");
                ContentValues values = new ContentValues();
                values.put(META_KEY, "Userid#" + key);
                values.put(META_VALUE, value);

                db.insert(TABLE_META, null, values);
                
            }else{
                ContentValues values = new ContentValues();
                values.put(META_VALUE, value);
                db.update(TABLE_META, values, META_KEY + " = ?", new String[] { "Userid#" + key });
                Log.d(TAG,"k case 2");
            

            }
        
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            
            e.printStackTrace();

        } finally {

            db.endTransaction();
            db.close();
            userDatabase.close();
        }


    }
    /**
     * Reads back what catcheUserId stored for the same key. meta's primary key on key means at
     * most one row matches, and null is returned when the key was never cached.
     */
    static String getUserId(Context context , String token){

        String userid = null;
        Log.d(TAG,"HHHH getUserId token = "+token);
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        Cursor cursor = db.query(TABLE_META, new String[] { META_VALUE }, META_KEY + " = ?",
                new String[] {"Userid#" + token}, null, null, null);
        try {

            if (cursor.moveToNext()) {
                userid = cursor.getString(0);
           
            }
        } finally {
            Log.d(TAG,"HHHH getUserId value = "+userid);
            cursor.close();
            db.close();
            userDatabase.close();

        }
        return userid;

    }
    
    /**
     * Same flow as catcheUserId, but under the "Location#" prefix and with its own pruning count.
     */
    static void catcheLocation(Context context , String key, String value){
    	 Log.d(TAG,"catcheLocation: key == "+key);
    	 Log.d(TAG,"catcheLocation: value == "+value);
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        db.beginTransaction();

        try {

             // Counts Location keys separately from Userid keys; the underscore wildcard also
             // matches the '#' that follows Location in the stored keys.
             long numRows = DatabaseUtils.longForQuery(db,
                    "select count(*) from meta WHERE key like 'Location_%'", null);


            // Once ten or more locations are cached, drop the entries holding this value
            if(numRows >= 10){
                db.delete("meta", "key like 'Location_%'" + "  AND " + META_VALUE + "=?",
                        new String[] { value });
            }

            

            String k = getMetaIdLocked(db, "Location#" + key);
            Log.d(TAG,"k == "+k);
            if (k==null) {
            	Log.d(TAG,"k case 1");
                ContentValues values = new ContentValues();
                values.put(META_KEY, "Location#" + key);
                values.put(META_VALUE, value);

                db.insert(TABLE_META, null, values);
                
            }else{
                ContentValues values = new ContentValues();
                values.put(META_VALUE, value);
                db.update(TABLE_META, values, META_KEY + " = ?", new String[] { "Location#" + key });
                Log.d(TAG,"k case 2");
            

            }
        
            db.setTransactionSuccessful();
            
        } catch (Exception e) {
            
            e.printStackTrace();

        } finally {

            db.endTransaction();
            db.close();
            userDatabase.close();
        }


    }
    /**
     * Counterpart of catcheLocation, returning null when no "Location#" + token row exists.
     */
    static String getLocation(Context context , String token){

        String userid = null;
        Log.d(TAG,"HHHH getLocation token = "+token);
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        Cursor cursor = db.query(TABLE_META, new String[] { META_VALUE }, META_KEY + " = ?",
                new String[] {"Location#" + token}, null, null, null);
        try {

            if (cursor.moveToNext()) {
                userid = cursor.getString(0);
           
            }
        } finally {
            Log.d(TAG,"HHHH getLocation value = "+userid);
            cursor.close();
            db.close();
            userDatabase.close();

        }
        return userid;

    }
    
    /**
     * Returns true only when a new accounts row was committed. A null name, an existing row with
     * the same name and type, or a failed insert all return false.
     */
    static boolean addAccount(Context context,String username) {
    	Log.d(TAG,"addAccount : username =="+username);
        if (username == null) {
            return false;
        }
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        db.beginTransaction();
        try {
            long numMatches = DatabaseUtils.longForQuery(db,
                    "select count(*) from " + TABLE_ACCOUNTS
                    + " WHERE " + ACCOUNTS_NAME + "=? AND " + ACCOUNTS_TYPE + "=?",
                    new String[]{username, ACCOUNT_TYPE});
            // Returning here skips setTransactionSuccessful, so the transaction ends without
            // committing, though nothing has been written yet. The UNIQUE(name, type) constraint
            // would otherwise make the insert fail.
            if (numMatches > 0) {
                Log.w(TAG, "insertAccountIntoDatabase: " + username
                        + ", skipping since the account already exists");
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(ACCOUNTS_NAME, username);
            values.put(ACCOUNTS_TYPE, ACCOUNT_TYPE);
            // insert reports failure as -1 rather than throwing, and the next check turns that
            // into false.
            long accounts_id = db.insert(TABLE_ACCOUNTS, ACCOUNTS_NAME, values);
            if (accounts_id < 0) {
                Log.w(TAG, "insertAccountIntoDatabase: " + username
                        + ", skipping the DB insert failed");
                return false;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            userDatabase.close();
        }
        
        return true;
    } 
    
    /**
     * Deletes by name alone, whatever the type column holds. The accountsDelete trigger then
     * removes the account's authtokens and extras rows. authtokens_sso rows, keyed by name, stay
     * until deleteSsoAuthToken runs.
     */
    static void removeAccount(Context context,String username) {
    	Log.d(TAG,"removeAccount : username =="+username);
         DatabaseHelper userDatabase = new DatabaseHelper(context);
         SQLiteDatabase db = userDatabase.getWritableDatabase();
         db.beginTransaction();
         try {
        	 db.delete(TABLE_ACCOUNTS,ACCOUNTS_NAME + "=?", new String[]{username});
             db.setTransactionSuccessful();
         }finally {
             db.endTransaction();
             db.close();
             userDatabase.close();
         }
    }
    
    /**
     * Drops every token type stored for the account. When no account of this class's type has the
     * name, it returns before any delete and the transaction ends uncommitted.
     */
    static void removeAuthTokenByAccount(Context context,String username) {
    	Log.d(TAG,"removeAuthTokenByAccount : username =="+username);
         DatabaseHelper userDatabase = new DatabaseHelper(context);
         SQLiteDatabase db = userDatabase.getWritableDatabase();
         db.beginTransaction();
         try {
        	 long accounts_id = getAccountIdLocked(db, username);
        	 if(accounts_id < 0){
        		 return;
        	 }
	         db.delete(TABLE_AUTHTOKENS,SELECTION_AUTHTOKENS_BY_ACCOUNT2,
	        		 new String[]{username,ACCOUNT_TYPE});
        	 
             db.setTransactionSuccessful();
         }finally {
             db.endTransaction();
             db.close();
             userDatabase.close();
         }
    }

    /**
     * Replaces the token of one type for an existing account by deleting the old row and inserting
     * a new one, because UNIQUE(accounts_id, type) rejects a second row. Returns false for a null
     * name, a missing account or a failed insert.
     */
    static boolean setAuthToken(Context context,String username, String authtokenType,String authtoken,String authtokenTtl,String authtokenTime) {
    	Log.d(TAG,"setAuthToken : username =="+username);
    	if (username == null)  return false;

    	DatabaseHelper userDatabase = new DatabaseHelper(context);
    	SQLiteDatabase db = userDatabase.getWritableDatabase();
    	db.beginTransaction();
    	try {
    		long accounts_id = getAccountIdLocked(db, username);

    		if (accounts_id < 0) {
    			return false;
    		}
    		db.delete(TABLE_AUTHTOKENS,
    				AUTHTOKENS_ACCOUNTS_ID + "=" + accounts_id + " AND " + AUTHTOKENS_TYPE + "=?",
    				new String[]{authtokenType});
    		ContentValues values = new ContentValues();
    		values.put(AUTHTOKENS_ACCOUNTS_ID, accounts_id);
    		values.put(AUTHTOKENS_TYPE, authtokenType);
    		values.put(AUTHTOKENS_AUTHTOKEN, authtoken);
    		values.put(AUTHTOKENS_AUTHTOKEN_TTL, authtokenTtl);
    		values.put(AUTHTOKENS_AUTHTOKEN_TIME, authtokenTime);
    		long authtokenId = db.insert(TABLE_AUTHTOKENS, AUTHTOKENS_AUTHTOKEN, values);

    		// Returning before setTransactionSuccessful also rolls back the delete above, so a
    		// failed insert leaves the previous token in place.
    		if (authtokenId < 0) {
    			return false;
    		}

    		db.setTransactionSuccessful();

    	} finally {
    		db.endTransaction();
    		db.close();
    		userDatabase.close();
    	}
        
        return true;
    }


    /**
     * Like setAuthToken but writes authtokens_sso, keyed by the name itself, so it succeeds even
     * when no accounts row exists for that name.
     */
    static boolean setSsoAuthToken(Context context,String username, String authtokenType,String authtoken,String authtokenTtl,String authtokenTime) {
    	 Log.d(TAG,"setSsoAuthToken : username =="+username);
    	 if (username == null) {
    	        Log.w(TAG, "getUserData : accountName is null!");
    	        return false;
    	    }
    	    DatabaseHelper userDatabase = new DatabaseHelper(context);
    	    SQLiteDatabase db = userDatabase.getWritableDatabase();
    	    db.beginTransaction();
    	    try {

    	        db.delete(TABLE_AUTHTOKENS_SSO,
    	                AUTHTOKENS_ACCOUNTS_NAME + "= ? AND "+ AUTHTOKENS_TYPE +"=?",
    	                new String[]{username,authtokenType});

    	        ContentValues values = new ContentValues();


    	        values.put(AUTHTOKENS_ACCOUNTS_NAME, username);
    	        values.put(AUTHTOKENS_TYPE, authtokenType);
    	        values.put(AUTHTOKENS_AUTHTOKEN, authtoken);
    	        values.put(AUTHTOKENS_AUTHTOKEN_TTL, authtokenTtl);
    	        values.put(AUTHTOKENS_AUTHTOKEN_TIME, authtokenTime);

    	        long authtokenId = db.insert(TABLE_AUTHTOKENS_SSO, AUTHTOKENS_AUTHTOKEN, values);

    	        // As in setAuthToken, this early return rolls back the delete and keeps the old
    	        // SSO token.
    	        if (authtokenId < 0) {
    	            return false;
    	        }

    	        db.setTransactionSuccessful();
    	    } finally {
    	        db.endTransaction();
    	        db.close();
    	        userDatabase.close();
    	    }
    	    return true;
    }
    
    
    /**
     * Returns one column of the token row matching the type and account, or null when no row
     * matches or the column is null. columName goes straight into the projection, so it has to
     * name a column of authtokens, such as the three package-visible constants; an unknown column
     * makes the query throw.
     */
    static String getAuthTokenByColumName(Context context,String username,String authtokenType,String columName){
    	String authtoken = null;
    	Log.d(TAG,"getAuthTokenByColumName : username =="+username);
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        Cursor cursor = db.query(TABLE_AUTHTOKENS, new String[] { columName }, SELECTION_AUTHTOKENS_BY_ACCOUNT,
                new String[]{authtokenType, username, ACCOUNT_TYPE}, null, null, null);
        try {
            if (cursor.moveToNext()) {
            	authtoken = cursor.getString(0);
           
            }
        }finally {
            cursor.close();
            db.close();
            userDatabase.close();

        }
        return authtoken;
    	
    }

    
    /**
     * Same lookup against authtokens_sso, matched on token type then account name, the order
     * SELECTION_SSOAUTHTOKENS_BY_ACCOUNT binds.
     */
    static String getSsoAuthTokenByColumName(Context context,String username,String authtokenType,String columName){
    	String authtoken = null;
    	 Log.d(TAG,"getSsoAuthTokenByColumName : username =="+username);
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        Cursor cursor = db.query(TABLE_AUTHTOKENS_SSO, new String[] { columName }, SELECTION_SSOAUTHTOKENS_BY_ACCOUNT,
                new String[]{authtokenType,username}, null, null, null);
        try {
            if (cursor.moveToNext()) {
            	authtoken = cursor.getString(0);
           
            }
        }finally {
            cursor.close();
            db.close();
            userDatabase.close();

        }
        return authtoken;
    	
    }
    
    /**
     * Deletes rows whose token equals authToken, from the SSO table when isSsoToken is true and
     * from the plain table otherwise. A null authToken leaves the selection null, which deletes
     * every row of the chosen table.
     */
    static void deleteAuthToken(Context context,final String authToken,boolean isSsoToken) {
    	Log.d(TAG,"deleteAuthToken()");
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        db.beginTransaction();
        try {
        	if(!isSsoToken){
	        	String selection = null;
	    		String[] selectionArgs = null;
	    		if (authToken != null) {
	    			selection = AUTHTOKENS_AUTHTOKEN + "= ?";
	    			selectionArgs = new String[] { authToken };
	    		}
	    		db.delete(TABLE_AUTHTOKENS, selection, selectionArgs);
        	}else{
        		
        		String selection = null;
        		String[] selectionArgs = null;
        		if (authToken != null) {
        			selection = AUTHTOKENS_AUTHTOKEN + "= ?";
        			selectionArgs = new String[] { authToken };
        		}
        		db.delete(TABLE_AUTHTOKENS_SSO, selection, selectionArgs);
        	}
    		
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            userDatabase.close();
        }
    }

    /**
     * Removes all SSO token types stored under the account's name, and a null account empties
     * authtokens_sso. The plain authtokens table is not touched.
     */
    static void deleteSsoAuthToken(Context context,final Account account) {
    	Log.d(TAG,"deleteAuthToken()");
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        db.beginTransaction();
        try {
        	String selection = null;
        	String[] selectionArgs = null;
        	if (account != null) {
        		selection = AUTHTOKENS_ACCOUNTS_NAME + "= ?";
        		selectionArgs = new String[] { account.name };
        	}
        	db.delete(TABLE_AUTHTOKENS_SSO, selection, selectionArgs);
        	db.setTransactionSuccessful();
        } finally {
        	db.endTransaction();
        	db.close();
        	userDatabase.close();
        }

    }

    /**
     * Lists names from every accounts row in _id order, oldest insert first. With no rows it
     * returns null rather than an empty array.
     */
    static String[] getAccounts(Context context){
    	String[] colNames = null;
    	String[] colValues = null;
        Cursor cursor = null;
         DatabaseHelper userDatabase = new DatabaseHelper(context);
         SQLiteDatabase db = userDatabase.getWritableDatabase();
        try {
        	colNames = new String[] { ACCOUNTS_NAME };
        	cursor = db.query(TABLE_ACCOUNTS, colNames, null, null, null, null, ACCOUNTS_ID);
        	int count = cursor.getCount();
            Log.d(TAG,"getAccounts : count == "+count);
            if(count == 0){
            	return null;
            }else{
            	colValues = new String[cursor.getCount()];

                int i = 0;
                // count is above zero here, so moveToFirst lands on a row and the do-while reads
                // each row once; three rows fill indices 0, 1 and 2.
                cursor.moveToFirst();
                do{
                	String value = cursor.getString(cursor
                        .getColumnIndex(ACCOUNTS_NAME));
                	colValues[i] = value;
                	i++;
                }while(cursor.moveToNext());
            }
            
        }finally {
            
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            userDatabase.close();
        }

        return colValues;
    }

    /**
     * Upserts one extras entry for an existing account. It looks up the account id, then the
     * extras row for that key, inserting when absent and updating by _id otherwise. A missing
     * account, a failed insert or a printed exception all end the transaction uncommitted.
     */
    static void setUserData(Context context,String key, String value, String accountName) {
        if (accountName == null) {
            Log.w(TAG, "getUserData : accountName is null!");
            return;
        }
        long accounts_id = -1;
        long extra_id = -1;
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();

        try {
            db.beginTransaction();
            accounts_id = getAccountIdLocked(db, accountName);

            if (accounts_id < 0) {
                return;
            }

            extra_id = getExtrasIdLocked(db, accounts_id, key);
            if (extra_id < 0) {

                extra_id = insertExtraLocked(db, accounts_id, key, value);
                if (extra_id < 0) {
                    return;
                }

            } else {
        
                ContentValues values = new ContentValues();
                values.put(EXTRAS_VALUE, value);
                db.update(TABLE_EXTRAS, values, EXTRAS_ID + "=" + extra_id, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.endTransaction();
            db.close();
            userDatabase.close();

        }
        return;
    }

    /**
     * The subselect resolves the account id from name and type, so an unknown account returns null
     * just as an unknown key does.
     */
    static String getUserData(Context context, final String key, String accountName) {
        if (accountName == null) {
            Log.w(TAG, "getUserData : accountName is null!");
            return null;
        }
        String extra_value = null;

        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        Cursor cursor = db.query(TABLE_EXTRAS, COLUMNS_EXTRAS_KEY_AND_VALUE,
                SELECTION_USERDATA_BY_ACCOUNT,
                new String[]{key, accountName, ACCOUNT_TYPE}, null, null, null);
        try {

            if (cursor.moveToNext()) {
                // Index 1 because the projection is key, then value.
                extra_value = cursor.getString(1);
           
            }
        } finally {

            cursor.close();
            db.close();
            userDatabase.close();

        }

        return extra_value;
    }
    
    /**
     * Plain meta upsert that uses the key as given, with no prefix and no pruning. It shares the
     * table with the Userid# and Location# entries, so a key given here with one of those prefixes
     * is the same row those methods read and write.
     */
    static void setCommenData(Context context,String key, String value) {
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        db.beginTransaction();

        try {
        	
            String k = getMetaIdLocked(db, key);
            if (k==null) {
            	Log.i("CommonData", "insert value:" + value);
                ContentValues values = new ContentValues();
                values.put(META_KEY, key);
                values.put(META_VALUE, value);
                db.insert(TABLE_META, null, values);
                Log.i("CommonData", "value:"+value);
            }else{
            	Log.i("CommonData", "update value:" + value);
                ContentValues values = new ContentValues();
                values.put(META_VALUE, value);
                db.update(TABLE_META, values, META_KEY + " = ?", new String[] { key });

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            db.endTransaction();
            db.close();
            userDatabase.close();
        }

    }

    /**
     * Returns the meta value stored under exactly this key, or null when absent.
     */
    static String getCommenData(Context context, final String key){
    	Log.d(TAG,"HHHH getCommenData key = "+key);
        String userid = null;
        DatabaseHelper userDatabase = new DatabaseHelper(context);
        Log.d(TAG,"HHHH openHelper = "+userDatabase);
        SQLiteDatabase db = userDatabase.getWritableDatabase();
        Cursor cursor = db.query(TABLE_META, new String[] { META_VALUE }, META_KEY + " = ?",
                new String[] { key }, null, null, null);

        try {
          
            if (cursor.moveToNext()) {
                userid = cursor.getString(0);
           
            }

        } finally {
            Log.d(TAG,"HHHH getCommenData value = "+userid);
            cursor.close();
            db.close();
            userDatabase.close();

        }

        return userid;
    }
    
    /**
     * Opens accounts.db at version 4. The first getWritableDatabase call runs onCreate on a new
     * file and onUpgrade on an older one before returning.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        
    	public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// UNIQUE(name, type) is the same pair that addAccount counts before inserting.
        	db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " ( " +
                            ACCOUNTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            ACCOUNTS_NAME + " TEXT NOT NULL, " +
                            ACCOUNTS_TYPE + " TEXT NOT NULL, " +
                            ACCOUNTS_PASSWORD + " TEXT, " +
                            "UNIQUE(" + ACCOUNTS_NAME + "," + ACCOUNTS_TYPE + ")" +
                    ")");
            db.execSQL("CREATE TABLE " + TABLE_AUTHTOKENS + " ( " +
                            " " + AUTHTOKENS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " " + AUTHTOKENS_ACCOUNTS_ID + " INTEGER NOT NULL, " +
                            AUTHTOKENS_TYPE + " TEXT NOT NULL, " +
                            " " + AUTHTOKENS_AUTHTOKEN + " TEXT, " +
                            " " + AUTHTOKENS_AUTHTOKEN_TTL + " TEXT, " +
                            " " + AUTHTOKENS_AUTHTOKEN_TIME + " TEXT, " +
                            " UNIQUE (" + AUTHTOKENS_ACCOUNTS_ID + ","
                             + AUTHTOKENS_TYPE + ")" +
                    ")");

            // There is no accounts_id column here; SSO rows carry the name as text, which is why
            // the deletion trigger does not reach this table.
            db.execSQL("CREATE TABLE " + TABLE_AUTHTOKENS_SSO + " ( " +
                    " " + AUTHTOKENS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " " + AUTHTOKENS_ACCOUNTS_NAME + " TEXT NOT NULL, " +
                    AUTHTOKENS_TYPE + " TEXT NOT NULL, " +
                    " " + AUTHTOKENS_AUTHTOKEN + " TEXT, " +
                    " " + AUTHTOKENS_AUTHTOKEN_TTL + " TEXT, " +
                    " " + AUTHTOKENS_AUTHTOKEN_TIME + " TEXT, " +
                    " UNIQUE (" + AUTHTOKENS_ACCOUNTS_NAME + ","
                     + AUTHTOKENS_TYPE + ")" +
            ")");


            db.execSQL("CREATE TABLE " + TABLE_EXTRAS + " ( " +
                            EXTRAS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            EXTRAS_ACCOUNTS_ID + " INTEGER, " +
                            EXTRAS_KEY + " TEXT NOT NULL, " +
                            EXTRAS_VALUE + " TEXT, " +
                            "UNIQUE(" + EXTRAS_ACCOUNTS_ID + "," + EXTRAS_KEY + ")" +
                    ")");
        
        
                    // key is the primary key, so each meta key has at most one row, and the
                    // readers take only the first row.
                    db.execSQL("CREATE TABLE " + TABLE_META + " ( " +
                            META_KEY + " TEXT PRIMARY KEY NOT NULL, " +
                            META_VALUE + " TEXT)");


            createAccountsDeletionTrigger(db);
        }


        private void createAccountsDeletionTrigger(SQLiteDatabase db) {

            // Fires for each deleted accounts row and uses OLD._id to clear that account's
            // authtokens and extras rows in the same statement.
            db.execSQL(" CREATE TRIGGER accountsDelete"
                    + " DELETE ON " + TABLE_ACCOUNTS
                    + " BEGIN"
                    + "   DELETE FROM " + TABLE_AUTHTOKENS
                    + "     WHERE " + AUTHTOKENS_ACCOUNTS_ID + "=OLD." + ACCOUNTS_ID + " ;"
                    + "   DELETE FROM " + TABLE_EXTRAS
                    + "     WHERE " + EXTRAS_ACCOUNTS_ID + "=OLD." + ACCOUNTS_ID + " ;"
                    + " END");
        }

        /**
         * The steps run in sequence, each one raising oldVersion, so an older file passes through
         * every later step. From version 2, the trigger is rebuilt and then the type rewrite runs,
         * ending at 4. Version 1 needs no change of its own.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        	Log.e(TAG, "upgrade from version " + oldVersion + " to version " + newVersion);

            if (oldVersion == 1) {
                oldVersion++;
            }
            
            if (oldVersion == 2) {
                db.execSQL("DROP TRIGGER accountsDelete");
                createAccountsDeletionTrigger(db);
                oldVersion++;
            }

            if (oldVersion == 3) {
                // Rewrites one stored account type value to another in place.
                db.execSQL("UPDATE accounts SET type = 'com.google' WHERE type == 'com.google.GAIA'");
                oldVersion++;
            }
            
        }

        /**
         * The login layer (019 DBDataStorage) keeps this file at its version 6, which holds every
         * table of this one, so its file is read as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Only logs, and only when verbose logging is enabled for the tag.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) Log.v(TAG, "opened database " + DATABASE_NAME);
        }

    }
    
    
    /**
     * Returns the new extras _id, or -1 when the insert fails, for example on UNIQUE(accounts_id,
     * key).
     */
    private static long insertExtraLocked(SQLiteDatabase db, long accounts_id, String key,String value) {
        ContentValues values = new ContentValues();
        values.put(EXTRAS_KEY, key);
        values.put(EXTRAS_ACCOUNTS_ID, accounts_id);
        values.put(EXTRAS_VALUE, value);
        return db.insert(TABLE_EXTRAS, EXTRAS_KEY, values);

    }
    
    /**
     * Returns the _id of the account with this name and this class's account type, or -1 when none
     * exists. AUTOINCREMENT ids start at 1, so a negative result is never a real id.
     */
    private static long getAccountIdLocked(SQLiteDatabase db, String accountName) {
        Cursor cursor = db.query(TABLE_ACCOUNTS, new String[]{ACCOUNTS_ID},
                ACCOUNTS_NAME + "=? AND " + ACCOUNTS_TYPE + "=?",
                new String[]{accountName, ACCOUNT_TYPE}, null, null, null);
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
     * Finds the extras row id for one account and key, or -1. The long accounts_id is concatenated
     * into the selection while key is bound as an argument.
     */
    private static long getExtrasIdLocked(SQLiteDatabase db, long accounts_id, String key) {
        Cursor cursor = db.query(TABLE_EXTRAS, new String[]{EXTRAS_ID},
                EXTRAS_ACCOUNTS_ID + "=" + accounts_id + " AND " + EXTRAS_KEY + "=?",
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
     * Returns the key itself when a meta row exists and null otherwise; callers use it only as an
     * existence test.
     */
    private static String getMetaIdLocked(SQLiteDatabase db, String key) {
        Cursor cursor = db.query(TABLE_META, new String[]{META_KEY},
                META_KEY + "= ?", new String[]{key}, null, null, null);
        try {

            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }

            return null;
        } finally {
            cursor.close();
        }
    }


}
