package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted through the fragment's handler. Does nothing when getActivity() returns null or there is no input
 * method service.
 */
class ShowKeyboardRunnable implements Runnable {
	final WordSearchFragment fragment;

	ShowKeyboardRunnable(final WordSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			final InputMethodManager imm = (InputMethodManager) fragment.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(fragment.filterEdit, 0);
			}
		}
	}
}
