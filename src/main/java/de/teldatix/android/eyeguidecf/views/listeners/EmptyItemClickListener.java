/*
 * Item click listener with an empty body, so taps on a list's items have no effect.
 */
package de.teldatix.android.eyeguidecf.views.listeners;

import android.view.View;
import android.widget.AdapterView;

/**
 * Swallows item taps.
 */
public class EmptyItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
