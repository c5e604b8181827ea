/*
 * Wraps the guide SQLiteDatabase from SQLCipher so loaders can run raw SQL with bound string
 * arguments; getInstance returns the instance held by PublicDbDao.INSTANCE.
 */
package de.teldatix.android.eyeguidecf.guide2015.query;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.data.PublicDatabaseHelper;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import net.sqlcipher.database.SQLiteDatabase;

public final class Database {

    private static Database instance = null;
    private SQLiteDatabase database;
    private PublicDatabaseHelper settings;
    final String emptyString;

    public Database(SQLiteDatabase guideDatabase, PublicDatabaseHelper settings) {
        database = guideDatabase;
        this.settings = settings;
        emptyString = "";
    }

    public static Database getInstance() {
        return PublicDbDao.INSTANCE.getGuideDatabase();
    }

    /**
     * Passes the SQL and args straight to the underlying database, where each ? binds the matching
     * args entry.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }
}
