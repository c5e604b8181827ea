package de.teldatix.android.eyeguidecf.data;

import android.content.Context;

import de.teldatix.android.eyeguidecf.StorageManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens the public guide database (eyec.bin) of the installed data pack.
 */
public class DatabaseHelper2 {

    private final Context context;

    public DatabaseHelper2(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        SQLiteDatabase.loadLibs(context);
        return SQLiteDatabase.openOrCreateDatabase(StorageManager.INSTANCE.eyecFile(), "", null);
    }
}
