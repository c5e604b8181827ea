/*
 * Forwards fling gestures to the list's fast scroller, but only when a scroller exists and the
 * index is visible. It then returns the base listener's result, so the fling is not consumed.
 */
package de.teldatix.android.eyeguidecf.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class IndexableFlingListener extends GestureDetector.SimpleOnGestureListener {

    final IndexableListView listView;

    IndexableFlingListener(IndexableListView indexableListView) {
        this.listView = indexableListView;
    }

    @Override
    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (listView.fastScroller != null) {
            if (listView.indexVisible) {
                listView.fastScroller.scrollOnFling();
            }

        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

}
