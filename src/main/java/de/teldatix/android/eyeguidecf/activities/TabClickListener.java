package de.teldatix.android.eyeguidecf.activities;

import android.view.View;

/**
 * tabClicks counts clicks on the current tab. Switching resets it to 0, so it becomes
 * 1. A second click on the same tab reaches 2 and re-shows its content.
 */
class TabClickListener implements View.OnClickListener {

	final EgcfFragmentActivity activity;
	final int tabIndex;

	TabClickListener(final EgcfFragmentActivity activity, int tabIndex) {
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(final View view) {
		if (activity.tabHost.getCurrentTab() != tabIndex) {
			activity.tabClicks = 0;
			activity.tabHost.setCurrentTab(tabIndex);
		}


		activity.tabClicks++;
		if (activity.tabClicks > 1) {
			activity.showTabContent(activity.tabHost.getCurrentTabTag(), true);
		}
	}
}
