package de.teldatix.android.eyeguidecf.guide2015.view;

import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;

/**
 * Implemented by the owner of a FilterPreview to react to its add and reset clicks.
 */
public interface FilterActionHandler {

	/**
	 * Is called, when any view of the filter preview is triggered and a new filter is about to be added.
	 */
	void onAddFilter(FilterSet filter);

	/**
	 * Is called, when the reset functionality of the filter preview is triggered.
	 */
	void onResetFilter(FilterSet filter);

}
