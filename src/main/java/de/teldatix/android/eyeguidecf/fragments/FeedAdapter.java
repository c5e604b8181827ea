/*
 * Binds RSS items to list rows inflated from the rss_list_item layout. Each row shows the item's
 * title, description and formatted publication date.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.RssItem;

import java.util.List;

class FeedAdapter extends ArrayAdapter {
	final RssViewerFragment owner;

	public FeedAdapter(RssViewerFragment owner, Context context,
			int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView is reused when one is passed in. A new row is inflated only when there is
		// none; its three TextViews are looked up once and cached in an ItemViewHolder stored as
		// the row's tag, so recycled rows skip findViewById.
		View row = convertView;
		ItemViewHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.rss_list_item, parent, false);

			holder = new ItemViewHolder(this);
			holder.titleView = (TextView) row.findViewById(R.id.rss_title);
			holder.descView = (TextView) row.findViewById(R.id.rss_desc);
			holder.dateView = (TextView) row.findViewById(R.id.rss_date);

			row.setTag(holder);
		} else {
			holder = (ItemViewHolder) row.getTag();
		}

		// A null item leaves the row's views untouched. Title and description are trimmed, and the
		// date goes through AppUtils.formatDateTime with true.
		RssItem item = (RssItem) getItem(position);
		if (item != null) {
			holder.titleView.setText(item.getTitle().trim());
			holder.descView.setText(item.getDescription().trim());
			holder.dateView.setText(AppUtils.formatDateTime(item.getPubDate(),
					true));
		}

		return row;
	}

}
