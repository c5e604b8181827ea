/*
 * On a fling over an IndexableListView, fades in its fast scroller when one exists and the overlay
 * is enabled, then defers to the default listener, which returns false.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {

	final IndexableListView listView;

	FlingListener(IndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// If there is a fling then show the scroller
		if (listView.scroller != null && listView.overlayEnabled)
			listView.scroller.show();
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
