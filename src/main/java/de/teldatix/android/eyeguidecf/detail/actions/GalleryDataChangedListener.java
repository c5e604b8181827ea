/*
 * Keeps the gallery container in step with the gallery's adapter. Whenever the data changes, it
 * shows the container if the adapter has at least one item and hides it with GONE when the adapter
 * is empty.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

class GalleryDataChangedListener implements de.teldatix.android.eyeguidecf.views.DataChangedListener {
    final ProductDetailsFragment owner;

    GalleryDataChangedListener(ProductDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged() {
        if (owner.gallery.getAdapter().getCount() > 0) {
            owner.galleryContainer.setVisibility(View.VISIBLE);
        } else {
            owner.galleryContainer.setVisibility(View.GONE);
        }
    }
}
