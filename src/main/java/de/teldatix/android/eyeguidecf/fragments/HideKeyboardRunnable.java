package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard for rootView's window. Skipped when getActivity(), the input method service or rootView
 * is null.
 */
class HideKeyboardRunnable implements Runnable {
	final WordSearchFragment fragment;

	HideKeyboardRunnable(final WordSearchFragment searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			final InputMethodManager imm = (InputMethodManager) fragment.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && fragment.rootView != null) {
				imm.hideSoftInputFromWindow(fragment.rootView.getWindowToken(),
						0);
			}
		}
	}
}
