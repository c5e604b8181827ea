/*
 * Stand-in for the android-wheel library's WheelView, with the members the project's code calls
 * (written here from its callers): it shows the current item of its adapter between its
 * neighbours, changes it by vertical drags, and tells its scrolling listeners when a drag starts
 * and ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (index >= 0 && index < count && index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	/** Adds a scrolling listener. */
	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	/** Redraws the items, e.g. after the adapter's data changed. */
	public void invalidateWheel(boolean clearCaches) {
		invalidate();
	}

	/** Ends a scroll in progress. */
	public void stopScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(listeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private float itemHeight() {
		float size = adapter != null ? adapter.getTextSize() : 24;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) * 1.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = Math.round(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		float height = itemHeight();
		paint.setTextSize(height / 1.6f);
		float centerY = getHeight() / 2f;
		for (int offset = -1; offset <= 1; offset++) {
			int index = currentItem + offset;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
			CharSequence text = adapter.textAt(index);
			canvas.drawText(text == null ? "" : text.toString(), getWidth() / 2f, centerY + offset * height + paint.getTextSize() / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(listeners)) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopScrolling();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
