/*
 * Sends the filter field's current text to the fragment's controller as its alpha filter.
 */
package de.teldatix.android.eyeguidecf.guide2015.entitylist;

class FilterRunnable implements Runnable {
	final EntityListFragment fragment;

	FilterRunnable(EntityListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.presenter.setAlphaFilter(fragment.filterEdit.getText().toString());
	}
}
