package devicecalendar;

/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * does not have. It offers one writable calendar and keeps the events inserted into it in memory,
 * so the app's appointment form can run. Register it with Robolectric.setupContentProvider.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

public class CalendarProviderStandIn extends ContentProvider {

    private final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.getPath().startsWith(CalendarContract.Calendars.CONTENT_URI.getPath())) {
            Object[] row = new Object[projection.length];
            row[0] = 1;
            cursor.addRow(row);
        } else {
            // Events are looked up by _ID, the only selection the app makes.
            ContentValues event = events.get(Integer.parseInt(selectionArgs[0]) - 1);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = event.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        events.add(values);
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
