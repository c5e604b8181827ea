/*
 * Applies the controller's current prefix to its already loaded builder in the background. Back on
 * the main thread, it stores the filtered adapter as the controller's results, or it reports the
 * exception and drops the loader.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;

final class SearchTask extends AsyncTask {
    final BaseController controller;

    SearchTask(BaseController controller) {
	this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object... params) {
	// Read once, since cancelLoading may clear the field while this runs; a failure is handed to
	// onPostExecute.
	AdapterBuilder loader = controller.loader;
	if (loader == null)
	    return null;
	try {
	    return loader.getFilteredAdapter(
		    controller.alphaFilter);
	} catch (Exception e) {
	    return e;
	}
    }

    @Override
    protected void onPostExecute(Object outcome) {
	// A null outcome, when no loader existed, leaves results untouched and sends no callback.
	if (outcome instanceof SectionedAdapter) {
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
