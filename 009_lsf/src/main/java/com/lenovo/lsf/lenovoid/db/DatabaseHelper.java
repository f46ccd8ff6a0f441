/*
 * Creates the local account database schema when the database file is first opened. The version is
 * 1, so onCreate runs only when the file does not exist yet. Tokens and extras point to accounts
 * by row id, and the trigger keeps them from outliving their account. SSO tokens are keyed by
 * account name instead.
 */
package com.lenovo.lsf.lenovoid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local account database that DBDataStorage reads and writes: accounts, their auth tokens and
 * extras, SSO tokens by account name, meta key/values and the login history. Deleting an account
 * also deletes its tokens and extras.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lenovoid_accounts.db";
    private static final int DATABASE_VERSION = 1;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Name and type together are unique, so each account is stored once per type.
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(name, type))");
        // One token per account and token type. The time-to-live and the issue time are kept as
        // text.
        db.execSQL("CREATE TABLE authtokens (_id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER NOT NULL, type TEXT NOT NULL, authtoken TEXT, authtokenTtl TEXT, authtokenTime TEXT, UNIQUE(accounts_id, type))");
        // Keyed by account name rather than row id, so the delete trigger leaves these rows in
        // place.
        db.execSQL("CREATE TABLE authtokens_sso (_id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_name TEXT NOT NULL, type TEXT NOT NULL, authtoken TEXT, authtokenTtl TEXT, authtokenTime TEXT, UNIQUE(accounts_name, type))");
        // One value per account and key.
        db.execSQL("CREATE TABLE extras (_id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id INTEGER, key TEXT NOT NULL, value TEXT, UNIQUE(accounts_id, key))");
        db.execSQL("CREATE TABLE meta (key TEXT PRIMARY KEY NOT NULL, value TEXT)");
        // time is the row key, so two history entries with the same time cannot both be stored.
        db.execSQL("CREATE TABLE history (time INTEGER PRIMARY KEY, name TEXT)");
        // Deleting an account row removes its tokens and extras in the same statement.
        db.execSQL("CREATE TRIGGER accountsDelete DELETE ON accounts BEGIN DELETE FROM authtokens WHERE accounts_id = OLD._id; DELETE FROM extras WHERE accounts_id = OLD._id; END");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
