package com.zalnovik.dragndroplist;

import android.view.View;

/**
 * Callbacks for item presses and moves in a DragNDropListView
 */
public interface OnItemDragNDropListener {
	
	/**
	 * Callback for an item pressed in the DragNDropListView
	 * @param list DragNDropListView View that originated the callback
	 * @param itemView View pressed in the list view
	 * @param position position of the view in the list
	 * @param id id of the item in the adapter
	 */
	public void onItemDrag(DragNDropListView list, View itemView, int position, long id);
	
	/**
	 * Callback called when an item is moved from one position to another
	 * @param list DragNDropListView View that originated the callback
	 * @param itemView View that is moved
	 * @param startPosition initial position of the view in the list
	 * @param endPosition final position of the view in the list
	 * @param id id of the item in the adapter
	 */
	public void onItemDrop(DragNDropListView list, View itemView, int startPosition, int endPosition, long id);
	
}
