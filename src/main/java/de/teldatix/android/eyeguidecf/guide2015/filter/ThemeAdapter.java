/*
 * Maps entries of the theme filter dialog to three row layouts and caches a view holder on each
 * row view. Top-level ThemeItems get type 0 (info row), child ThemeItems get type 2 (check row),
 * and TextFilterItems get type 1 (text input); anything else gets -1. createViewHolder reuses the
 * holder stored in the view's tag under the key for that type, or creates and stores one.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.view.View;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.list.BaseViewFactory;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ItemViewHolder;

final class ThemeAdapter extends BaseViewFactory {
	public ThemeAdapter() {
		super();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getLayoutResource(int viewType) {
		switch (viewType) {
		case 0:
			return R.layout.list_item_theme_info;
		case 1:
			return R.layout.list_item_filter_text_input;
		case 2:
			return R.layout.list_item_theme_check;
		default:
			return -1;
		}
	}

	@Override
	public int getViewType(Entity item) {
		int result;

		if (item instanceof ThemeItem) {
			result = ((ThemeItem) item).isTopLevel() ? 0 : 2;
		} else if (item instanceof TextFilterItem) {
			result = 1;
		} else {
			result = -1;
		}

		return result;
	}

	@Override
	protected ItemViewHolder createViewHolder(int viewType, View view) {
		// Each type has its own tag key, so a recycled view first seen as another type finds no
		// holder under this key and gets a new one.
		int tag = getTagId(viewType);
		ItemViewHolder holder;
		Object lastState = view.getTag(tag);

		switch (viewType) {
		case 0:
			if (lastState != null && lastState instanceof ThemeInfoViewHolder) {
				holder = (ThemeInfoViewHolder) lastState;
			} else {
				holder = new ThemeInfoViewHolder(view);
				view.setTag(tag, holder);
			}
			break;
		case 1:
			if (lastState != null && lastState instanceof FilterTextViewHolder) {
				holder = (FilterTextViewHolder) lastState;
			} else {
				holder = new FilterTextViewHolder(view);
				view.setTag(tag, holder);
			}
			break;
		case 2:
			if (lastState != null && lastState instanceof ThemeCheckViewHolder) {
				holder = (ThemeCheckViewHolder) lastState;
			} else {
				holder = new ThemeCheckViewHolder(view);
				view.setTag(tag, holder);
			}
			break;
		default:
			holder = null;
			break;
		}

		return holder;
	}

	/**
	 * Unknown view types give -1.
	 */
	public int getTagId(int viewType) {
		switch (viewType) {
		case 0:
			return R.id.list_item_theme_info_tag_id;
		case 1:
			return R.id.list_item_edit_text_tag_id;
		case 2:
			return R.id.list_item_theme_check_tag_id;
		}

		return -1;
	}
}
