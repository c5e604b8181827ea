/*
 * Shows the owning favorites fragment's gallery container while the gallery's adapter holds at
 * least one item, and sets it to GONE so it takes no layout space once the adapter is empty.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.views.DataChangedListener;

class SessionGalleryListener
    implements DataChangedListener {

    final FavoritesFragment owner;

    SessionGalleryListener(FavoritesFragment owner) {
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
