/*
 * Row for a child theme that shows its title, bold when selected, and a check box. The check box
 * writes its changes straight into the item's selected flag, which ThemeItem reads when it builds
 * labels and codes.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ItemViewHolder;

final class ThemeCheckViewHolder extends ItemViewHolder implements
		CompoundButton.OnCheckedChangeListener {
	final TextView titleView;
	final CheckBox checkBox;
	ThemeItem item;

	public ThemeCheckViewHolder(View itemView) {
		super(itemView, 2);

		titleView = ViewFinder.findTextView(itemView,
				R.id.list_item_theme_check_text);
		checkBox = ViewFinder.findCheckBoxWithListener(itemView,
				R.id.list_item_theme_check_box, this);

		item = null;
	}

	@Override
	public void bind(Entity entity) {
		// The item is assigned before setChecked, so if the listener fires it writes to the item
		// now bound, with the value that item already has.
		this.item = (ThemeItem) entity;
		titleView.setText(item.getCode());
		titleView.setTypeface(item.selected ? Typeface.DEFAULT_BOLD
				: Typeface.DEFAULT);
		checkBox.setChecked(item.selected);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the flag changes here; the bold title follows on the next bind.
		item.selected = isChecked;
	}
}
