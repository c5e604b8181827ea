package de.teldatix.android.eyeguidecf.fragments.content;

/**
 * A web page in the left pane that the main screen reloads when the left pane shows again.
 */
public class DetailFragment extends de.teldatix.android.eyeguidecf.fragments.WebFragment {
}
