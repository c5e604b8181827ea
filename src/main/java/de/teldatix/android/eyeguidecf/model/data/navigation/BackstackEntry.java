package de.teldatix.android.eyeguidecf.model.data.navigation;

/**
 * An entry of the main screen's back stack: a tab change or a shown screen.
 */
public abstract class BackstackEntry {

	/** Text for the log. */
	public abstract String getDescription();
}
