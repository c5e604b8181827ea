/*
 * Shows SearchResult items in rows built from the generic list item layout. The layout is inflated
 * once for each recycled row, and its child views are cached in a SearchResultViewHolder stored as
 * the row's tag. Each row shows the word as its title. It shows a count line only when the result
 * carries a count.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.util.ArrayList;

class SearchResultAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;

	final WordSearchFragment fragment;

	public SearchResultAdapter(final WordSearchFragment searchFragment,
			Context context, ArrayList sresult) {
		super(context, R.layout.genereic_list_item, sresult);

		this.fragment = searchFragment;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder holder;

		// One-time row setup hides the top info area and the left image. Recycled rows keep these
		// hidden, because only new rows reach this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.genereic_list_item, null);
			holder = new SearchResultViewHolder(this);
			View infoTop = convertView
					.findViewById(R.id.generic_list_item_info_top);
			if (infoTop != null) {
				infoTop.setVisibility(View.GONE);
			}
			holder.titleView = (TextView) convertView
					.findViewById(R.id.genereic_list_item_text);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.genereic_list_item_info);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.generic_list_left_image);
			holder.imageView.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultViewHolder) convertView.getTag();
		}

		SearchResult entry = (SearchResult) getItem(position);
		// The title gets 2 lines when a count line is present and 3 when it is not. Both cases are
		// set every time, because a recycled row may still carry the other layout.
		if (entry != null) {
			if (!TextUtils.isEmpty(entry.getNumResults())) {
				holder.titleView.setMaxLines(2);
				holder.titleView.setLines(2);
				holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			} else {
				holder.titleView.setMaxLines(3);
				holder.titleView.setLines(3);
				holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
			}
			holder.titleView.setText(entry.getWord());
			// A count such as "12" becomes "12 " followed by the search_num_results string.
			// Without a count, the text is cleared so that a recycled row does not show the
			// previous entry's count.
			if (!TextUtils.isEmpty(entry.getNumResults())) {
				holder.infoView.setText(entry.getNumResults() + " "
						+ EyeGuideCFApp.getInstance().getString(
								R.string.search_num_results));
			} else {
				holder.infoView.setText("");
			}
		}
		return convertView;
	}

}
