/*
 * Forwards a tap on a reorder-mode tag icon to the adapter's TagSelectionListener, passing the row
 * id that bindView stored as the icon's tag.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.view.View;
import android.widget.ImageView;

class TagClickListener implements View.OnClickListener {
	GuideListAdapter adapter;
	ImageView view;

	TagClickListener(GuideListAdapter adapter, ImageView view) {
		this.adapter = adapter;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Reads the tag of the stored view, not the clicked one. Only String tags are forwarded,
		// and the adapter's listener is read at click time.
		if (view.getTag() != null) {
			Object obj = view.getTag();
			if (obj != null) {
				if (obj instanceof String) {
						String _tag = (String) obj;
						adapter.listener.onTagSelected(_tag);
				}
			}
		}
	}
}
