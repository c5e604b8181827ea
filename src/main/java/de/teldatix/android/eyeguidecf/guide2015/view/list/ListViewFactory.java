/*
 * Maps each entity class to a view type from 0 to 4 and gives each type a layout, a tag key and a
 * holder class. BaseViewFactory.getView calls getViewType, inflates getLayoutResource when no row
 * view is given, then calls createViewHolder. That method reuses the holder kept on the view under
 * the type's tag key, or makes and stores a new one. The three switches and getViewTypeCount must
 * be kept in step when a type is added.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.view.View;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.UuidEntity;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;

public class ListViewFactory extends BaseViewFactory {

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getLayoutResource(int type) {
		int result;
		switch (type) {
		case 0:
			result = R.layout.list_item_company;
			break;
		case 1:
			result = R.layout.list_item_catergory_separator;
			break;
		case 2:
			result = R.layout.list_item_theme;
			break;
		case 3:
			result = R.layout.list_item_product;
			break;
		case 4:
			result = R.layout.list_item_talk;
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}

	@Override
	public int getViewType(Entity entity) {
		// The first matching test wins, so Company is checked before UuidEntity; an entity
		// matching none gives -1, which getView rejects with an exception.
		return entity instanceof Company ?
			0 : entity instanceof UuidEntity ?
			1 : entity instanceof Theme ?
			2 : entity instanceof Product ?
			3 : entity instanceof Talk ?
			4 : -1;
	}

	@Override
	protected ItemViewHolder createViewHolder(int type, View view) {
		ItemViewHolder result;
		final int tagId = getTagId(type);
		// Holders are stored under a per type key, so a row view keeps its holder across reuse and
		// bind can skip the view lookups done in the holder constructors.
		Object v = view.getTag(tagId);
		switch (type) {
		case 0:
			if (v == null || !(v instanceof CompanyHolder)) {
				result = new CompanyHolder(view);
				view.setTag(tagId, result);
			} else {
				result = (CompanyHolder) v;
			}
			break;
		case 1:
			if (v == null || !(v instanceof CategorySeparatorHolder)) {
				result = new CategorySeparatorHolder(view);
				view.setTag(tagId, result);
			} else {
				result = (CategorySeparatorHolder) v;
			}
			break;
		case 2:
			if (v == null || !(v instanceof ThemeHolder)) {
				result = new ThemeHolder(view);
				view.setTag(tagId, result);
			} else {
				result = (ThemeHolder) v;
			}
			break;
		case 3:
			if (v == null || !(v instanceof ProductHolder)) {
				result = new ProductHolder(view);
				view.setTag(tagId, result);
			} else {
				result = (ProductHolder) v;
			}
			break;
		case 4:
			if (v == null || !(v instanceof TalkHolder)) {
				result = new TalkHolder(view);
				view.setTag(tagId, result);
			} else {
				result = (TalkHolder) v;
			}
			break;
		default:
			// Null for an unknown type makes getView throw.
			result = null;
			break;
		}
		return result;
	}

	public int getTagId(int viewType) {
		int result;
		switch (viewType) {
		case 0:
			result = R.id.list_item_company_tag_id;
			break;
		case 1:
			result = R.id.list_item_category_separator_tag_id;
			break;
		case 2:
			result = R.id.list_item_theme_tag_id;
			break;
		case 3:
			result = R.id.list_item_product_tag_id;
			break;
		case 4:
			result = R.id.list_item_talk_tag_id;
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}
}
