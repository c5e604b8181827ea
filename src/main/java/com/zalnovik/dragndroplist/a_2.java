package com.zalnovik.dragndroplist;

import android.widget.ListAdapter;

/**
 * ListAdapter that is also notified of item presses and moves in a DragNDropListView
 */
public interface a_2 extends ListAdapter, c {
	
	/**
	 * @return the int value configured for this adapter
	 */
	public int D_();

}
