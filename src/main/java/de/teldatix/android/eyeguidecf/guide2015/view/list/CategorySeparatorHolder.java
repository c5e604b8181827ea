/*
 * Fills a type 1 list row, the category separator, with the name of the entity; bind casts to
 * UuidEntity, so only UuidEntity instances may be passed to it.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.view.View;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.UuidEntity;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;

public final class CategorySeparatorHolder extends ItemViewHolder {
	final TextView categoryText;

	protected CategorySeparatorHolder(View view) {
		super(view, 1);
		categoryText = ViewFinder.findTextView(view, R.id.list_item_category_separator_text);
	}

	@Override
	public void bind(Entity entity) {
		categoryText.setText(((UuidEntity) entity).getName());
	}
}
