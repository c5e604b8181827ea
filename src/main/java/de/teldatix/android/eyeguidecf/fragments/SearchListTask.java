/*
 * Runs a typed search for a SearchListFragment in two steps. runSearch builds a where clause with
 * the fragment's builder for its type and runs it. showResults then wraps the cursor in an
 * EntityCursorAdapter and puts it in the fragment's list. orderColumn is the state the two steps
 * share, and AsyncTask calls the second step only after the first returns. The task writes
 * directly into the fragment's fields: searchTerm, adapter, and the list's adapter and selection.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.adapter.EntityCursorAdapter;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;

/**
 * The search runs in doInBackground off the UI thread. onPostExecute then fills the fragment's
 * list on the UI thread.
 */
class SearchListTask extends AsyncTask {
    final SearchListFragment fragment;
    /**
     * Written by runSearch and read by showResults for the adapter's sections: "beginn" for talks,
     * "titel" for every other type.
     */
    String orderColumn;

    SearchListTask(SearchListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * params[0] is the query text. The method returns null and searches nothing when the query is
     * empty and no dateFilter is set.
     */
    protected Cursor runSearch(String... params) {
        Cursor cursor = null;
        String query = params[0];
        if (!TextUtils.isEmpty(query) && query.length() >= 0 || !TextUtils.isEmpty(fragment.dateFilter)) {
            query = query.trim();
            // Stored for onItemClick, which passes it along with the opened URI and tracking.
            fragment.searchTerm = query;
            String where = null;
            // The adapter builds its section index from this column. It must match the query's
            // ORDER BY, which is "beginn" for talks.
            orderColumn = "titel";
            // Note ids are looked up for every type, including those whose query ignores them.
            String ids = fragment.queryNoteIds(query, fragment.type.ordinal());
            // A type without a case here leaves where null, and runQuery is then called with null.
            switch (fragment.type) {
                case THEME:
                    where = fragment.buildThemeQuery(query);
                    break;
                case COMPANY:
                    where = fragment.buildCompanyQuery(query, ids);
                    break;
                case TALK:
                    where = fragment.buildTalkQuery(query, ids);
                    orderColumn = "beginn";
                    break;
                case PRODUCT:
                    where = fragment.buildProductQuery(query, ids);
                    break;
                case BOOKMARK:
                    // Bookmarks are searched as HTML pages; the non-null cursor makes the runQuery
                    // step below skip.
                    cursor = PublicDbDao.INSTANCE.searchHtmlPages(query, false);
                    break;
                case PERSON:
                    where = fragment.buildPersonQuery(query);
                    break;
                case BRAND:
                    where = fragment.buildBrandQuery(query, ids);
                    break;
                case INFO:
                    where = fragment.buildInfoQuery(query, ids);
                    break;
            }
            if (cursor == null) {
                cursor = fragment.runQuery(where);
            }
        }
        return cursor;
    }

    /**
     * When cursor is null, the previous adapter stays in the fragment and its sections are still
     * rebuilt if it has rows, while the list shows the no-result row.
     */
    protected void showResults(Cursor cursor) {
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            fragment.adapter = new EntityCursorAdapter(fragment.getActivity(), cursor, orderColumn, fragment.type);
        }
        // The section index is rebuilt only when the adapter has rows.
        if (fragment.adapter != null && fragment.adapter.getCount() > 0) {
            Logger.logInfo("update index");
            fragment.adapter.buildSections();
        } else {
            Logger.logInfo("no index update");
        }
        if (cursor != null && count >= 1) {
            fragment.listView.setAdapter(fragment.adapter);

            // Fast scroll is enabled only for at least 20 rows spread over two or more sections.
            if (count >= 20 && (fragment.adapter.getSections().length >= 2)) {
                fragment.listView.setFastScrollEnabled(true);
            }
            fragment.listView.setOnItemClickListener(fragment);
        } else {
            // With no results, a single message row is shown without dividers.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(fragment.getActivity().getApplicationContext(), R.layout.text_view, new String[]
                                                                             { fragment.getString(R.string.search_no_result) });
            fragment.listView.setDividerHeight(0);
            fragment.listView.setAdapter(arrayAdapter);
        }
        // The preference holds a list position as text; a value that is not a number is logged and
        // ignored.
        String searchIndexPosition = EyeGuideCFApp.getInstance().getPreference("lastsearchposition");
        if (!TextUtils.isEmpty(searchIndexPosition)) {
            try {
                int position = Integer.valueOf(searchIndexPosition);
                // The saved position is checked against the current adapter, because a new result
                // set may be shorter.
                if (position < fragment.listView.getAdapter().getCount()) {
                    fragment.listView.setSelection(position);
                }
            } catch (NumberFormatException nfExpection) {
                Logger.logException(nfExpection);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw params array is cast to String[] and passed on unchanged.
        return runSearch((String[]) params);
    }

    @Override
    protected void onPostExecute(Object cursor) {
        showResults((Cursor) cursor);
    }
}
