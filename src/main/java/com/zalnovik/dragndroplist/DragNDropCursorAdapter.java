/*
 * Wraps a SimpleCursorAdapter so that every list position passes through the positions array
 * before reaching the cursor, which lets rows be reordered by dragging without changing the
 * cursor. The array starts in cursor order. onItemDrop rearranges it, and swapCursor rebuilds it
 * for the new cursor, which drops any earlier order.
 */
package com.zalnovik.dragndroplist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

public class DragNDropCursorAdapter extends SimpleCursorAdapter implements DragNDropAdapter {

	int handler;
	/**
	 * Entry i is the cursor row shown at list position i. It stays null when the cursor is null or
	 * has no rows.
	 */
	int[] positions;

	public DragNDropCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int handler) {
		super(context, layout, c, from, to, 0);
		this.handler = handler;
		setup();
	}
	
	// maps list positions to cursor positions, starting in cursor order
	private void setup() {
		Cursor cursor = this.getCursor();
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}

		positions = new int[cursor.getCount()];
		
		for (int i = 0; i < positions.length; i++) {
			positions[i] = i;
		}
	}
	
	@Override
	public int getDragHandler() {
		return this.handler;
	}

	@Override
	public void onItemDrop(DragNDropListView list, View itemView, int startPosition, int endPosition, long id) {
		// Moves one entry and shifts every entry between it and the target by one place. For
		// [0,1,2,3] with start 1 and end 3, value is 1, entries 1 and 2 take 2 and 3, and entry 3
		// gets 1, giving [0,2,3,1]. When start and end are equal the array is unchanged.
		int value = positions[startPosition];

		if (startPosition < endPosition) {
			for (int i = startPosition; i < endPosition; i++) {
				positions[i] = positions[i + 1];
			}
		} else if (endPosition < startPosition) {
			for (int i = startPosition; i > endPosition; i--) {
				positions[i] = positions[i - 1];
			}
		}
		
		positions[endPosition] = value;
	}

	@Override
	public void onItemDrag(DragNDropListView list, View itemView, int position, long id) {
		// does nothing
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		Cursor cursor = super.swapCursor(c);
		// Cleared before setup so that a null or empty new cursor does not keep the old mapping.
		positions = null;
		setup();
		return cursor;
	}
	
	@Override
	public View getDropDownView (int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(positions[position], convertView, parent);
	}
	
	@Override
	public Object getItem (int position) {
		return super.getItem(positions[position]);
	}
	
	@Override
	public long getItemId (int position) {
		return super.getItemId(positions[position]);
	}
	
	@Override
	public int getItemViewType (int position) {
		return super.getItemViewType(positions[position]);
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		return super.getView(positions[position], convertView, parent);
	}
	
	@Override
	public boolean isEnabled (int position) {
		return super.isEnabled(positions[position]);
	}

}
