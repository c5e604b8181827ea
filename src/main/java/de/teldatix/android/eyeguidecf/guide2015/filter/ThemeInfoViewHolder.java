/*
 * Row for a top-level theme. It shows the title and, when any children are selected, their
 * comma-joined labels, with the arrow icon switched to a reset icon. Clicking the icon clears
 * every child selection and rebinds, so the labels disappear and the arrow comes back. refresh
 * rebinds the last bound item.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ItemViewHolder;

final class ThemeInfoViewHolder extends ItemViewHolder implements
		View.OnClickListener {
	final TextView titleView;
	final TextView infoView;
	final ImageView arrowView;
	ThemeItem item;

	public ThemeInfoViewHolder(View itemView) {
		super(itemView, 0);

		titleView = ViewFinder.findTextView(itemView,
				R.id.list_item_theme_ifno_text);
		infoView = ViewFinder.findTextView(itemView,
				R.id.list_item_theme_info_info_text);
		arrowView = ViewFinder.findImageView(itemView,
				R.id.list_item_theme_ifno_arrow_icon);

		arrowView.setOnClickListener(this);

		item = null;
	}

	public void refresh() {
		// Does nothing before the first bind.
		if (null != item) {
			bind(item);
		}
	}

	@Override
	public void bind(Entity entity) {
		item = (ThemeItem) entity;

		titleView.setText(item.getCode());

		String selected = item.getSelectedLabels();

		// For example, labels "A, B" show the info line and the reset icon, while an empty string
		// hides the line and shows the arrow.
		if (!TextUtils.isEmpty(selected)) {
			infoView.setText(selected);
			infoView.setVisibility(View.VISIBLE);
			arrowView.setImageResource(R.drawable.reset);
		} else {
			infoView.setVisibility(View.GONE);
			infoView.setText("");
			arrowView.setImageResource(R.drawable.arrow_right);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(arrowView)) {
			if (null != item) {
				item.clearSelection();
				bind(item);
			}
		}
	}
}
