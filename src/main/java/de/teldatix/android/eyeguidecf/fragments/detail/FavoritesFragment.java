package de.teldatix.android.eyeguidecf.fragments.detail;

/**
 * The detail of a favourite brand or press info, shown in the right pane.
 */
public class FavoritesFragment extends de.teldatix.android.eyeguidecf.detail.actions.FavoritesFragment {
}
