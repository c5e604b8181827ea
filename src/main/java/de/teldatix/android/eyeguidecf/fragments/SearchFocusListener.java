/*
 * Passes focus changes to the fragment's setKeyboardVisible: true when the view gains focus, false
 * when it loses it.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
	final WordSearchFragment fragment;

	SearchFocusListener(final WordSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			fragment.setKeyboardVisible(true);
		} else {
			fragment.setKeyboardVisible(false);
		}
	}
}
