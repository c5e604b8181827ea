/*
 * Reads typed column values from an Android Cursor with fallback defaults, and joins table and
 * column names. getString is the base step: getInteger, getBoolean and getDate read the column as
 * text through it and then convert, logging and falling back to the default when parsing fails.
 */
package de.teldatix.android.eyeguidecf.guide2015.query;

import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CursorUtils {

    public static String getString(Cursor cursor, String colName, String defaultValue) {
        if (cursor != null && cursor.getCount() >= 1) {
            String value = null;
            // A cursor still before its first row is moved to row 0, so callers may pass a freshly
            // returned cursor.
            if (cursor.getPosition() < 0) {
                cursor.moveToFirst();
            }

            int index = cursor.getColumnIndex(colName);
            // The column lookup tries the name as given, then upper case, then lower case; a
            // column that is still missing, or that holds SQL NULL, returns the default.
            if (index < 0) {
                index = cursor.getColumnIndex(colName.toUpperCase());
                if (index < 0) {
                    index = cursor.getColumnIndex(colName.toLowerCase());
                }
            }

            if (index >= 0) {
                value = cursor.getString(index);
            }

            if (value != null) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    public static Integer getInteger(Cursor cursor, String colName, Integer defaultValue) {
        String value = getString(cursor, colName, defaultValue != null ? defaultValue.toString() : null);
        if (value != null) {
            try {
                return Integer.valueOf(value);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        return defaultValue;
    }

    public static Boolean getBoolean(Cursor cursor, String colName, Boolean defaultValue) {
        String value = getString(cursor, colName, "0");
        // A missing column reads as "0", so the result is true only for "true" in any case, for
        // "1", or for a true default.
        return value.toLowerCase().equals("true") || value .equals("1") || defaultValue;
    }

    public static String joinColumn(String tableName, String columnName) {
        return tableName + "." + columnName;
    }

    public static Date getDate(Cursor cursor, String colName, String pattern, Date defaultValue) {
        String value = getString(cursor, colName, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                defaultValue = dateFormat.parse(value);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        return defaultValue;
    }
}
