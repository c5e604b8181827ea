package de.teldatix.android.eyeguidecf.fragments;

/**
 * A web page that the main screen shows in the favourites tab.
 */
public class HighlightFragment extends WebFragment {
}
