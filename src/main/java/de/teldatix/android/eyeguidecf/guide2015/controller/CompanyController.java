/*
 * Lists all companies, or only those matching a non-empty filter set, as one section. The last
 * chosen sort order is restored from a shared preference at construction and saved again on every
 * load. Companies map to category uris and other entities to null. No state goes into the JSON
 * state object, whether filtering is offered comes from config on each call, and the offered
 * orders are numerics-last and location.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.FirmQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.util.AppUris;

import org.json.JSONObject;

/**
 * Company list with no theme restriction. The sort order carries over between instances through
 * the "lastSortOrder" preference.
 */
class CompanyController extends BaseController {

    public CompanyController(Uri uri, ControllerCallback callback) {
	super(uri, callback, loadSortOrder());

    }

    /**
     * Static because it runs before super(). An empty or unknown stored name falls back to
     * S_ORDER_NUMERICS_LAST.
     */
    private static SortOrder loadSortOrder() {
	SortOrder result = SortOrder.S_ORDER_NUMERICS_LAST;

	String value = EyeGuideCFApp.getInstance()
		.getPreferenceOrDefault("lastSortOrder", "");
	if (!TextUtils.isEmpty(value)) {
	    try {
		// valueOf needs the exact constant name; the stored string comes from order.toString() in
		// createLoader, so the round trip holds as long as toString returns that name.
		result = SortOrder.valueOf(value);
	    } catch (Exception e) {
		result = SortOrder.S_ORDER_NUMERICS_LAST;
	    }
	}

	return result;
    }

    @Override
    protected FilterSet createDefaultModel() {
	return new FilterSet();
    }

    @Override
    protected AdapterBuilder createLoader(FilterSet model, SortOrder order,
	    String prefix) {
	// Every load saves the order so the next controller starts with it. ThemeCompanyController writes the
	// same key.
	EyeGuideCFApp.getInstance().setPreference(
		"lastSortOrder", order.toString());

	AdapterBuilder loader = new AdapterBuilder(false);

	// A non-empty filter loads only the matching companies; otherwise all companies come from
	// FirmQuery.
	if (model != null && !model.isEmpty()) {
	    loader.addSection(
		    model.createCollection(Company.class), order, true);
	} else {
	    loader.addSection(new FirmQuery(), order, true);
	}

	return loader;
    }

    /**
     * Nothing is written, and readState reads nothing, so a restored instance gets its order only
     * from the preference.
     */
    @Override
    protected void writeState(JSONObject object) {
    }

    @Override
    public Uri toUri(Entity item) {
	Uri uri;
	if (item instanceof Company) {
	    uri = AppUris.categoryUri(
		    item.getUuid());
	} else
	    uri = null;

	return uri;
    }

    @Override
    protected void readState(JSONObject object) {
    }

    @Override
    protected boolean usesCustomFilter() {
	// The prefix always filters the cached list when one is present, rather than changing the
	// query.
	return false;
    }

    @Override
    public Class getItemClass() {
	return Company.class;
    }

    @Override
    public boolean isFilterEnabled() {
        // Read from the app config on each call; defaults to off.
        return EyeGuideCFApp
                .getInstance().getConfig()
        .getBoolean("filterEnabled", false);
    }

    @Override
    public String getHint() {
	return EyeGuideCFApp.getInstance().getString(
		R.string.search_text);
    }

    @Override
    public SortOrder[] getSortOrders() {
	// The first entry, numerics-last, is also the fallback of loadSortOrder.
	return new SortOrder[] {
		SortOrder.S_ORDER_NUMERICS_LAST, SortOrder.LOCATION };
    }

    @Override
    public int getDefaultPosition() {
	// -1, the value TalkController also returns when it has no index to hand out, so no list
	// position is preset.
	return -1;
    }
}
