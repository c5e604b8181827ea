/*
 * Gives SQLiteOpenHelper the name and version of the private favorites database. onCreate and
 * onUpgrade do nothing, so opening it only provides a handle to the existing tables.
 */
package de.teldatix.android.eyeguidecf.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the private database with the favorites, notes, picture notes and events. Its tables are
 * created by ContentUpdater.createTables on every install, so nothing is created here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorites.db";

    /**
     * Raising this makes the helper call onUpgrade, which changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
