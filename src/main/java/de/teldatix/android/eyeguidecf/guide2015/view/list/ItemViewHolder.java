package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.view.View;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

/**
 * Base for row holders. Each holder is stored as a tag on its row view and reused when that view
 * is recycled.
 */
public abstract class ItemViewHolder {
	protected int viewType;
	/**
	 * Fills this holder's views with the values of the given entity.
	 * 
	 * @param entity
	 */
	public abstract void bind(Entity entity);

	protected final View view;

	protected ItemViewHolder(View view, int type) {
		this.view = view;
		this.viewType = type;
	}

	public final View getView() {
		return view;
	}
}
