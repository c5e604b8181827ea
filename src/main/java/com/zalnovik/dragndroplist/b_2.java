package com.zalnovik.dragndroplist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

public class b_2 extends SimpleCursorAdapter implements a_2 {

	int n;
	int[] m;

	public b_2(Context context, int layout, Cursor c, String[] from, int[] to, int count) {
		super(context, layout, c, from, to, 0);
		this.n = count;
		c();
	}
	
	// maps list positions to cursor positions, starting in cursor order
	private void c() {
		Cursor cursor = this.getCursor();
		if (cursor == null || !cursor.moveToFirst()) {
			return;
		}

		m = new int[cursor.getCount()];
		
		for (int i = 0; i < m.length; i++) {
			m[i] = i;
		}
	}
	
	@Override
	public int D_() {
		return this.n;
	}

	@Override
	public void a(DragNDropListView list, View itemView, int startPosition, int endPosition, long id) {
		int value = m[startPosition];

		if (startPosition < endPosition) {
			for (int i = startPosition; i < endPosition; i++) {
				m[i] = m[i + 1];
			}
		} else if (endPosition < startPosition) {
			for (int i = startPosition; i > endPosition; i--) {
				m[i] = m[i - 1];
			}
		}
		
		m[endPosition] = value;
	}

	@Override
	public void a(DragNDropListView list, View itemView, int position, long id) {
		// does nothing
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		Cursor cursor = super.swapCursor(c);
		m = null;
		c();
		return cursor;
	}
	
	@Override
	public View getDropDownView (int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(m[position], convertView, parent);
	}
	
	@Override
	public Object getItem (int position) {
		return super.getItem(m[position]);
	}
	
	@Override
	public long getItemId (int position) {
		return super.getItemId(m[position]);
	}
	
	@Override
	public int getItemViewType (int position) {
		return super.getItemViewType(m[position]);
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		return super.getView(m[position], convertView, parent);
	}
	
	@Override
	public boolean isEnabled (int position) {
		return super.isEnabled(m[position]);
	}

}
