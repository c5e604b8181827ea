/*
 * Handles pull-to-refresh on the RSS list by dropping the owner's cached feed and starting a
 * RefreshFeedTask for the owner.
 */
package de.teldatix.android.eyeguidecf.fragments;

import de.teldatix.android.eyeguidecf.tracking.FeedLoader;

import eu.erikw.PullToRefreshListView;

class FeedRefreshListener implements PullToRefreshListView.OnRefreshListener {
	final RssViewerFragment owner;

	FeedRefreshListener(RssViewerFragment rssViewerFragment) {
		owner = rssViewerFragment;
	}

	@Override
	public void onRefresh() {
		// Without a feed URL nothing is removed and no task starts.
		if (owner.feedUrl != null) {
			// Drop the cached feed to enforce reloading, then refresh data
			FeedLoader.getInstance().removeCachedFeed(owner.feedUrl);
			new RefreshFeedTask(owner).execute();
		}
	}
}
