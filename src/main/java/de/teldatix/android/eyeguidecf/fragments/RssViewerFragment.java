/*
 * Shows one RSS feed, chosen by an index query parameter of the fragment URI, as a pull-to-refresh
 * list. createContentView resolves the feed URL through FeedLoader and wires up the list. loadData
 * reads items from FeedLoader's cache, calling countNewItems first when nothing is cached, and
 * showData binds them through FeedAdapter. A reload from the menu or a pull drops the cached feed
 * and runs RefreshFeedTask. Tapping an item builds an HTML page and opens it in another fragment.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.tracking.FeedLoader;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.RssItem;

import eu.erikw.PullToRefreshListView;

import java.net.URL;
import java.util.List;

public class RssViewerFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Package-visible so FeedRefreshListener can read it. Stays null when the URI has no usable
	 * index.
	 */
	URL feedUrl;
	private List items;
	private FeedAdapter adapter;
	private PullToRefreshListView listView;

	@Override
	protected boolean keepsBackStack() {
		return true;
	}

	@Override
	protected void loadData() {
		try {
			// Tries the cache first. On a miss, countNewItems is called before the cache is read a
			// second time. Any exception is logged and leaves items as last assigned.
			items = FeedLoader.getInstance().getCachedItems(feedUrl);
			if (items == null) {
				FeedLoader.getInstance().countNewItems(feedUrl);
			}
			items = FeedLoader.getInstance().getCachedItems(feedUrl);
		} catch (Exception e) {
			Logger.logExceptionFrom(RssViewerFragment.class, e);
		}
	}

	@Override
	protected void showData() {
		// With no items the list keeps its previous adapter. onRefreshComplete still runs, so a
		// pull-to-refresh indicator is stopped either way.
		if (items != null) {
			FeedLoader.getInstance().saveRequestTime(feedUrl);
			// Update UI
			adapter = new FeedAdapter(this, getHostActivity(),
					R.layout.text_view, items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		listView.onRefreshComplete();
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rss_viewer,
				container, false);

		// first get the feed url reference from the uri
		if (uri != null) {
			try {
				String feedIndexStr = uri.getQueryParameter(EyeGuideCFApp
						.getInstance().uriParamRssFeedIndex);
				// A missing or empty parameter leaves feedUrl null. A non-numeric one makes
				// parseInt throw, which is caught and logged.
				if (feedIndexStr != null && !feedIndexStr.isEmpty()) {
					feedUrl = FeedLoader.getInstance().getFeedUrl(
							Integer.parseInt(feedIndexStr));
				}
			} catch (Exception e) {
				Logger.logExceptionFrom(RssViewerFragment.class, e);
			}
		}

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.rss_viewer_list);
		listView.setTextPullToRefresh(getString(R.string.rss_pull_to_refresh));
		listView.setTextRefreshing(getString(R.string.rss_refreshing));
		listView.setTextReleaseToRefresh(getString(R.string.rss_release_to_refresh));

		listView.setOnRefreshListener(new FeedRefreshListener(this));

		return rootView;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		boolean result = false;
		Integer id = item.getItemId();

		// Reload works like a pull: clear the cached feed, then refresh. The id counts as handled
		// even when there is no feed URL.
		if (id == R.id.default_menu_reload) {
			if (feedUrl != null) {
				FeedLoader.getInstance().removeCachedFeed(feedUrl);
				new RefreshFeedTask(this).execute();
			}
			result = true;
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The page is a heading with the trimmed title, a paragraph with the formatted date, then
		// the item's content as given. It is passed as UTF-8, with the title, to
		// AppUris.localizedUri.
		RssItem rssItem = (RssItem) items.get(pos);
		StringBuilder htmlContent = new StringBuilder();
		htmlContent.append("<H1>" + rssItem.getTitle().trim() + "</H1>");
		htmlContent.append("<P>"
				+ AppUtils.formatDateTime(rssItem.getPubDate(), true) + "</P>");
		htmlContent.append(rssItem.getContent());

		Uri feedContentUri = AppUris.localizedUri(htmlContent.toString(),
				"UTF-8", rssItem.getTitle(), "");
		navigator.startFragment(feedContentUri, false);
	}

}
