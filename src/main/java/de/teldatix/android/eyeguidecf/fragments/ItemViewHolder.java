/*
 * Caches a feed row's title, description and date TextViews for reuse by FeedAdapter.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.widget.TextView;

class ItemViewHolder {

	TextView titleView;
	TextView descView;
	TextView dateView;
	final FeedAdapter adapter;

	ItemViewHolder(FeedAdapter adapter){
		this.adapter = adapter;
	}
}
