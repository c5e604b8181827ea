/*
 * Loads the theme tree for ThemeFilterDialog off the main thread and then builds its rows.
 * doInBackground queries the firm themes for the dialog's entity class and initial list, then the
 * child themes of each one. It turns each pair into a ThemeItem and marks children found in the
 * initial selection. onPostExecute fills the dialog's layout with one row per parent, adds the plz
 * and city text inputs prefilled from the initial column filters, and switches to MAIN; on an
 * exception it logs and dismisses the dialog. The task writes the dialog's topicItems, themeRows,
 * firmFilter and cityFilter fields.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.ColumnCondition;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.theme.FirmThemeQuery;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

final class ThemeLoadTask extends AsyncTask<Object, Object, Object> {
    final ThemeFilterDialog fragment;

    ThemeLoadTask(ThemeFilterDialog fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // The list is replaced before any query runs. If a query throws, it keeps whatever was
            // added so far, and onPostExecute logs and closes the dialog.
            fragment.topicItems = new ArrayList<ThemeItem>();
            ArrayList<? extends Entity> firmThemes = new FirmThemeQuery(fragment.entityClass, fragment.initialList).loadAll(LoadMode.LIST);

            // With no firm themes, topicItems stays empty and success is still returned, so the
            // dialog shows only the two text inputs.
            if (null != firmThemes && firmThemes.size() > 0) {
                for (Entity entity : firmThemes) {
                    ArrayList<? extends Entity> themes = new ThemeQuery(entity.getUuid()).loadAll(LoadMode.LIST);

                    ThemeItem parent = ThemeItem.fromEntity(entity, themes);
                    fragment.topicItems.add(parent);
                }

                // Mark the children that were selected before the dialog was opened
                if (null != fragment.initialSelection) {
                    for (ThemeItem parent : (ArrayList<ThemeItem>) fragment.topicItems) {
                        // The selection is looked up by the parent's code, which is its display
                        // title, while children are matched by uuid.
                        Collection<String> childSelection = fragment.initialSelection.getTheme(parent.getCode());

                        if (null != childSelection) {
                            for (ThemeItem child : (ArrayList<ThemeItem>) parent.children) {
                                if (childSelection.contains(child.getUuid())) {
                                    child.selected = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Returned rather than thrown, so onPostExecute handles it on the main thread.
            return e;
        }

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            Logger.logExceptionFrom(ThemeFilterDialog.class, (Exception) result);
            // The themes could not all be read, so the dialog closes instead of waiting on.
            fragment.dismiss();
        } else if (result instanceof Boolean) {
            if (result.equals(Boolean.TRUE)) {
                final ThemeAdapter adapter = new ThemeAdapter();
                LayoutInflater inflater = (LayoutInflater) EyeGuideCFApp.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is cleared first, so it holds only the rows built here.
                fragment.mainLayout.removeAllViews();
                fragment.themeRows = new ArrayList<ThemeInfoViewHolder>();

                for (ThemeItem parentItem : (ArrayList<ThemeItem>) fragment.topicItems) {
                    fragment.addThemeRow(adapter, inflater, parentItem);
                }

                String selectedPlz = "";
                String selectedCity = "";

                if (null != fragment.initialSelection) {
                    // Column filters are keyed by string resource id. Only the plz and city keys
                    // are read, and a missing key leaves that input's prefill empty.
                    for (Map.Entry<Integer, ColumnCondition> entry : (Iterable<Map.Entry<Integer, ColumnCondition>>) fragment.initialSelection
                            .getColFilters()) {
                        if (entry.getKey() == R.string.plz_text) {
                            selectedPlz = entry.getValue().getValue();
                        } else if (entry.getKey() == R.string.city_text) {
                            selectedCity = entry.getValue().getValue();
                        }
                    }
                }

                fragment.firmFilter = fragment.addFilterInput(adapter, inflater, EyeGuideCFApp
                        .getInstance().getString(R.string.plz_text), selectedPlz);
                fragment.cityFilter = fragment.addFilterInput(adapter, inflater, EyeGuideCFApp
                        .getInstance().getString(R.string.city_text), selectedCity);

                // Reached only after a successful load. On an exception the dialog is closed instead.
                fragment.showState(ViewState.MAIN);
            }
        }
    }
}
