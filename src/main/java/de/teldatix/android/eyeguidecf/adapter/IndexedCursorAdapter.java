/*
 * Adds a fast-scroll index and cached list icons on top of the separated cursor adapter. The key
 * column given at construction picks the sort order. buildSections later walks the current cursor
 * to map each section label to the first row position that carries it, and builds an array of
 * labels in list order. getSections and getPositionForSection read those results, so buildSections
 * must run first. Icons are read from drawableCache, and each cache miss starts a background task
 * that receives the adapter and the cache.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.task.DrawableLoadTask;
import de.teldatix.android.eyeguidecf.util.task.ResourceDrawableTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class IndexedCursorAdapter extends SeparatedCursorAdapter implements SectionIndexer {

    /**
     * Maps each section label to the lowest list position carrying it; buildSections fills it.
     */
    private HashMap sectionPositions;

    /**
     * keyStart and keyEnd cut the SORT_NAME label out of the key; with 0 and 1 it is the first
     * character.
     */
    private int keyStart = 0;
    private int keyEnd = 1;
    private String[] sections;
    private SortOrder sortOrder;
    private String sortKeyColumn;
    /**
     * Shared by both icon loaders and handed to their tasks. Keys are drawable names, or resource
     * ids as decimal strings.
     */
    protected HashMap drawableCache;

    /**
     *
     * @param context
     *            Need an eyeguide context
     * @param cursor
     *            A sorted cursor according to the keyColumn
     * @param keyColumn
     *            The column the sorting is performed on
     */
    public IndexedCursorAdapter(Context context, Cursor cursor, String keyColumn) {
        super(context, cursor);
        this.sortKeyColumn = keyColumn;
        drawableCache = new HashMap();
        updateSortOrder();
    }

    /**
     * Leaves sortKeyColumn null, so buildSections returns at once unless the four-argument
     * constructor sets a key column.
     */
    public IndexedCursorAdapter(Context context, Cursor[] cursors, String[] separators) {
        super(context, cursors, separators);
        drawableCache = new HashMap();
        this.sortOrder = SortOrder.SORT_NAME;
    }

    public IndexedCursorAdapter(Context context, Cursor[] cursors, String[] separators, String keyColumn) {
        this(context, cursors, separators);
        this.sortKeyColumn = keyColumn;
        updateSortOrder();
    }

    /**
     * Picks the order from the column name. A column named begin_time gives SORT_TIME, one
     * containing HALLE gives SORT_HALL, and anything else gives SORT_NAME. The hall test runs
     * first, so a name containing both words sorts by hall.
     */
    private void updateSortOrder() {
        if (sortKeyColumn.contains("halle") || sortKeyColumn.contains("HALLE")) {
            this.sortOrder = SortOrder.SORT_HALL;
        } else if (sortKeyColumn.contains("begin") || sortKeyColumn.contains("BEGIN")) {
            this.sortOrder = SortOrder.SORT_TIME;
        } else {
            this.sortOrder = SortOrder.SORT_NAME;
        }
    }

    /**
     * Picks the list icon for the given favorite state, note and picture flags.
     *
     * @param favorState
     * @param hasNote
     * @param hasPicture
     * @return the icon, or null if none applies or it is not loaded yet
     */
    protected Drawable getIconDrawable(int favorState, boolean hasNote, boolean hasPicture) {
        // A favorState of 0 with no note and no picture leaves d null, and so does any state other
        // than 0, 1 or 2, so no icon is shown. States 1 and 2 always pick an icon, which varies
        // only by the note and picture flags.
        Drawable d = null;
        switch (favorState) {
        case 0:
            if (hasNote && hasPicture) {
                d = loadResourceDrawable(R.drawable.list_note_picture);
            } else if (hasNote && !hasPicture) {
                d = loadResourceDrawable(R.drawable.list_note);
            } else if (!hasNote && hasPicture) {
                d = loadResourceDrawable(R.drawable.list_picture);
            }
            break;
        case 1:
            if (hasNote && hasPicture) {
                d = loadResourceDrawable(R.drawable.list_fav_checked_note_picture);
            } else if (hasNote && !hasPicture) {
                d = loadResourceDrawable(R.drawable.list_fav_checked_note);
            } else if (!hasNote && hasPicture) {
                d = loadResourceDrawable(R.drawable.list_fav_checked_picture);
            } else {
                d = loadResourceDrawable(R.drawable.list_fav_checked);
            }
            break;
        case 2:
            if (hasNote && hasPicture) {
                d = loadResourceDrawable(R.drawable.list_fav_complete_note_picture);
            } else if (hasNote && !hasPicture) {
                d = loadResourceDrawable(R.drawable.list_fav_complete_note);
            } else if (!hasNote && hasPicture) {
                d = loadResourceDrawable(R.drawable.list_fav_complete_picture);
            } else {
                d = loadResourceDrawable(R.drawable.list_fav_complete);
            }
            break;
        }
        return d;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected Drawable loadDrawable(String name) {
        // A miss returns null at once and starts a DrawableLoadTask with this adapter and the
        // cache. Every call that misses starts another task until the cache holds the name.
        Drawable d = (Drawable) drawableCache.get(name);
        if (d == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DrawableLoadTask(context, this, drawableCache).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
            } else {
                new DrawableLoadTask(context, this, drawableCache).execute(name);
            }
        }
        return d;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Loads a drawable from resources. When available HONEYCOMB uses the threaded {@link AsyncTask#THREAD_POOL_EXECUTOR}
     * instead of the serialized default executor
     *
     * @param id
     * @return resource associated with the ID
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected Drawable loadResourceDrawable(int id) {
        // Looks the id up as a decimal string. On a miss it returns null and starts a
        // ResourceDrawableTask, so the first binds of a row may show no icon.
        Drawable d = (Drawable) drawableCache.get(Integer.toString(id));
        if (d == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ResourceDrawableTask(context, this, drawableCache).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
            } else {
                new ResourceDrawableTask(context, this, drawableCache).execute(id);
            }
        }
        return d;
    }

    /**
     * Builds the dictionary and sections array required by the {@link SectionIndexer} to match positions and first
     * letters .
     */
    public void buildSections() {
        // Without a key column there is nothing to index, and sections keeps its previous value.
        if (TextUtils.isEmpty(this.sortKeyColumn)) {
            return;
        }

        Cursor cursor = getCursor();

        // dictionary
        sectionPositions = new HashMap();
        cursor.moveToFirst();
        // Day and month have no leading zeros and are joined by the separator from
        // AppUtils.getTimeSeparator; with a separator of '.', 5 June gives 5.6.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d"+ AppUtils.getTimeSeparator()+"M");
        String lastSection = "";
        // The walk runs from the last row to the first, so a later put for the same label
        // overwrites it with a smaller position and each label ends at its first row. For example,
        // names Anna at position 2 and Alex at position 3 leave A mapped to 2.
        for (int i = cursor.getCount() - 1; i > -1; i--) {
            cursor.moveToPosition(i);
            String key = AppUtils.getColumnString(cursor, this.sortKeyColumn);

            // When a separator row comes after rows already labeled, it moves the label of the row
            // just below it to the separator's own position. Jumping to that section then lands on
            // the header.
            if (!TextUtils.isEmpty(AppUtils.getColumnString(cursor, "separator_title")) && !TextUtils.isEmpty(lastSection)) {
                sectionPositions.put(lastSection, cursor.getPosition());
            } else {
                String section;
                if (this.sortOrder.equals(SortOrder.SORT_TIME)) {
                    section = "-";
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            // A key that fails to parse keeps the label '-'.
                            Date handy = AppUtils.parseShortDateTime(key);
                            section = simpleDateFormat.format(handy);
                        } catch (Exception e) {
                        }
                    }
                } else if (this.sortOrder.equals(SortOrder.SORT_HALL)) {
                    // Labels by up to the first ten characters; for example, key Halle 12 Stand 4
                    // gives Halle 12 S.
                    section = key.substring(0, Math.min(key.length(), 10));
                    if (TextUtils.isEmpty(section)) {
                        section = "-";
                    }
                } else {
                    if (TextUtils.isEmpty(key)) {
                        section = "-";
                    } else {
                        section = key.substring(keyStart, keyEnd).toUpperCase();
                        char firstLetter = section.charAt(0);
                        // special character handling
                        if ((firstLetter > 47 && firstLetter < 58) || firstLetter == 39 || firstLetter == 34) {
                            section = "#";
                        } else if (firstLetter == '\u00f6' || firstLetter == '\u00d6') {
                            section = "O";
                        } else if (firstLetter == '\u00fc' || firstLetter == '\u00dc') {
                            section = "U";
                        } else if (firstLetter == '\u00e4' || firstLetter == '\u00c4') {
                            section = "A";
                        }
                    }
                }
                if (!TextUtils.isEmpty(section)) {
                    sectionPositions.put(section, cursor.getPosition());
                    lastSection = section;
                }
            }
        }

        Set keySet = sectionPositions.keySet();
        Iterator i = keySet.iterator();

        ArrayList keyList = new ArrayList();

        // Inverts the map into position to label so that the labels can be ordered by where they
        // start in the list.
        HashMap valueToKey = new HashMap(sectionPositions.size());

        for (Object key : keySet) {
            valueToKey.put(sectionPositions.get(key), key);
        }

        Integer[] res = new Integer[valueToKey.size()];
        valueToKey.keySet().toArray(res);

        // now this sort so the buckets are ordered
        Arrays.sort(res);

        // fill in the array
        sections = new String[res.length];
        // After the sort, sections lists the labels top to bottom, which is the order
        // getPositionForSection indexes into.
        for (int index = 0; index < res.length; index++) {
            sections[index] = (String) valueToKey.get(res[index]);
        }
    }

    @Override
    public final int getPositionForSection(int section) {
        // section must be a valid index into the array from buildSections; its label is then
        // mapped back to its stored first position.
        String firstChar = sections[section];
        int position = (Integer) sectionPositions.get(firstChar);
        return position;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // not used, always 0
        return 0;
    }

    @Override
    public final Object[] getSections() {
        return sections;
    }
}
