/*
 * Callback for one updated item, given its index and the total count.
 */
package de.teldatix.android.eyeguidecf.util;

public interface UpdateListener {
	void onItemUpdated(Object item, int index, int total);
}
