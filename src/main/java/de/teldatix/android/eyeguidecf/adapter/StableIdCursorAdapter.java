/*
 * Gives each list position an item id derived from the row's _id string and the position.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.widget.CursorAdapter;

import de.teldatix.android.eyeguidecf.util.AppUtils;

public abstract class StableIdCursorAdapter extends CursorAdapter {

    @Deprecated
    public StableIdCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public long getItemId(int position) {
        // The position is appended to the _id before hashing, so rows with equal ids get different
        // values. For example, separator rows, all with _id 1, at positions 0 and 5 hash the
        // strings 10 and 15. A null cursor, an unreachable position or an empty _id gives 0.
        long hashValue = 0;
        Cursor c = getCursor();
        if (c != null && c.moveToPosition(position)) {
            String tempId = AppUtils.getColumnString(c, BaseColumns._ID);
            if (!TextUtils.isEmpty(tempId)) {
                // combine id and position
                hashValue = (tempId + Integer.toString(position)).hashCode();
            }
        }
        return hashValue;
    }
}
