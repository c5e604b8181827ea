/*
 * Shows event rows from one or more cursors keyed on the datumzeit column. The title comes from
 * titel, and the info line joins the normalized datumzeit with firma. The right icon reflects the
 * row's favorite status, note and picture flags, looked up by _id.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.util.AppUtils;

/**
 * Adapter for events, indexed by date and time. Implements:
 * <ul>
 * <li>{@link #getInfoText(Cursor)}</li>
 * <li>{@link #getTitle(Cursor)}</li>
 * <li>{@link #getRightIcon(Cursor)}</li>
 * </ul>
 */

public class EventCursorAdapter extends IndexedCursorAdapter {

    public EventCursorAdapter(Context context, Cursor[] cursors, String[] separators) {
        super(context, cursors, separators, "datumzeit");
        // The superclass picks SORT_NAME for the column name datumzeit, since it contains neither
        // halle nor begin. This call switches to SORT_TIME so that buildSections groups rows by
        // day and month.
        setSortOrder(SortOrder.SORT_TIME);
    }

    @Override
    protected String getInfoText(Cursor row) {
        return AppUtils.normalizeDate(AppUtils.getColumnString(row, "datumzeit")) + " - "
                + AppUtils.getColumnString(row, "firma");
    }

    @Override
    protected String getTitle(Cursor row) {
        return AppUtils.getColumnString(row, "titel");
    }

    @Override
    protected Drawable getRightIcon(Cursor cursor) {
        String id = AppUtils.getColumnString(cursor, "_id");
        // All three lookups use EntityType.INFO for this row's _id. The icon may come back null
        // until the drawable cache holds it.
        return getIconDrawable(FavoritesDatabase.INSTANCE.getStatus(id, EntityType.INFO),
                FavoritesDatabase.INSTANCE.hasNote(EntityType.INFO, id), FavoritesDatabase.INSTANCE.hasPicNotes(id, EntityType.INFO));
    }
}
