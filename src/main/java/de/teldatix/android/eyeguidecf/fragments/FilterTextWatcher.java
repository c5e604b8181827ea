/*
 * Connects a WordSearchFragment's filter field to that fragment: every edit stores the text in
 * query, turns searchEnabled on and restarts the delayed showErrorTask.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Takes the typed text as the query and looks up suggestions once the typing has paused for
 * the fragment's delay.
 */
class FilterTextWatcher implements TextWatcher {

	final WordSearchFragment fragment;

	FilterTextWatcher(WordSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.query = s.toString();
		fragment.searchEnabled = true;
		// handler is null until createContentView runs. Removing the pending task first means only
		// the last edit within DELAY_MS (1000 ms) fires it.
		if (fragment.handler != null) {
			fragment.handler.removeCallbacks(fragment.showErrorTask);
			fragment.handler.postDelayed(fragment.showErrorTask, WordSearchFragment.DELAY_MS);
		}
	}
}
