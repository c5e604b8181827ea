package de.teldatix.android.eyeguidecf.detail.actions;

import android.graphics.drawable.BitmapDrawable;

/**
 * Runnable that puts the given drawable into the owner's imageView when it runs.
 */
class DrawableSetter implements Runnable {
    final PictureNotesAdapter owner;
    final BitmapDrawable drawable;

    DrawableSetter(PictureNotesAdapter owner, BitmapDrawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        owner.imageView.setImageDrawable(drawable);
    }
}
