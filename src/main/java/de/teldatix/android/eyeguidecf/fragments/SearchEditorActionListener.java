/*
 * Runs a search when the input field's editor action fires. The search runs only when the
 * fragment's searchEnabled flag is set.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppInitializer;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final WordSearchFragment fragment;

	SearchEditorActionListener(final WordSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean searched = false;
		// An actionId of 0 (IME_NULL) covers the Enter key on hardware keyboards, as well as the
		// search action.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0)
				&& fragment.searchEnabled) {
			// If logging the search fails, the exception is logged and the search still runs.
			try {
				AppInitializer.getInstance().logSearch(fragment.query);
			} catch (Exception e) {
				Logger.logException(e);
			}
			fragment.search(fragment.query, false);
			searched = true;
		}
		// Returns false when no search ran, leaving the action to the framework's default
		// handling.
		return searched;
	}
}
