/*
 * Callback receiving the row id of a tapped reorder-mode icon.
 */
package de.teldatix.android.eyeguidecf.adapter;

public interface TagSelectionListener {
	public void onTagSelected(String tag);
}
