/*
 * Base task that loads a category's picture-note paths in the background and shows them in a
 * gallery on the UI thread. Subclasses supply the gallery and an optional container view. Before
 * the paths are read, missing picture notes are removed from the favorites database.
 */
package de.teldatix.android.eyeguidecf.activities.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import de.teldatix.android.eyeguidecf.adapter.ImageAdapter;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.Category;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;

public abstract class GalleryLoadTask extends AsyncTask<Category, Integer, String[]>
{

	public abstract EyeGuideCFGallery getGallery();

	public abstract ViewGroup getContainer();

	protected void showGallery(final String[] images)
	{
		// Null means the category has no picture notes. The gallery is hidden, but the container
		// keeps its current visibility.
		if (images != null) {
			getGallery().setAdapter(new ImageAdapter(images));
			getGallery().setVisibility(View.VISIBLE);
			if (getContainer() != null) {
				getContainer().setVisibility(View.VISIBLE);
			}
		} else {
			getGallery().setVisibility(View.GONE);
		}
	}

	protected String[] loadImages(final Category... params)
	{
		// Only the first category is used, so an empty argument array throws
		// ArrayIndexOutOfBoundsException.
		Category category = params[0];
		FavoritesDatabase.INSTANCE.removeMissingPicNotes(category);

		String[] images = FavoritesDatabase.INSTANCE.hasPicNotes(category) ? FavoritesDatabase.INSTANCE.getPicNotes(category) : null;
		return images;
	}

	@Override
	protected String[] doInBackground(Category... params)
	{
		return loadImages(params);
	}

	@Override
	protected void onPostExecute(String[] result)
	{
		showGallery(result);
	}

}
