/*
 * Shows the owning talk fragment's gallery container while the gallery's adapter holds at least
 * one item, and sets it to GONE so it takes no layout space once the adapter is empty.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.views.DataChangedListener;

class GalleryChangeListener
    implements DataChangedListener {
    final TalkDetailsFragment owner;

    GalleryChangeListener(TalkDetailsFragment owner) {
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
