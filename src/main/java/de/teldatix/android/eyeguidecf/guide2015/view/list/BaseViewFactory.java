package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

abstract public class BaseViewFactory implements	ViewFactory {
	protected static LayoutInflater inflater;

	/**
	 * The inflater is fetched once from the application context and shared by all factories.
	 * Inflating with a null parent gives the row no parent layout params.
	 */
	protected static View inflateView(int layout) {
		if (inflater == null)
			inflater = (LayoutInflater) EyeGuideCFApp.getInstance().getApplicationContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, null);
	}
	
	/**
	 * Returns the holder attached as a tag to the view, creating and attaching it if needed.
	 * @param type the view type
	 * @param view the item view, never null
	 * @return the holder for the view, or null for an unknown type
	 */
	protected abstract ItemViewHolder createViewHolder(int type, View view);

	@Override
	public ItemViewHolder getView(Entity entity, View view) {
		// An unknown entity type fails before any view is inflated. A non-null view is reused as
		// it is, and its tag supplies the holder.
		final int type = getViewType(entity);
		if (type == -1)
			throw new RuntimeException("Undefined entity type "	+ entity.getClass().toString());
		if (view == null) {
			view = inflateView(getLayoutResource(type));
		}
		final ItemViewHolder item = createViewHolder(type, view);
		if (item == null)
			throw new RuntimeException("item is null probably Undefined entity type");

		item.bind(entity);
		return item;
	}
}
