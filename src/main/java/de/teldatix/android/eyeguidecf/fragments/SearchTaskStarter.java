package de.teldatix.android.eyeguidecf.fragments;

/**
 * Shows dialog 1 and starts SearchListTask, but only while getActivity() is non-null.
 */
class SearchTaskStarter implements Runnable {
	final WordSearchFragment fragment;

	SearchTaskStarter(final WordSearchFragment searchFragment) {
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
