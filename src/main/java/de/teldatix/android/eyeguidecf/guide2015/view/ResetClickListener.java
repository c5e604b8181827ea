/*
 * On a click, reports the current filter to the reset handler if one is set, then clears the
 * filter and shows the default item. Item views stay until the next bindFilter.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final FilterPreview filterPreview;

	ResetClickListener(FilterPreview filterPreview) {
		this.filterPreview = filterPreview;
	}

	@Override
	public void onClick(View view) {
		if (filterPreview.actionHandler != null) {
			filterPreview.actionHandler.onResetFilter(filterPreview.filter);
		}
		filterPreview.filter = null;
		filterPreview.itemsLayout.setVisibility(View.GONE);
		filterPreview.defaultItemLayout.setVisibility(View.VISIBLE);
	}
}
