package de.teldatix.android.eyeguidecf.fragments;

/**
 * Shows dialog 1 and starts SearchTask2, but only while getActivity() is non-null.
 */
class SearchTaskStarter implements Runnable {
	final SearchFragment2 fragment;

	SearchTaskStarter(final SearchFragment2 searchFragment) {
		this.fragment = searchFragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			fragment.getActivity().showDialog(1);
			fragment.refreshContent();
		}
	}

}
