/*
 * Callback with a single method, invoked when data shown by a view changes.
 */
package de.teldatix.android.eyeguidecf.views;

/**
 * Told when a view's data has changed.
 */
public interface DataChangedListener {

	void onDataChanged();
}
