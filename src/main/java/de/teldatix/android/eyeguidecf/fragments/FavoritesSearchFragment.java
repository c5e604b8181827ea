package de.teldatix.android.eyeguidecf.fragments;

/**
 * The search results by type, shown in the favourites tab.
 */
public class FavoritesSearchFragment extends SearchFragment {
}
