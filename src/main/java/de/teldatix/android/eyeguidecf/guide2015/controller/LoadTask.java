/*
 * Builds a controller's full adapter off the main thread and, when a prefix is set, also its
 * filtered adapter, which it stores as the controller's results. The returned adapter, exception
 * or null is then checked on the main thread to notify the callback.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;

import common.util.text.EmptyChecks;

final class LoadTask extends AsyncTask {
    final BaseController controller;

    LoadTask(BaseController controller) {
	this.controller = controller;
    }

    @Override
    protected Object doInBackground(Object... params) {
	Logger.logFrom(BaseController.class,
		"loader");
	// Read once, since cancelLoading may clear the field while this runs; a failure is handed to
	// onPostExecute.
	AdapterBuilder loader = controller.loader;
	if (loader == null)
	    return null;
	try {
	    SectionedAdapter result = loader.getAdapter();

	    // Filtered results are built in the same pass, so a prefix already set before reload is
	    // ready when loading finishes.
	    if (!EmptyChecks.isEmpty(controller.alphaFilter)) {
		controller.results = loader.getFilteredAdapter(
			controller.alphaFilter);
	    }

	    return result;
	} catch (Exception e) {
	    return e;
	}
    }

    @Override
    protected void onPostExecute(Object outcome) {
	if (outcome instanceof SectionedAdapter) {
	    if (controller.callback != null) {
		controller.callback.onLoadFinished();
	    }
	} else if (outcome instanceof Exception) {

	    if (controller.callback != null) {
		controller.callback
			.onLoadFailed((Exception) outcome);
	    }

	    // A failed load discards the loader, so getResults returns null afterwards.
	    controller.loader = null;
	}
    }
}
