package de.teldatix.android.eyeguidecf.fragments;

/**
 * A web page in the right pane that the main screen keeps out of the back stack.
 */
public class ListFragment extends WebFragment {
}
