/*
 * Supplies GalleryLoadTask with the gallery and container of a detail fragment. It reads the
 * fragment's fields each time they are asked for, not when the task is created.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.ViewGroup;

import de.teldatix.android.eyeguidecf.activities.tasks.GalleryLoadTask;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;

class DetailGalleryProvider extends GalleryLoadTask {

    final AbstractDetailFragment abstractDetailFragment;

    DetailGalleryProvider(AbstractDetailFragment abstractDetailFragment) {
        this.abstractDetailFragment = abstractDetailFragment;
    }

    @Override
    public EyeGuideCFGallery getGallery() {
        return abstractDetailFragment.gallery;
    }

    @Override
    public ViewGroup getContainer() {
        return abstractDetailFragment.galleryContainer;
    }
}
