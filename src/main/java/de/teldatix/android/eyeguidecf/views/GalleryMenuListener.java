/*
 * Acts on the option picked in the gallery's long-press dialog, applying it to the view currently
 * selected. Index 0 shares the picture, and any other index opens it.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.DialogInterface;
import android.view.View;

/**
 * Handles the long-press options of the gallery, in the order of R.array.galleryLongClickOptions:
 * share the selected picture, or open it.
 */
final class GalleryMenuListener implements DialogInterface.OnClickListener {

	final EyeGuideCFGallery gallery;

	GalleryMenuListener(EyeGuideCFGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		View selected = gallery.getSelectedView();
		// With nothing selected, the picked option is ignored.
		if (selected == null) {
			return;
		}
		if (which == 0) {
			gallery.shareImage(selected);
		} else {
			gallery.loadImage(selected);
		}
	}
}
