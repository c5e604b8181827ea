/*
 * Stand-in for the PullToRefresh-ListView library's list, with the members the project's code
 * calls (written here from its callers): a list with a header that asks to pull, to release and
 * then shows that it refreshes; pulling the list down from its top past a threshold calls the
 * refresh listener, and onRefreshComplete ends the refresh. Item clicks are told the item's
 * position in the adapter, without the header.
 */
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	/** Told when the user asks for a refresh. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float PULL_THRESHOLD_DIP = 64;

	private final TextView header;
	private OnRefreshListener listener;
	private String textPull = "";
	private String textRelease = "";
	private String textRefreshing = "";
	private boolean refreshing;
	private float startY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = Math.round(8 * getResources().getDisplayMetrics().density);
		header.setPadding(padding, padding, padding, padding);
		addHeaderView(header, null, false);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener itemListener) {
		super.setOnItemClickListener(itemListener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setTextPullToRefresh(String text) {
		textPull = text;
		if (!refreshing) {
			header.setText(text);
		}
	}

	public void setTextReleaseToRefresh(String text) {
		textRelease = text;
	}

	public void setTextRefreshing(String text) {
		textRefreshing = text;
		if (refreshing) {
			header.setText(text);
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh that the listener was told about. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText(textPull);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float threshold = PULL_THRESHOLD_DIP * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				header.setText(event.getY() - startY > threshold ? textRelease : textPull);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !refreshing && event.getY() - startY > threshold) {
				refreshing = true;
				header.setText(textRefreshing);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			startY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
