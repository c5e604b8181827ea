/*
 * Holds the shared state of a list screen (filter set, sort order, prefix text and prefix-filtered
 * results) and turns each change into a new loader plus a background LoadTask, or a SearchTask
 * when only the prefix changed. Subclasses supply the loader, the default filter and any extra
 * saved state, and the callback hears when loading starts, finishes or fails. State is saved to
 * and restored from a JSON string with saveState and restoreState.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;

import common.util.text.EmptyChecks;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseController implements ViewController {

    protected final Uri uri;

    private FilterSet filter;
    private SortOrder sortOrder;

    /**
     * Prefix from setAlphaFilter or restored state; getResults, saveState and hasActiveFilter
     * treat null and empty alike as no prefix.
     */
    String alphaFilter;
    /**
     * Prefix-filtered adapter written by LoadTask or SearchTask; getResults returns it only while
     * a prefix is set and the loader is cached.
     */
    SectionedAdapter results;

    /**
     * Current builder; null before the first reload, after cancelLoading, or after a failed build
     * or task, and read by the tasks in the background.
     */
    AdapterBuilder loader;

    ControllerCallback callback;

    protected BaseController(Uri uri, ControllerCallback callback, SortOrder sortOrder) {
        this.uri = uri;

        filter = null;
        loader = null;

        this.callback = callback;

        this.sortOrder = sortOrder;
        alphaFilter = null;
        results = null;
    }

    /**
     * getModel uses this when no filter has been set or restored.
     */
    protected abstract FilterSet createDefaultModel();

    /**
     * May throw; reload reports that to onLoadFailed and leaves no loader.
     */
    protected abstract AdapterBuilder createLoader(FilterSet model, SortOrder order,
	    String prefix);

    @Override
    public final void setModel(FilterSet model) {
	// Controllers without filter support ignore the model and don't reload.
	if (isFilterEnabled()) {

	    this.filter = model;
	    // A new filter changes the base list, so the old prefix and its results are dropped before
	    // rebuilding.
	    this.alphaFilter = null;
	    results = null;

	    reload();
	}
    }

    public final void setSortOrder(SortOrder order) {
	sortOrder = order;

	reload();
    }

    @Override
    public final void setAlphaFilter(String prefix) {
	alphaFilter = prefix;

	// With a cached full list and no custom filter, SearchTask applies the prefix to the existing
	// loader without rebuilding; otherwise the loader is recreated and createLoader receives the
	// prefix.
	if (loader != null && loader.isCached() && !usesCustomFilter()) {
	    if (!EmptyChecks.isEmpty(prefix)) {
		if (callback != null) {
		    callback.onLoadStarted();
		}

		EyeGuideCFApp.getInstance().executeTask(new SearchTask(
			this), null);
	    } else {
		// An empty prefix clears the search: no task runs, and getResults falls back to the cached
		// full adapter.
		alphaFilter = null;
		results = null;

		if (callback != null) {
		    callback.onLoadFinished();
		}
	    }
	} else {
	    reload();
	}
    }

    protected abstract void writeState(JSONObject object)
	    throws JSONException;

    @Override
    public final void restoreState(String stateSerialized) {
	// Drops the current loader and results before the state is replaced.
	cancelLoading();

	try {
	    JSONObject object = new JSONObject(stateSerialized);

	    filter = FilterSet.fromJson(object);
	    // Absent keys give null, so a state without a prefix clears it and one without a sort mode
	    // keeps the current order.
	    alphaFilter = object.optString("alphaFilter", null);

	    String sortName = object.optString("sortMode", null);
	    if (sortName != null) {
		sortOrder = SortOrder.valueOf(sortName);
	    }

	    results = null;

	    readState(object);
	    reload();
	} catch (Exception e) {
	    // Malformed JSON, an unknown sort name from valueOf or a failing readState all land here:
	    // filter, prefix and results are reset and the list still reloads, keeping the sort order
	    // field as it stands at that point.
	    Logger.logExceptionFrom(BaseController.class, e);

	    filter = null;
	    alphaFilter = null;
	    results = null;

	    reload();
	}
    }

    protected abstract void readState(JSONObject object);

    protected abstract boolean usesCustomFilter();

    @Override
    public final void reload() {
	if (loader != null) {
	    // The old builder's cache is released before it is replaced.
	    loader.clearCache();
	}

	try {
	    loader = createLoader(filter, sortOrder, alphaFilter);
	} catch (Exception e) {
	    if (callback != null) {
		callback.onLoadFailed(e);
	    }

	    loader = null;
	    return;
	}

	// Caching is turned on before LoadTask runs; setAlphaFilter and getResults only use the loader
	// once isCached reports true.
	loader.setCaching(true);

	if (callback != null) {
	    callback.onLoadStarted();
	}

	EyeGuideCFApp.getInstance().executeTask(new LoadTask(this),
		null);
    }

    @Override
    public final SectionedAdapter getResults() {
	if (loader != null && loader.isCached()) {
	    // A prefix selects the filtered results unless the subclass filters itself, in which case
	    // the prefix already went into createLoader.
	    if (!EmptyChecks.isEmpty(alphaFilter)
		    && !usesCustomFilter()) {
		return results;
	    } else {
		return loader.getAdapter();
	    }
	} else {
	    // Null while no loader exists or it isn't cached yet.
	    return null;
	}
    }

    @Override
    public final FilterSet getModel() {
	if (isFilterEnabled()) {
            // The default model is built anew on each call and not stored, so filter stays null
            // until setModel or restoreState sets it.
            return filter == null ? createDefaultModel() : filter;
	} else
	    return null;
    }

    @Override
    public final String getAlphaFilter() {
	return alphaFilter;
    }

    /**
     * Returns the order that follows the current one in getSortOrders(),
     * wrapping around to the first.
     */
    @Override
    public final SortOrder getSortOrder() {
	SortOrder[] supported = getSortOrders();

	// With fewer than two orders there is nothing to cycle to.
	if (supported.length >= 2) {
	    int i = 0;
            while (i < supported.length) {
                if (supported[i] == sortOrder) {
                    i++;
                    // Example: for orders A, B, C with C stored, the match at index 2 steps to 3,
                    // which wraps to 0, so A is returned.
                    if (i >= supported.length) {
                        i = 0;
                    }
                    break;
                }
                i++;
            }

	    return supported[i];
	} else
	    return sortOrder;
    }

    @Override
    public final void cycleSortOrder() {
	SortOrder currentOrder = getSortOrder();

	// A reload happens only when the next order differs from the stored one.
	if (sortOrder != currentOrder) {
	    setSortOrder(currentOrder);
	}
    }

    @Override
    public void cancelLoading() {
	if (loader != null && loader.isCached()) {
	    loader.clearCache();
	}

	loader = null;
	results = null;
    }

    @Override
    public final String saveState() {
	String stateSerialized = null;

	try {
	    JSONObject object;

	    // An empty filter contributes no keys.
	    if (filter != null && !filter.isEmpty()) {
		object = filter.toJson();
	    } else {
		object = new JSONObject();
	    }

	    if (!EmptyChecks.isEmpty(alphaFilter)) {
                object.put("alphaFilter", alphaFilter);
            }

	    // Stored by its toString name, which restoreState reads back with SortOrder.valueOf.
	    object.put("sortMode", sortOrder.toString());

	    writeState(object);

	    if (object.length() > 0) {
                stateSerialized = object.toString();
            }
	} catch (JSONException e) {
	    // On a JSONException null is returned instead of a partial state.
	    Logger.logExceptionFrom(BaseController.class, e);
	}

	return stateSerialized;
    }

    @Override
    public String getEmptyText() {
	return EyeGuideCFApp.getInstance().getString(
		R.string.search_no_result);
    }

    /**
     * True when either a non-empty prefix or a non-empty filter set is present.
     */
    protected boolean hasActiveFilter() {
	return (!EmptyChecks.isEmpty(alphaFilter))
		|| (filter != null && !filter.isEmpty());
    }
}
