/*
 * Declares what a list screen needs from its controller: setting filter, prefix and sort order,
 * starting and cancelling loads, reading results, and saving or restoring state as a string.
 * BaseController leaves the item class, hint, sort orders, default position, filter support and
 * URI mapping to its subclasses.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;

import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

public interface ViewController {

    void setModel(FilterSet model);

    void setAlphaFilter(String prefix);

    Uri toUri(Entity entity);

    void restoreState(String stateSerialized);

    Class getItemClass();

    boolean isFilterEnabled();

    String getHint();

    SortOrder[] getSortOrders();

    int getDefaultPosition();

    void reload();

    SectionedAdapter getResults();

    FilterSet getModel();

    String getAlphaFilter();

    SortOrder getSortOrder();

    void cycleSortOrder();

    void cancelLoading();

    String saveState();

    String getEmptyText();
}
