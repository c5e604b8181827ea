/*
 * Builds the result tabs for one search during construction. Eight SearchListFragments, one per
 * entity type, each get a bundle with the type ordinal, a tab name and the owner's query, and
 * their result counts decide which ones become pages. getItem, getCount and getPageTitle then read
 * from that fixed list. SearchTask creates this adapter in doInBackground, off the UI thread.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.util.ArrayList;

/**
 * Holds one SearchListFragment per entity type that has hits, or a single SearchHintFragment page
 * when none do.
 */
class SearchPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Page fragments in tab order. Never empty after construction, because a hint page is added
	 * when no type has hits.
	 */
	private ArrayList pages = new ArrayList();
	final SearchFragment owner;

	public SearchPagerAdapter(SearchFragment owner, FragmentManager fm) {
		super(fm);
		this.owner = owner;
		// Ends up holding the theme hit count.
		int count = 0;

		SearchListFragment fragment = new SearchListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", EntityType.THEME.ordinal());
		bundle.putString(
				"name",
				EyeGuideCFApp.getInstance().getString(
						R.string.search_themes_text));
		bundle.putString("query", owner.query);
		// The bundle is handed to onCreate directly rather than set as arguments, and
		// getResultCount is later called on fragments that are not yet attached to any activity.
		fragment.onCreate(bundle);
		SearchListFragment themeFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.COMPANY.ordinal());
		bundle.putString("name",
				EyeGuideCFApp.getInstance().getString(R.string.companies_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment companyFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.TALK.ordinal());
		bundle.putString("name",
				EyeGuideCFApp.getInstance().getString(R.string.talks_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment talkFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.PRODUCT.ordinal());
		bundle.putString(
				"name",
				EyeGuideCFApp.getInstance().getString(R.string.products_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment prodFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.PERSON.ordinal());
		bundle.putString("name",
				EyeGuideCFApp.getInstance().getString(R.string.persons_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment personFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.BOOKMARK.ordinal());
		bundle.putString(
				"name",
				EyeGuideCFApp.getInstance().getString(
						R.string.search_contents_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment bmFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.BRAND.ordinal());
		bundle.putString("name",
				EyeGuideCFApp.getInstance().getString(R.string.brands_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment brandFr = fragment;

		fragment = new SearchListFragment();
		bundle = new Bundle();
		bundle.putInt("type", EntityType.INFO.ordinal());
		bundle.putString("name",
				EyeGuideCFApp.getInstance().getString(R.string.infos_text));
		bundle.putString("query", owner.query);
		fragment.onCreate(bundle);
		SearchListFragment infoFr = fragment;

		// Counts are read only after all eight fragments exist; each is queried once.
		count = themeFr.getResultCount();
		int companyCount = companyFr.getResultCount();
		int talkCount = talkFr.getResultCount();
		int prodCount = prodFr.getResultCount();
		int bmCount = bmFr.getResultCount();
		int personCount = personFr.getResultCount();
		int brandCount = brandFr.getResultCount();
		int infoCount = infoFr.getResultCount();

		// Types with at least one hit become tabs in this order. For example, hits only for talks
		// and brands give two pages: talks at 0 and brands at 1.
		if (count > 0) {
			pages.add(themeFr);
		}

		if (companyCount > 0) {
			pages.add(companyFr);
		}
		if (talkCount > 0) {
			pages.add(talkFr);
		}
		if (prodCount > 0) {
			pages.add(prodFr);
		}
		if (personCount > 0) {
			pages.add(personFr);
		}
		if (bmCount > 0) {
			pages.add(bmFr);
		}
		if (brandCount > 0) {
			pages.add(brandFr);
		}
		if (infoCount > 0) {
			pages.add(infoFr);
		}

		// With no hits anywhere, a single SearchHintFragment page carrying the query is shown
		// instead.
		if (pages.isEmpty()) {
			SearchHintFragment emptyResultsFr = new SearchHintFragment();
			Bundle emptu = new Bundle();
			emptu.putString("query", owner.query);
			emptyResultsFr.onCreate(emptu);
			pages.add(emptyResultsFr);
		}

	}

	@Override
	public Fragment getItem(int position) {
		// Returns the prebuilt fragment; positions run from 0 to getCount minus one.
		return (Fragment) pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The tab title comes from the list fragment's name or the hint fragment's title; any
		// other fragment gets an empty title.
		Fragment fragment = (Fragment) pages.get(position);
		if (fragment instanceof SearchListFragment)
			return ((SearchListFragment) fragment).getName();
		else if (fragment instanceof SearchHintFragment)
			return ((SearchHintFragment) fragment).getTitle();
		else
			return "";
	}

}
