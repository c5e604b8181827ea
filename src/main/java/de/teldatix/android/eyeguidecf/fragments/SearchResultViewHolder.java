/*
 * Holds a search row's title, info and image views, so they are looked up only once per row.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.widget.ImageView;
import android.widget.TextView;

class SearchResultViewHolder {
	TextView titleView;
	TextView infoView;
	ImageView imageView;
	final SearchResultAdapter adapter;

	SearchResultViewHolder(final SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
}
