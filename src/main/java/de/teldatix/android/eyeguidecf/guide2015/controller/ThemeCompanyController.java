/*
 * Lists the companies of one theme in two sections. The main section covers the theme, or all
 * themes matching the prefix when searching all themes; the company section is chosen by the
 * theme's flag 64 and the filter set. The company section reports back through onSectionUpdated,
 * which sets filterEnabled, sortOrders and searchAllThemes; these shape later createLoader calls,
 * the hint and usesCustomFilter. searchAllThemes is also saved and restored through the JSON
 * state, and the sort order is shared with other company lists through the "lastSortOrder"
 * preference.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.ResultListener;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.FilteredFirmLoader;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.FirmIntersectionQuery;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.ThemeFirmQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;
import de.teldatix.android.eyeguidecf.util.AppUris;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company list for one theme. Filter availability, sort orders and search scope are decided once a
 * section reports back through onSectionUpdated.
 */
final class ThemeCompanyController extends BaseController
	implements ResultListener {

    /**
     * Fixed at construction; it supplies the uuid, parent id and flags read by createDefaultModel
     * and createLoader.
     */
    private final Theme theme;

    private boolean filterEnabled;
    private boolean searchAllThemes;

    /**
     * Replaced as a whole in onSectionUpdated rather than edited, so getSortOrders returns
     * whichever array is current.
     */
    private SortOrder[] sortOrders;

    public ThemeCompanyController(Theme theme, Uri uri,
	    ControllerCallback callback) {
	super(uri, callback, loadSortOrder());

	// Until the first section update, filtering is off and only S_ORDER_NUMERICS_LAST is offered.
	filterEnabled = false;
	searchAllThemes = false;
	this.theme = theme;

	sortOrders = new SortOrder[] {
		SortOrder.S_ORDER_NUMERICS_LAST };
    }

    /**
     * Same lookup as CompanyController: an empty or unknown stored name gives
     * S_ORDER_NUMERICS_LAST, and it is static because it runs inside the super() call.
     */
    private static SortOrder loadSortOrder() {
	SortOrder result = SortOrder.S_ORDER_NUMERICS_LAST;

	String value = EyeGuideCFApp.getInstance()
		.getPreferenceOrDefault("lastSortOrder", "");
	if (!TextUtils.isEmpty(value)) {
	    try {
		result = SortOrder.valueOf(value);
	    } catch (Exception e) {
		result = SortOrder.S_ORDER_NUMERICS_LAST;
	    }
	}

	return result;
    }

    @Override
    protected FilterSet createDefaultModel() {
	FilterSet filter = new FilterSet();

        // Excludes the theme itself when its parent id is "-1". Otherwise it excludes the parent's
        // filter id, or the parent's uuid when that is empty. If no parent is found, the filter
        // stays empty.
        if ("-1".equals(theme.getParentId())) {
            filter.addExclude(theme.getUuid());
        } else {
            ThemeQuery parentQuery =
	    new ThemeQuery();

	    Theme parent = (Theme) parentQuery.findOne(
		    LoadMode.LIST, theme.getParentId());
	    if (parent != null) {
                if (TextUtils.isEmpty(parent.getFilterId())) {
                    filter.addExclude(parent.getUuid());
                } else {
                    filter.addExclude(parent.getFilterId());
                }
	    }
	}

	return filter;
    }

    @Override
    protected AdapterBuilder createLoader(FilterSet model, SortOrder order,
	    String prefix) {
	// Every load stores the order under the same key as CompanyController, so switching lists
	// keeps the choice.
	EyeGuideCFApp.getInstance()
		.setPreference("lastSortOrder", order.toString());

	ThemeQuery mainSection;
	// The all-themes search applies only with a non-empty prefix and searchAllThemes set.
	// Otherwise the main section is this theme.
	if (prefix == null || prefix.isEmpty() || !searchAllThemes) {
            // With the prefix "ab" and searchAllThemes false, the main section still covers only
            // this theme.
            mainSection = new ThemeQuery(theme.getUuid(), Company.class);
	} else {
            // Here the prefix goes into the query itself, which is why usesCustomFilter then
            // reports true.
            mainSection = new ThemeQuery(Company.class, prefix);
	}

	// The main section is always sorted S_ORDER_NUMERICS_FIRST, whatever order the user chose.
	AdapterBuilder loader = new AdapterBuilder(true)
		.addSection(mainSection, SortOrder.S_ORDER_NUMERICS_FIRST, false);

	// With flag 64 and an active filter, the filtered companies are combined with this theme's
	// companies. createCollection must return a FirmIntersectionQuery here, or the cast throws.
	if (theme.hasFlag(64) && model != null
		&& !model.isEmpty()) {
	    FirmIntersectionQuery filteredQuery = (FirmIntersectionQuery) model.createCollection(
		    Company.class);

	    ThemeFirmQuery tagFirmQuery = new ThemeFirmQuery(
                theme.getUuid());

	    // Unlike the other branches, this section is added without a listener, so onSectionUpdated
	    // is not handed to it.
	    loader.addSection(
		    new FilteredFirmLoader(filteredQuery, tagFirmQuery), order,
		    true);
	} else if (model != null && !model.isEmpty()) {
	    EntityLoader filteredQuery = model.createCollection(
		    Company.class);

	    // This controller is passed as listener so onSectionUpdated can adjust the options once
	    // the section loads.
	    loader.addSection(filteredQuery, order, true, this);
	} else {
	    EntityLoader filteredQuery = new ThemeFirmQuery(
                theme.getUuid());

	    // A theme section reports its companies: fewer than 10 hides the filter, and an empty one
	    // switches to all-themes search.
	    loader.addSection(filteredQuery, order, true, this);
	}

	return loader;
    }

    @Override
    public void onSectionUpdated(EntityLoader loader, List modified) {
	// If companies were found, filtering follows the config, both sort orders are offered and the
	// prefix filters the cached list. Otherwise filtering is off and the prefix may search all
	// themes (config "searchInAllThemes", default true).
	if ((loader instanceof ThemeFirmQuery && !modified.isEmpty())
		|| loader instanceof FilteredFirmLoader
                || loader instanceof FirmIntersectionQuery) {
	    filterEnabled = EyeGuideCFApp.getInstance().getConfig()
		    .getBoolean("filterEnabled", false);

            // small theme lists are shown without filter
            if (loader instanceof ThemeFirmQuery
                    && modified.size() < 10) {
		// A theme section with 9 companies hides the filter even when config enables it; 10 keep
		// it.
		filterEnabled = false;
	    }
	    sortOrders = new SortOrder[] {
		    SortOrder.S_ORDER_NUMERICS_LAST, SortOrder.LOCATION };
	    // Reset so that later loads and the hint cover only this theme.
	    searchAllThemes = false;

	} else {
	    filterEnabled = false;
	    sortOrders = new SortOrder[] {
		    SortOrder.S_ORDER_NUMERICS_LAST };
	    // The next createLoader call with a non-empty prefix then queries all themes, and getHint
	    // switches to the all-categories hint.
	    searchAllThemes = EyeGuideCFApp.getInstance()
		    .getConfig()
		    .getBoolean("searchInAllThemes",
            true);
	}
    }

    @Override
    public void onItemsUpdated(List modified) {
    }

    @Override
    protected void writeState(JSONObject object) throws JSONException {
	// Saved so that restoreState sets the search scope before createLoader runs; readState reads
	// the same key.
	object.put("useCustomAlphaFilter", searchAllThemes);
    }

    @Override
    public Uri toUri(Entity item) {
	Uri uri;
	if (item instanceof Theme) {
	Theme theme = (Theme) item;
            // Theme rows open a kind uri that carries their title; companies open a category uri.
            uri = AppUris.kindUri(
		    theme.getUuid(), theme.getDisplayTitle());
	} else if (item instanceof Company) {
            uri = AppUris.categoryUri(
		    item.getUuid());
	} else
	    uri = null;

	return uri;
    }

    @Override
    protected void readState(JSONObject object) {
	// Defaults to false when the key is absent, matching the constructor.
	searchAllThemes = object.optBoolean("useCustomAlphaFilter", false);
    }

    @Override
    protected boolean usesCustomFilter() {
	// When true, every prefix change triggers a full reload, because the prefix changes the query
	// itself.
	return searchAllThemes;
    }

    @Override
    public Class getItemClass() {
	return Company.class;
    }

    @Override
    public boolean isFilterEnabled() {
	// False until onSectionUpdated runs, whatever the config says.
	return filterEnabled;
    }

    @Override
    public String getHint() {
	// The hint shows whether a prefix searches all themes or only the current list.
	return EyeGuideCFApp.getInstance()
		.getString(searchAllThemes
                ? R.string.search_all_categories_hint
                : R.string.search_text);
    }

    @Override
    public SortOrder[] getSortOrders() {
	return sortOrders;
    }

    @Override
    public int getDefaultPosition() {
	// No preset list position.
	return -1;
    }
}
