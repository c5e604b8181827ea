/*
 * Runs a search from a search intent, or from the last saved query when started without one, and
 * shows the results in a tabbed ViewPager. handleIntent extracts and normalizes the query, stores
 * it as the lastsearch preference and calls runSearch. runSearch starts SearchTask to build the
 * pages and sets the title. A view intent instead names an item by id and type in its last path
 * segment and opens the matching screen. SearchTask reads query, rootView and pager from this
 * fragment and writes pagerAdapter and tabStrip back.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUris;

public class SearchFragment extends BaseFragment {

	/**
	 * An AsyncTask instance runs at most once; runSearch catches and logs the exception that a
	 * further execute throws.
	 */
	private AsyncTask searchTask = new SearchTask(this);

	public String query;
	View rootView;
	SearchPagerAdapter pagerAdapter;
	ViewPager pager;
	PagerTabStrip tabStrip;

	private void runSearch() {
		// pager must be set before the task starts, because SearchTask's onPostExecute gives it
		// the adapter.
		pager = (ViewPager) rootView.findViewById(R.id.pager);

		try {
			searchTask.execute();
		} catch (Exception e) {
			Logger.logException(e);
		}

		String str = query;
		setTitle(getString(R.string.search_result_displayed_text) + " \"" + str
				+ "\"");

	}

	void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getHostActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Method to define which action to perform for the given intent
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Logger.logInfo(getClass().getSimpleName()
					+ " handle intent search");
			String temp = intent.getStringExtra(SearchManager.QUERY);
			// An empty QUERY extra falls back to the db-search query parameter of the intent's
			// data URI.
			if ((temp == null || "".equals(temp)) && intent.getData() != null) {
				String uriData = intent.getData().getQueryParameter(
						EyeGuideCFApp.getInstance().uriParamDbSearch);
				if (uriData != null) {
					temp = uriData;
				}
			}
			if (temp != null && !"".equals(temp)) {
				// Percent escapes are decoded, then plus signs become spaces. For example, a%20b+c
				// gives a b+c, then a b c.
				temp = Uri.decode(temp);
				query = temp.replace('+', ' ');
			} else {
				query = "";
			}
			// Saving the query lets a start without an intent repeat it. The stored list position
			// is cleared for the new search.
			EyeGuideCFApp.getInstance().setPreference("lastsearch",
					query);
			EyeGuideCFApp.getInstance().setPreference(
					"lastsearchposition", null);

			runSearch();

		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			// The last path segment holds pid and type separated by a space; for example, 42 talk
			// gives pid 42 and type talk.
			String lastPath = intent.getData().getLastPathSegment();

			String[] temp = lastPath.split(" ");
			String pid = temp[0];
			String type = temp[1];

			Logger.logInfo("Search for " + type + " with pid " + pid);
			Uri uri = null;
			// company, talk, product and theme map to category, gallery, video and map URIs; any
			// other type opens nothing.
			if ("company".equals(type)) {
				uri = AppUris.categoryUri(pid);
			} else if ("talk".equals(type)) {
				uri = AppUris.galleryUri(pid);
			} else if ("product".equals(type)) {
				uri = AppUris.videoUri(pid);
			} else if ("theme".equals(type)) {
				uri = AppUris.mapUri(pid);
			}

			if (uri != null) {
				navigator.startFragment(uri, false);
			}

		}
	}

	@Override
	protected boolean keepsBackStack() {
		return false;
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);

		Logger.logInfo(getClass().getSimpleName() + " initializeUI");
		this.rootView = rootView;

		// Without a start intent, a built ACTION_SEARCH intent replays the saved lastsearch. If
		// that is empty, no search runs.
		if (startIntent != null) {
			handleIntent(startIntent);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEARCH);
			String query = EyeGuideCFApp.getInstance().getPreference(
					"lastsearch");
			if (!TextUtils.isEmpty(query)) {
				intent.putExtra(SearchManager.QUERY, query);
				handleIntent(intent);
			}
		}
		return rootView;
	}

}
