/*
 * Forwards a click to the owning FilterPreview's handler as an add request carrying that preview's
 * current filter; with no handler set, the click does nothing.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.view.View;

class AddClickListener implements View.OnClickListener {

	final FilterPreview filterPreview;

	AddClickListener(FilterPreview filterPreview) {
		this.filterPreview = filterPreview;
	}

	@Override
	public void onClick(View view) {
		if (filterPreview.actionHandler != null)
			filterPreview.actionHandler.onAddFilter(filterPreview.filter);
	}
}
