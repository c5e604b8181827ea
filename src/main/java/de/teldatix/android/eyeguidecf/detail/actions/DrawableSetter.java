/*
 * Runnable that sets the given bitmap drawable on the owner's image view when run, so the
 * assignment happens on whichever thread runs it.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.graphics.drawable.BitmapDrawable;

class DrawableSetter implements Runnable {
    final PersonDetailsFragment owner;
    final BitmapDrawable drawable;

    DrawableSetter(PersonDetailsFragment owner, BitmapDrawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        owner.imageView.setImageDrawable(drawable);
    }
}
