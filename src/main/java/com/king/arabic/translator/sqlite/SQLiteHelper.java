/*
 * Gives connections to an existing database file without creating or upgrading any table.
 */
package com.king.arabic.translator.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database; the schema comes from the copied file. Write-ahead logging is off, so
 * writes go to the database file itself, as in the query classes' own helpers.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Left empty, so opening a name that has no copied file gives a database with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Also empty: a version change leaves the data as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }
}
