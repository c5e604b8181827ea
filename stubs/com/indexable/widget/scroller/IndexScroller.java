/*
 * Stand-in for the indexable list library's index scroller, with the members the project's code
 * calls (written here from its callers): it draws the section titles of the list's adapter in a
 * bar at the right edge, and a touch on the bar jumps the list to that section. A fling shows the
 * bar; hide takes it away.
 */
package com.indexable.widget.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexScroller {

	private final ListView listView;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SectionIndexer indexer;
	private Object[] sections = new Object[0];
	private int width;
	private int height;
	private boolean visible = true;

	public IndexScroller(Context context, ListView listView) {
		this.listView = listView;
		this.density = context.getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
	}

	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			sections = indexer.getSections();
		} else {
			indexer = null;
			sections = new Object[0];
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
	}

	private float barLeft() {
		return width - 24 * density;
	}

	public void draw(Canvas canvas) {
		if (!visible || sections.length == 0 || height == 0) {
			return;
		}
		paint.setColor(Color.argb(64, 0, 0, 0));
		canvas.drawRect(barLeft(), 0, width, height, paint);
		paint.setColor(Color.WHITE);
		float step = (float) height / sections.length;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), barLeft() + 12 * density, step * i + step / 2 + paint.getTextSize() / 3, paint);
		}
	}

	/** Jumps to the touched section; true when the touch was on the bar. */
	public boolean onTouchEvent(MotionEvent event) {
		if (!visible || indexer == null || sections.length == 0 || event.getX() < barLeft()) {
			return false;
		}
		int section = Math.max(0, Math.min(sections.length - 1, (int) (event.getY() / height * sections.length)));
		listView.setSelection(indexer.getPositionForSection(section));
		return true;
	}

	public void scrollOnFling() {
		visible = true;
		listView.invalidate();
	}

	public void hide() {
		visible = false;
		listView.invalidate();
	}
}
