package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;

/**
 * Filters the cached loader by the current prefix in the background. The result is published on
 * the main thread.
 */
final class SearchTask extends AsyncTask {
    final BaseController controller;

    SearchTask(BaseController controller) {
	this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object... params) {
	return controller.loader.getFilteredAdapter(
		controller.alphaFilter);
    }

    @Override
    protected void onPostExecute(Object outcome) {
	if (outcome instanceof SectionedAdapter) {
	    // Assigned here, not in doInBackground, so results change only on the main thread.
	    controller.results = (SectionedAdapter) outcome;

	    if (controller.callback != null) {
		controller.callback.onLoadFinished();
	    }
	} else if (outcome instanceof Exception) {

	    if (controller.callback != null) {
		controller.callback
			.onLoadFailed((Exception) outcome);
	    }

	    controller.loader = null;
	}
    }
}
