package de.teldatix.android.eyeguidecf.detail.actions;

/**
 * A web page shown as a detail in the right pane.
 */
public class PageFragment extends de.teldatix.android.eyeguidecf.fragments.WebFragment {
}
