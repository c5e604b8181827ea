package com.zalnovik.dragndroplist;

import android.widget.ListAdapter;

/**
 * ListAdapter that is also notified of item presses and moves in a DragNDropListView
 */
public interface DragNDropAdapter extends ListAdapter, OnItemDragNDropListener {
	
	/**
	 * @return the id of the view in each row that starts a drag
	 */
	public int getDragHandler();

}
