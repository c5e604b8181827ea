/*
 * Looks up the views of a list row once, in the constructor, so binding the row again can use the
 * stored references instead of searching. It also keeps the id of the entry the row shows, which
 * whoever binds the row sets.
 */
package de.teldatix.android.eyeguidecf.views.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;

/**
 * The views of a row of R.layout.genereic_list_item, and the id of the row's entry.
 */
public class GuideItemViewHolder {

	private final View contentView;
	private final View backgroundView;
	private final View pdfIndicator;
	private final TextView categoryView;
	private final TextView titleView;
	private final TextView infoView;
	private final ImageView tagView;
	private final ImageView favoriteView;
	/**
	 * Null until setId is called.
	 */
	private String id;

	/**
	 * Each lookup gives null when the row has no view with that id. The casts expect a TextView or
	 * ImageView wherever one is found.
	 */
	public GuideItemViewHolder(View row) {
		contentView = row.findViewById(R.id.generic_list_item_content);
		backgroundView = row.findViewById(R.id.generic_list_item_background);
		pdfIndicator = row.findViewById(R.id.generic_list_item_pdf);
		categoryView = (TextView) row.findViewById(R.id.generic_list_item_info_top);
		titleView = (TextView) row.findViewById(R.id.genereic_list_item_text);
		infoView = (TextView) row.findViewById(R.id.genereic_list_item_info);
		tagView = (ImageView) row.findViewById(R.id.generic_list_left_image);
		favoriteView = (ImageView) row.findViewById(R.id.generic_list_item_favorite);
	}

	public View getContentView() {
		return contentView;
	}

	public View getBackgroundView() {
		return backgroundView;
	}

	public View getPdfIndicator() {
		return pdfIndicator;
	}

	public TextView getCategoryView() {
		return categoryView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getInfoView() {
		return infoView;
	}

	/** The list icon, or in reorder mode the delete button. */
	public ImageView getTagView() {
		return tagView;
	}

	/** The favourite icon, or in reorder mode the drag handle. */
	public ImageView getFavoriteView() {
		return favoriteView;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
