package de.teldatix.android.eyeguidecf.fragments.content;

/**
 * The catalogue's start page, shown in the left pane.
 */
public class CatalogFragment extends de.teldatix.android.eyeguidecf.fragments.WebFragment {
}
