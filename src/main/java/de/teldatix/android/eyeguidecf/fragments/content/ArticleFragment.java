package de.teldatix.android.eyeguidecf.fragments.content;

/**
 * A web page of the catalogue, shown in the left pane.
 */
public class ArticleFragment extends de.teldatix.android.eyeguidecf.fragments.WebFragment {
}
