/*
 * Runs RssViewerFragment.loadData on a background thread, then showData on the UI thread.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.AsyncTask;

/**
 * Loads the feed again in the background and shows it.
 */
class RefreshFeedTask extends AsyncTask<Void, Void, Void> {

	final RssViewerFragment fragment;

	RefreshFeedTask(RssViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.loadData();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Skipped when the fragment is no longer attached, since the screen may be gone by the
		// time loading ends.
		if (fragment.isAdded()) {
			fragment.showData();
		}
	}
}
