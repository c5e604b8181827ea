/*
 * Runnable that hides the owner's gallery with GONE, so the gallery takes no layout space.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

class GalleryHider implements Runnable {
    final PersonDetailsFragment owner;

    GalleryHider(PersonDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gallery.setVisibility(View.GONE);
    }
}
