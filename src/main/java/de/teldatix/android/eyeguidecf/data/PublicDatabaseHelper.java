/*
 * Loads the SQLCipher native libraries, then opens the file returned by
 * StorageManager.INSTANCE.eyecFile(), creating it when missing. Each call returns a new handle,
 * which the caller keeps and closes.
 */
package de.teldatix.android.eyeguidecf.data;

import android.content.Context;

import de.teldatix.android.eyeguidecf.StorageManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Opens the public guide database (eyec.bin) of the installed data pack.
 */
public class PublicDatabaseHelper {

    private final Context context;

    public PublicDatabaseHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        SQLiteDatabase.loadLibs(context);
        return SQLiteDatabase.openOrCreateDatabase(StorageManager.INSTANCE.eyecFile(), "", null);
    }
}
