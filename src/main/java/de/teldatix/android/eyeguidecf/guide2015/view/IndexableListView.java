/*
 * List view with a FastScroller section overlay. draw paints the overlay over the list,
 * onSizeChanged gives it its track bounds, setAdapter passes it the adapter's sections, and each
 * touch reaches it before the gesture detector and the list. The scroller exists only after
 * setFastScrollEnabled(true).
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView that has a section indexer.
 */
public class IndexableListView extends ListView {

	private boolean fastScrollEnabled = false;
	FastScroller scroller = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Stays true unless an adapter that implements SectionIndexer reports fewer than two sections.
	 */
	private boolean hasSections = true;
	boolean overlayEnabled = true;
	private int height = -1;
	private int width = -1;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Overlay the sections fastscroller
		if (scroller != null && hasSections && overlayEnabled)
			scroller.draw(canvas);

	}

	@Override
	public boolean isFastScrollEnabled() {
		return this.fastScrollEnabled;
	}

	/**
	 * Taking every event keeps touches on rows from going to child views, so they reach
	 * onTouchEvent and the scroller.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Intercept ListView's touch event
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.width = w;
		this.height = h;
		// Now that the size is known, set up the fast scroller:
		if (scroller != null) {
			scroller.setViewSize(w, h, oldw, oldh);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Overlay index bar gets first crack at onTouchEvent
		if (scroller != null && scroller.onTouchEvent(event)) {
			return true;
		}

		// Created lazily on the first touch that the scroller does not consume.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), new FlingListener(this));
		}

		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);

	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		if (scroller != null) {
			scroller.setAdapter(adapter);
		}

		if (adapter instanceof SectionIndexer) {

			// hasSections to check fastscroller
			Object[] sections = ((SectionIndexer) adapter).getSections();
			if (sections != null) {
				// One section hides the overlay; at least two are needed to draw it.
				hasSections = sections.length > 1;
			} else {
				hasSections = false;
			}
		}

	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;

		if (this.fastScrollEnabled) {
			// Each call with true builds a fresh scroller and drops the earlier one's state.
			scroller = new FastScroller(getContext(), this);
			// onSizeChanged will not fire again for a view already laid out, so a known size is
			// applied at once.
			if (height > 0 && width > 0){
				scroller.setViewSize(width, height, 0, 0);
			}
		} else {
			if (scroller != null) {
				scroller.hide();
				scroller = null;
			}
		}
	}

}
